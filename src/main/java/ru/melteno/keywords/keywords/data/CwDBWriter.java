/*
 * Reads and updates the one keywords row for the issue and crossword id pair fixed at
 * construction. Reads run a raw select on the pair and take its first row, and writes run an
 * update bound to the same pair. writeCompletePercent recomputes the stored completion from the
 * player's letters and records whether a fully filled puzzle is wrong, which isWrongCompleted then
 * reports. Each read expects the row to exist, since it reads the first result without checking
 * for one.
 */
package ru.melteno.keywords.keywords.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.melteno.keywords.keywords.Cell;

public class CwDBWriter {

    private SQLiteDatabase db;
    private int issue;
    private int cw_id;
    /**
     * Holds the result of the last writeCompletePercent call; it is false until that method runs.
     */
    private boolean wrongCompleted;

    public CwDBWriter(SQLiteDatabase db, int issue, int cw_id) {
        this.db = db;
        this.issue = issue;
        this.cw_id = cw_id;
    }

    public int getCellClickedId() {
        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex("cell_clicked_id");
        int res = cursor.getInt(index);
        cursor.close();
        return res;
    }

    public int getCellClickedType() {
        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex("cell_clicked_type");
        int res = cursor.getInt(index);
        cursor.close();
        return res;
    }

    /**
     * Stores the selected cell's id and its type together in a single update.
     */
    public void writeCellClicked(int id, int type) {
        ContentValues cv = new ContentValues();
        cv.put("cell_clicked_id", id);
        cv.put("cell_clicked_type", type);
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
            CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    /**
     * The builder's text replaces cw_letters whole, so it must keep the layout the helper created:
     * one character per grid cell, in row order.
     */
    public void writeCwLetters(StringBuilder cwLettersSB) {
        ContentValues cv = new ContentValues();
        cv.put("cw_letters", String.valueOf(cwLettersSB));
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    public void writeKeyLetters(StringBuilder keyLettersSB) {
        ContentValues cv = new ContentValues();
        cv.put("key_letters", String.valueOf(keyLettersSB));
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    public void writeScrollXY(int x, int y) {
        ContentValues cv = new ContentValues();
        cv.put("scroll_x", x);
        cv.put("scroll_y", y);
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    /**
     * Appends to the stored string by reading it first. Rows from the helper start with an empty
     * string, so the first hint stores just that letter.
     */
    public void writeHintLetter(String letter) {
        String hintLetters = readHintLetters();
        ContentValues cv = new ContentValues();
        cv.put("hint_letters", hintLetters + letter);
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    /**
     * The boolean is stored as 1, which is the value readOpenStartWord tests for.
     */
    public void writeOpenStartWord() {
        ContentValues cv = new ContentValues();
        cv.put("open_start_word", true);
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});
    }

    /**
     * Recomputes completion from the stored strings, writes it to complete_percent, and returns
     * true only when the stored value is 100.
     */
    public boolean writeCompletePercent() {
        String keyLetters;
        String cwLetters;
        String keyComplete;
        String cwComplete;

        String QUERY =          "select key_letters, cw_letters, key_complete, cw_complete from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY, null);
        cursor.moveToFirst();

        keyLetters = cursor.getString(cursor.getColumnIndex("key_letters"));
        cwLetters = cursor.getString(cursor.getColumnIndex("cw_letters"));
        keyComplete = cursor.getString(cursor.getColumnIndex("key_complete"));
        cwComplete = cursor.getString(cursor.getColumnIndex("cw_complete"));

        float filledLetters = 0;
        float completedPercent = 1;
        float totalLetters = 0;
        // A slot counts as filled unless it holds a space or Cell.EMPTY_SYMBOL. Key letters and
        // grid letters are counted together.
        for (int i = 0; i < keyLetters.length(); i++) {
            if (!(keyLetters.charAt(i) == ' ' || keyLetters.charAt(i) == Cell.EMPTY_SYMBOL)) {
                filledLetters++;
            }
        }
        for (int i = 0; i < cwLetters.length(); i++) {
            if (!(cwLetters.charAt(i) == ' ' || cwLetters.charAt(i) == Cell.EMPTY_SYMBOL)) {
                filledLetters++;
            }
        }
        // Grid cells marked '-' in the solution are not letter slots, so the total is the grid's
        // other cells plus the full key length.
        for (int i = 0; i < cwComplete.length(); i++) {
            if (cwComplete.charAt(i) != '-') {
                totalLetters++;
            }
        }
        totalLetters += keyComplete.length();
        float percent = filledLetters/totalLetters*100;

        // After this swap the '-' cells match the spaces the player string keeps in those cells,
        // so the equality checks below turn only on letters.
        cwComplete = cwComplete.replace('-', ' ');

        // any progress counts as at least 1%, and 100% only when every letter matches
        if (!(percent > 0 && percent < 1)) {
            // Worked cases: 1 filled of 200 gives 0.5, which keeps the initial 1. 39 of 40 gives
            // 97.5 and stores 97. 40 of 40 with a wrong letter stores 99. A result of exactly 0
            // stores 0.
            if (percent > 99 && percent < 100 || percent == 100 && (!keyLetters.equals(keyComplete) || !cwLetters.equals(cwComplete))) {
                completedPercent = 99;
            } else {
                completedPercent = percent;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("complete_percent", (int) completedPercent);
        db.update(CwContract.KeywordDB.TABLE_NAME, cv, CwContract.KeywordDB.ISSUE + " = ? and " +
                CwContract.KeywordDB.CW_ID + " = ?", new String[]{String.valueOf(issue), String.valueOf(cw_id)});

        // True when every slot is filled but at least one letter differs from the solution.
        wrongCompleted = totalLetters == filledLetters && (!keyLetters.equals(keyComplete) || !cwLetters.equals(cwComplete));

        cursor.close();

        return completedPercent == 100;
    }

    public String readHintLetters() {
        String hintLetters;

        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();

        int index = cursor.getColumnIndex("hint_letters");
        hintLetters = cursor.getString(index);
        cursor.close();

        return hintLetters;
    }

    public String readCwComplete() {
        String cwComplete;

        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();

        int index = cursor.getColumnIndex("cw_complete");
        cwComplete = cursor.getString(index);
        cursor.close();

        return cwComplete;
    }

    public String readKeyComplete() {
        String keyComplete;

        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();

        int index = cursor.getColumnIndex("key_complete");
        keyComplete = cursor.getString(index);
        cursor.close();

        return keyComplete;
    }

    public boolean readOpenStartWord() {
        boolean openStartWord;

        String QUERY_TABLE =    "select * from `keywords` where `issue`=" + issue +
                                " and `cw_id`=" + cw_id;
        Cursor cursor = db.rawQuery(QUERY_TABLE, null);
        cursor.moveToFirst();

        int index = cursor.getColumnIndex("open_start_word");
        // Reads the 1 that writeOpenStartWord stores; any other value, including the column
        // default of 0, gives false.
        openStartWord = cursor.getInt(index) == 1;

        cursor.close();

        return openStartWord;
    }

    public String issueString() {
        return String.valueOf(issue);
    }

    public String cwIdString() {
        return String.valueOf(cw_id);
    }

    public boolean isWrongCompleted() {
        return wrongCompleted;
    }

    /**
     * Takes the issue of the last row the query returns as the highest issue, then counts the rows
     * at 100 percent for each issue from 0 up to it. If the table is empty there is no last row to
     * read.
     */
    public int getKeywordsCompletedCount() {
        int completeCount = 0;
        String query = "select issue from keywords";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToLast();
        int issueCount = cursor.getInt(cursor.getColumnIndex("issue")) + 1;
        cursor.close();
        for (int i = 0; i < issueCount; i ++) {
            query = "select * from keywords where issue=" + i + " and complete_percent=100";
            cursor = db.rawQuery(query, null);
            completeCount += cursor.getCount();
            cursor.close();
        }

        return completeCount;
    }
}
