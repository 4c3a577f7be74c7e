/*
 * Creates the keywords table and fills it with crossword rows read from bundled XML resources, one
 * resource per database version step. onCreate builds the schema and then runs onUpgrade from
 * version 0, so a fresh install and an upgrade share one load path. On that path completeDBEng
 * picks the resource for a step index, parseXml inserts one row per keyword tag, and the step
 * count is recorded in the "issues" shared preferences. The database handed to onCreate or
 * onUpgrade is kept in a field because parseXml inserts through it.
 */
package ru.melteno.keywords.keywords.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.example.root.keywords.R;

import org.xmlpull.v1.XmlPullParser;

import ru.melteno.keywords.keywords.Cell;

public class CwDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "keywords_game";
    /**
     * The version matches the number of steps mapped in completeDBEng (0 to 31). Each step loads
     * one resource, so raising the version also needs a matching case.
     */
    private static final int DATABASE_VERSION = 32;

    /**
     * Set by onCreate, or by onUpgrade when onCreate has not run. parseXml inserts through it, so
     * it must be assigned before any load step runs.
     */
    private SQLiteDatabase db;
    private Context context;
    private SharedPreferences issuesPreferences;

    public CwDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Receives the "issuesCount" value written after each load step.
        issuesPreferences = this.context.getSharedPreferences("issues", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        // Every progress column defaults to 0 except the clicked cell type, which defaults to
        // Cell.TYPE_CW. HINT_LETTERS is the only column that may be null.
        String CREATE_TABLE =   "create table " + CwContract.KeywordDB.TABLE_NAME + " (" +
                                CwContract.KeywordDB._ID +
                                " integer primary key autoincrement, " + CwContract.KeywordDB.ISSUE +
                                " integer not null, " + CwContract.KeywordDB.CW_ID +
                                " integer not null, " + CwContract.KeywordDB.CW_WIDTH +
                                " integer not null, " + CwContract.KeywordDB.CW_HEIGHT +
                                " integer not null, " + CwContract.KeywordDB.CW_NUMBERS +
                                " text not null, " + CwContract.KeywordDB.CW_COMPLETE +
                                " text not null, " + CwContract.KeywordDB.KEY_COMPLETE +
                                " text not null, " + CwContract.KeywordDB.CW_LETTERS +
                                " text not null, " + CwContract.KeywordDB.KEY_LETTERS +
                                " text not null, " + CwContract.KeywordDB.KEY_LENGTH +
                                " text not null, " + CwContract.KeywordDB.HINT_LETTERS +
                                " text, " + CwContract.KeywordDB.COMPLETE_PERCENT +
                                " int not null default 0, " + CwContract.KeywordDB.HOR_WORDS +
                                " text not null, " + CwContract.KeywordDB.VER_WORDS +
                                " text not null, " + CwContract.KeywordDB.STARTED +
                                " integer not null default 0, " + CwContract.KeywordDB.SCROLL_X +
                                " integer not null default 0, " + CwContract.KeywordDB.SCROLL_Y +
                                " integer not null default 0, " + CwContract.KeywordDB.CELL_CLICKED_ID +
                                " integer not null default 0, " + CwContract.KeywordDB.CELL_CLICKED_TYPE +
                                " integer not null default " + Cell.TYPE_CW + ", " + CwContract.KeywordDB.OPEN_START_WORD +
                                " integer not null default 0, " + CwContract.KeywordDB.DIFFICULT +
                                " integer not null default 0, " + CwContract.KeywordDB.ISSUE_SCREEN +
                                " integer not null default 0)";
        this.db.execSQL(CREATE_TABLE);

        // Passing 0 as the old version makes a fresh database load every step from 0 through
        // DATABASE_VERSION - 1, which is 32 resources.
        onUpgrade(this.db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keeps a handle already stored by onCreate, so the same database is used when onCreate
        // chains into this method.
        if (this.db == null) {
            this.db = db;
        }
        // Runs one load step for each version from oldVersion up to newVersion - 1. An upgrade
        // from 30 to 32 runs only steps 30 and 31, appending rows and leaving both the existing
        // rows and the schema untouched.
        for (int i = 0; i < newVersion; i ++) {
            if (oldVersion > i) {
                continue;
            }
            completeDBEng(i);
        }
    }

    private void completeDBEng(int i) {
        int xml = 0;
        // The step index fixes the load order. That index, not the number in the resource name,
        // becomes the ISSUE value of every row the resource produces.
        switch (i) {
            case 0: {xml = R.xml.keywords_101_eng; break;}
            case 1: {xml = R.xml.keywords_201_eng; break;}
            case 2: {xml = R.xml.keywords_501_eng; break;}
            case 3: {xml = R.xml.keywords_601_eng; break;}
            case 4: {xml = R.xml.keywords_602_eng; break;}
            case 5: {xml = R.xml.keywords_502_eng; break;}
            case 6: {xml = R.xml.keywords_202_eng; break;}
            case 7: {xml = R.xml.keywords_102_eng; break;}
            case 8: {xml = R.xml.keywords_603_eng; break;}
            case 9: {xml = R.xml.keywords_503_eng; break;}
            case 10: {xml = R.xml.keywords_203_eng; break;}
            case 11: {xml = R.xml.keywords_103_eng; break;}
            case 12: {xml = R.xml.keywords_604_eng; break;}
            case 13: {xml = R.xml.keywords_504_eng; break;}
            case 14: {xml = R.xml.keywords_204_eng; break;}
            case 15: {xml = R.xml.keywords_104_eng; break;}
            case 16: {xml = R.xml.keywords_605_eng; break;}
            case 17: {xml = R.xml.keywords_505_eng; break;}
            case 18: {xml = R.xml.keywords_205_eng; break;}
            case 19: {xml = R.xml.keywords_105_eng; break;}
            case 20: {xml = R.xml.keywords_606_eng; break;}
            case 21: {xml = R.xml.keywords_506_eng; break;}
            case 22: {xml = R.xml.keywords_206_eng; break;}
            case 23: {xml = R.xml.keywords_106_eng; break;}
            case 24: {xml = R.xml.keywords_607_eng; break;}
            case 25: {xml = R.xml.keywords_507_eng; break;}
            case 26: {xml = R.xml.keywords_207_eng; break;}
            case 27: {xml = R.xml.keywords_107_eng; break;}
            case 28: {xml = R.xml.keywords_608_eng; break;}
            case 29: {xml = R.xml.keywords_508_eng; break;}
            case 30: {xml = R.xml.keywords_208_eng; break;}
            case 31: {xml = R.xml.keywords_108_eng; break;}
        }

        parseXml(i, xml);
        // Written after parseXml returns even when parsing stopped early, because parseXml catches
        // its own errors; apply saves the preference asynchronously.
        issuesPreferences.edit().putInt("issuesCount", i + 1).apply();
    }

    private void parseXml(int i, int xml) {
        // Try-with-resources closes the parser once the document ends or an error leaves the loop.
        try (XmlResourceParser parser = context.getResources().getXml(xml)) {
            // -1: old format with all data on each keyword; 1: versioned format with shared size on the root tag
            int typeXml = -1;
            // In the versioned format these hold the root tag's shared issue id, width and height;
            // the old format overwrites them from each keyword tag.
            int issue_i = 0;
            int cw_width_i = 0;
            int cw_height_i = 0;

            while (!(parser.getEventType() == XmlPullParser.END_DOCUMENT)) {

                // Only a root keywords tag with version 1.0 or 1.1 switches to the versioned
                // format. Any other version, or none, leaves the old format in force for the whole
                // document.
                if (parser.getEventType() == XmlPullParser.START_TAG)
                    if (parser.getName().equals("keywords")) {
                        String version = parser.getAttributeValue(null, "version");
                        if (version != null) if (version.equals("1.0") || version.equals("1.1")) typeXml = 1;
                    }

                if (typeXml == -1 && parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("keyword")) {
                    issue_i = Integer.parseInt(parser.getAttributeValue(null, "issue"));
                    int cw_id = Integer.parseInt(parser.getAttributeValue(null, "cw_id"));
                    int cw_width = Integer.parseInt(parser.getAttributeValue(null, "cw_width"));
                    cw_width_i = cw_width;
                    int cw_height = Integer.parseInt(parser.getAttributeValue(null, "cw_height"));
                    cw_height_i = cw_height;
                    int init_completed_percent = 0;
                    int init_started = 0;
                    int init_scroll_x = 0;
                    int init_scroll_y = 0;
                    int init_cell_clicked_id = 0;
                    // The clicked cell type starts as Cell.TYPE_KEY, which overrides the column
                    // default of Cell.TYPE_CW.
                    int init_cell_clicked_type = Cell.TYPE_KEY;
                    String cw_numbers = parser.getAttributeValue(null, "cw_numbers");
                    String cw_complete = parser.getAttributeValue(null, "cw_complete");
                    String key_complete = parser.getAttributeValue(null, "key_complete");
                    StringBuilder strB = new StringBuilder();
                    // Player letters start as one space per grid cell and one per key letter, so a
                    // 10 by 12 grid gives 120 spaces and a five-letter key gives 5. The writer
                    // later compares these strings position by position with the solutions.
                    for (int i_ = 0; i_ < cw_width_i * cw_height_i; i_++) {
                        strB.append(" ");
                    }
                    String cw_letters = strB.toString();
                    StringBuilder strB2 = new StringBuilder();
                    int keyLength = key_complete.length();
                    for (int i_ = 0; i_ < keyLength; i_++) {
                        strB2.append(" ");
                    }
                    String key_letters = strB2.toString();
                    String hint_letters = "";
                    String hor_words = parser.getAttributeValue(null, "hor_words");
                    String ver_words = parser.getAttributeValue(null, "ver_words");

                    ContentValues cv = new ContentValues();
                    // ISSUE gets the step index i, not the issue attribute read above. DIFFICULT
                    // and ISSUE_SCREEN are not set here and keep their default of 0.
                    cv.put(CwContract.KeywordDB.ISSUE, i);
                    cv.put(CwContract.KeywordDB.CW_ID, cw_id);
                    cv.put(CwContract.KeywordDB.CW_WIDTH, cw_width);
                    cv.put(CwContract.KeywordDB.CW_HEIGHT, cw_height);
                    cv.put(CwContract.KeywordDB.CW_NUMBERS, cw_numbers);
                    cv.put(CwContract.KeywordDB.CW_COMPLETE, cw_complete);
                    cv.put(CwContract.KeywordDB.KEY_COMPLETE, key_complete);
                    cv.put(CwContract.KeywordDB.CW_LETTERS, cw_letters);
                    cv.put(CwContract.KeywordDB.KEY_LETTERS, key_letters);
                    cv.put(CwContract.KeywordDB.KEY_LENGTH, keyLength);
                    cv.put(CwContract.KeywordDB.HINT_LETTERS, hint_letters);
                    cv.put(CwContract.KeywordDB.COMPLETE_PERCENT, init_completed_percent);
                    cv.put(CwContract.KeywordDB.HOR_WORDS, hor_words);
                    cv.put(CwContract.KeywordDB.VER_WORDS, ver_words);
                    cv.put(CwContract.KeywordDB.STARTED, init_started);
                    cv.put(CwContract.KeywordDB.SCROLL_X, init_scroll_x);
                    cv.put(CwContract.KeywordDB.SCROLL_Y, init_scroll_y);
                    cv.put(CwContract.KeywordDB.CELL_CLICKED_ID, init_cell_clicked_id);
                    cv.put(CwContract.KeywordDB.CELL_CLICKED_TYPE, init_cell_clicked_type);
                    this.db.insert(CwContract.KeywordDB.TABLE_NAME, null, cv);
                }

                // This block runs on the same event that set typeXml above, so the root tag's
                // issue_id, width and height are read before any keyword tag is reached.
                if (typeXml == 1) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("keywords")) {
                        issue_i = Integer.parseInt(parser.getAttributeValue(null, "issue_id"));
                        cw_width_i = Integer.parseInt(parser.getAttributeValue(null, "cw_width"));
                        cw_height_i = Integer.parseInt(parser.getAttributeValue(null, "cw_height"));
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("keyword")) {
                        // Keywords in this format carry no size of their own and use the width and
                        // height taken from the root tag.
                        int cw_id = Integer.parseInt(parser.getAttributeValue(null, "cw_id"));
                        int init_completed_percent = 0;
                        int init_started = 0;
                        int init_scroll_x = 0;
                        int init_scroll_y = 0;
                        int init_cell_clicked_id = 0;
                        int init_cell_clicked_type = Cell.TYPE_KEY;
                        int init_difficult = 0;
                        String cw_numbers = parser.getAttributeValue(null, "cw_numbers");
                        String cw_complete = parser.getAttributeValue(null, "cw_complete");
                        String key_complete = parser.getAttributeValue(null, "key_complete");
                        StringBuilder strB = new StringBuilder();
                        for (int i_ = 0; i_ < cw_width_i * cw_height_i; i_++) {
                            strB.append(" ");
                        }
                        String cw_letters = strB.toString();

                        StringBuilder strB2 = new StringBuilder();
                        int keyLength = key_complete.length();
                        for (int i_ = 0; i_ < keyLength; i_++) {
                            strB2.append(" ");
                        }
                        String key_letters = strB2.toString();

                        String hint_letters = "";
                        String hor_words = parser.getAttributeValue(null, "hor_words");
                        String ver_words = parser.getAttributeValue(null, "ver_words");
                        // If the difficult attribute is missing, parseInt throws, and the catch
                        // below ends parsing of this resource.
                        init_difficult = Integer.parseInt(parser.getAttributeValue(null, "difficult"));

                        ContentValues cv = new ContentValues();
                        cv.put(CwContract.KeywordDB.ISSUE, i);
                        cv.put(CwContract.KeywordDB.CW_ID, cw_id);
                        cv.put(CwContract.KeywordDB.CW_WIDTH, cw_width_i);
                        cv.put(CwContract.KeywordDB.CW_HEIGHT, cw_height_i);
                        cv.put(CwContract.KeywordDB.CW_NUMBERS, cw_numbers);
                        cv.put(CwContract.KeywordDB.CW_COMPLETE, cw_complete);
                        cv.put(CwContract.KeywordDB.KEY_COMPLETE, key_complete);
                        cv.put(CwContract.KeywordDB.CW_LETTERS, cw_letters);
                        cv.put(CwContract.KeywordDB.KEY_LETTERS, key_letters);
                        cv.put(CwContract.KeywordDB.KEY_LENGTH, keyLength);
                        cv.put(CwContract.KeywordDB.HINT_LETTERS, hint_letters);
                        cv.put(CwContract.KeywordDB.COMPLETE_PERCENT, init_completed_percent);
                        cv.put(CwContract.KeywordDB.HOR_WORDS, hor_words);
                        cv.put(CwContract.KeywordDB.VER_WORDS, ver_words);
                        cv.put(CwContract.KeywordDB.STARTED, init_started);
                        cv.put(CwContract.KeywordDB.SCROLL_X, init_scroll_x);
                        cv.put(CwContract.KeywordDB.SCROLL_Y, init_scroll_y);
                        cv.put(CwContract.KeywordDB.CELL_CLICKED_ID, init_cell_clicked_id);
                        cv.put(CwContract.KeywordDB.CELL_CLICKED_TYPE, init_cell_clicked_type);
                        // The root tag's issue_id goes into ISSUE_SCREEN, while ISSUE still holds
                        // the step index.
                        cv.put(CwContract.KeywordDB.ISSUE_SCREEN, issue_i);
                        cv.put(CwContract.KeywordDB.DIFFICULT, init_difficult);
                        this.db.insert(CwContract.KeywordDB.TABLE_NAME, null, cv);
                    }
                }
                // The parser advances exactly one event per pass, so each branch above must only
                // inspect the current event and never move the parser itself.
                parser.next();
            }
        } catch (Throwable t) {
            // Any failure, such as a missing numeric attribute, stops this resource. Rows already
            // inserted stay in the table, and the error text is shown in a long toast instead of
            // being thrown to the caller.
            Toast.makeText(context, "Ошибка при загрузке XML-документа: " + t.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
