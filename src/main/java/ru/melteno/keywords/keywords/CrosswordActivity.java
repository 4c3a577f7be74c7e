/*
 * Runs one keyword crossword screen. It loads a saved puzzle row from the local keywords table,
 * builds the grid, key strip and alphabet views, and routes hints, autocomplete, clearing and
 * completion through them. onCreate opens the row cursor, then createGameField fills the shared
 * fields (letters, numbers, solution strings) that the later hint and completion methods read and
 * change in place, so it must run before any of them. Most letter-changing paths end with the same
 * chain: ClickManager.checkMatch, a complete-percent write that may trigger congratulations and
 * locking, and a wrong-completion check. Hint counts live in Hints over shared preferences, ads
 * are loaded at start, and onBackPressed hands progress back to the caller as an activity result.
 */
package ru.melteno.keywords.keywords;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.root.keywords.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.melteno.keywords.keywords.ads.AdMob;
import ru.melteno.keywords.keywords.ads.YandexAd;
import ru.melteno.keywords.keywords.data.CwDBHelper;
import ru.melteno.keywords.keywords.data.CwDBWriter;
import ru.melteno.keywords.keywords.settings.GameSettings;
import ru.melteno.keywords.keywords.settings.GameStatistics;

public class CrosswordActivity extends AppCompatActivity {

    AlertDialog alertClickHints;
    ClickManager cm;
    Crossword cw;
    Key key;
    Alphabet ab;
    /**
     * Stays 0 until showCongratulations sets it to 1 during this session; onBackPressed sends it
     * back as the cw_result extra.
     */
    private int cw_result;
    /**
     * Copied from the keywords row in createGameField. scroll_x and scroll_y restore the grid
     * position, and started is 0 for a crossword never opened before. starsCount is difficult
     * divided by 5, rounded.
     */
    int cw_id_i, issue_i, cw_width, cw_height, key_length, complete_percent, difficult, started, scroll_x, scroll_y, starsCount;
    /**
     * cw_numbers is a comma list with one entry per grid cell: -1 marks a blocked cell, and any
     * other value is the 1-based key position the cell shares. key_complete is the key solution
     * that hints copy from. sp is the resources space character, one of the three symbols treated
     * as an empty key cell.
     */
    String cw_id, cw_numbers, cw_complete, key_complete, hint_letters, issue, issue_screen, size, hor_words, ver_words, sp;
    String country;
    /**
     * Live player letters, updated in place here after being handed to the Crossword and Key
     * constructors. cw_letters holds one char per grid cell in row-major order, key_letters one
     * char per key position.
     */
    StringBuilder cw_letters, key_letters;
    private SQLiteDatabase db;
    private CwDBHelper cwDBHelper;
    private CwDBWriter dbWriter;
    GameSettings gameSettings;
    private SharedPreferences hintsPreferences;
    private SharedPreferences admobPreferences;
    private SharedPreferences yandexPreferences;
    private Hints hints;
    GameStatistics gameStatistics;
    ActionBar actionBar;
    private Menu menu;
    /**
     * Set by lockCrossword. While it is true, the hints dialog does not open and the clear-letters
     * menu item stays hidden.
     */
    private boolean locked = false;
    AdMob adMob;
    YandexAd yandexAd;
    FrameLayout fl;
    /**
     * Last ad error code stored by setError, -1 until one arrives. For ERR_AD_NO_LOADED,
     * errorInform picks its text from it: 3 gives the no-fill message, -1 the no-load message, and
     * any other value the connection message.
     */
    int err = -1;
    /**
     * Selectors for errorInform's dialog. That method also handles the value 3 on its own and
     * falls back to an unknown-error title for anything else.
     */
    final int ERR_NOT_ENOUGH_HINTS = 0,
    ERR_AUTOCOMPLETE_OFF = 1,
    ERR_AD_NO_LOADED = 2;
    LinearLayout llmain;
    /**
     * Cursor on this crossword's keywords row. It is opened in onCreate and reopened in
     * onBackPressed to read the percent just written.
     */
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read once so getLetters and getOneLetter can compare key characters against its first
        // char.
        sp = (String) getResources().getText(R.string.space);
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        cw_result = 0;
        gameSettings = new GameSettings(this);
        hintsPreferences = getSharedPreferences("hints", MODE_PRIVATE);
        hints = new Hints(hintsPreferences, gameSettings.getUser21());
        gameStatistics = new GameStatistics();
        // Reports the first-run bonus to statistics only while Hints says it has not been handed
        // out yet.
        if (hints._firstBonusHanded == false) {
            gameStatistics.earnVirtualCurrency(CrosswordActivity.this, Hints.firstBonus, "hints", Hints.FOR_FIRST_STR);
        }
        setContentView(R.layout.activity_crossword);
        llmain = findViewById(R.id.llmain);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        issue_i = intent.getIntExtra("issue", 0);
        cw_id_i = intent.getIntExtra("cw_id", 0);
        issue_screen = intent.getStringExtra("issue_screen");
        // Shows the 1-based crossword number, e.g. cw_id 0 with issue_screen 5 gives "# 1 / <issue
        // word> 5".
        CrosswordActivity.this.setTitle("# " + ((cw_id_i + 1) + " / " + this.getResources().getString(R.string.issue) + " " + issue_screen));
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        cwDBHelper = new CwDBHelper(this);
        db = cwDBHelper.getReadableDatabase();
        // The two ints from the intent go straight into the query. createGameField expects at
        // least one matching row and reads only the first.
        cursor = db.rawQuery("select * from `keywords` where `issue`=" + (issue_i) + " and `cw_id`=" + (cw_id_i), null);
        dbWriter = new CwDBWriter(db, issue_i, cw_id_i);
        // ClickManager shares the same writer and settings as this activity, so its writes land on
        // the same keywords row.
        cm = new ClickManager(CrosswordActivity.this, dbWriter, gameSettings);
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        // Builds the views and fills the shared fields. It must come before completeHintedLetters,
        // which reads key, cw, cw_numbers and cw_letters.
        createGameField();
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        completeHintedLetters();
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        yandexPreferences = getSharedPreferences("yandexClickCounter", MODE_PRIVATE);
        long nowTime = new Date().getTime();
        long lastTime = yandexPreferences.getLong("time", 0);
        long diffTime = nowTime - lastTime;
        // Resets the daily counter to 5 when more than 24 hours (86,400,000 ms) have passed since
        // the stored time and the count is either used up (≤ 0) or still at 5. A partly used count
        // keeps its old time. A missing count reads as 5 and a missing time as 0, so the first run
        // always resets.
        if (diffTime > 1000 * 60 * 60 * 24 && (yandexPreferences.getInt("count", 5) <= 0 || yandexPreferences.getInt("count", 5) == 5)) {
            yandexPreferences.edit().putInt("count", 5).apply();
            yandexPreferences.edit().putLong("time", nowTime).apply();
        }

        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        // Full-screen overlay of translucent white with a centred spinner, added on top of the
        // content and hidden at once. showProgressBar shows it; hideLoadingScreen and the
        // wrong-highlight handler hide it again.
        fl = new FrameLayout(this);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flParams.gravity = Gravity.CENTER;
        fl.setLayoutParams(flParams);
        fl.setBackgroundColor(Color.parseColor("#9AFFFFFF"));
        ProgressBar pb = new ProgressBar(this);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        pb.setLayoutParams(progressBarParams);
        fl.addView(pb);
        addContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fl.setVisibility(View.GONE);

        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Network country code, or "error" when no telephony service is returned. Together with
        // the app language it chooses the video ad provider.
        country = tm != null ? tm.getNetworkCountryIso() : "error";

        adMob = new AdMob(this);

        // Russian-language builds outside the "ua" network load a Yandex video; all others load an
        // AdMob video. showWrongCompleted repeats this exact test, so yandexAd is only used on the
        // branch where it was created here.
        if (getResources().getString(R.string.app_lang).equals(getResources().getString(R.string.app_lang_russian)) && !country.equals("ua")) {
            yandexAd = new YandexAd(this);
            yandexAd.getYandexVideo(CrosswordActivity.this);
        } else {
            adMob.getAdMobVideo(CrosswordActivity.this);
        }
        // The rewarded ad is requested in every case; getHints shows it later.
        adMob.getAdMobReward(CrosswordActivity.this);

        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));

        admobPreferences = getSharedPreferences("admobClickCounter", MODE_PRIVATE);
        long admobNowTime = new Date().getTime();
        long admobLastTime = admobPreferences.getLong("time", 0);
        long admobDiffTime = admobNowTime - admobLastTime;
        // Same daily reset rule as the Yandex counter above, kept in its own preferences file.
        if (admobDiffTime > 1000 * 60 * 60 * 24 && (admobPreferences.getInt("count", 5) <= 0 || admobPreferences.getInt("count", 5) == 5)) {
            admobPreferences.edit().putInt("count", 5).apply();
            admobPreferences.edit().putLong("time", admobNowTime).apply();
        }

        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
        Intent resultIntent = new Intent();
        resultIntent.putExtra("completed", true);
        // Default result for the caller. setResult keeps only the last call, so onBackPressed
        // later replaces this with RESULT_CANCELED and the progress extras.
        setResult(Activity.RESULT_OK, resultIntent);
        Log.i("start_crossword", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));
    }

    /**
     * Copies the row into the shared fields and attaches the key, grid and alphabet in an order
     * set by the layout settings. It then runs the start or restore path and the completion
     * checks. Only the first cursor row is read.
     */
    private void createGameField() {
        cursor.moveToFirst();
        cw_width = cursor.getInt(cursor.getColumnIndex("cw_width"));
        cw_height = cursor.getInt(cursor.getColumnIndex("cw_height"));
        issue = cursor.getString(cursor.getColumnIndex("issue"));
        cw_id = cursor.getString(cursor.getColumnIndex("cw_id"));
        cw_numbers = cursor.getString(cursor.getColumnIndex("cw_numbers"));
        cw_complete = cursor.getString(cursor.getColumnIndex("cw_complete"));
        key_complete = cursor.getString(cursor.getColumnIndex("key_complete"));
        cw_letters = new StringBuilder(cursor.getString(cursor.getColumnIndex("cw_letters")));
        key_letters = new StringBuilder(cursor.getString(cursor.getColumnIndex("key_letters")));
        // The key length is taken from the solution string, not from the player's current letters.
        key_length = key_complete.length();
        hint_letters = cursor.getString(cursor.getColumnIndex("hint_letters"));
        complete_percent = cursor.getInt(cursor.getColumnIndex("complete_percent"));
        hor_words = cursor.getString(cursor.getColumnIndex("hor_words"));
        ver_words = cursor.getString(cursor.getColumnIndex("ver_words"));
        started = cursor.getInt(cursor.getColumnIndex("started"));
        scroll_x = cursor.getInt(cursor.getColumnIndex("scroll_x"));
        scroll_y = cursor.getInt(cursor.getColumnIndex("scroll_y"));
        difficult = cursor.getInt(cursor.getColumnIndex("difficult"));
        // Float division and then rounding: difficult 12 gives 2.4, so 2 stars; difficult 13 gives
        // 2.6, so 3 stars.
        starsCount = Math.round((float) difficult / 5);
        // For example, width 11 and height 9 give "11x9", which is passed to the completion
        // statistics.
        size = String.valueOf(cw_width) + "x" + String.valueOf(cw_height);

        // Side-by-side layout is used only when the position setting is not standard and the
        // screen is not in portrait; otherwise the views are stacked vertically.
        if (gameSettings.getPosition() != GameSettings.POSITION_STANDARD && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            llmain.setOrientation(LinearLayout.HORIZONTAL);

            cw = new Crossword(CrosswordActivity.this, cw_width, cw_height, cw_numbers, cw_letters, scroll_x, scroll_y, cm, dbWriter, gameSettings);
            cw.setStarted(started);
            // The grid takes 60% of the screen width. Key and alphabet share the other 40%, each
            // getting half of the screen height minus the action bar dimension.
            cw.setLayoutParams(new LinearLayout.LayoutParams((int) (0.6 * getResources().getDisplayMetrics().widthPixels), LinearLayout.LayoutParams.MATCH_PARENT, 0));

            LinearLayout ln = new LinearLayout(this);
            ln.setOrientation(LinearLayout.VERTICAL);
            key = new Key(CrosswordActivity.this, key_length, key_letters, cm, dbWriter);
            key.setLayoutParams(new LinearLayout.LayoutParams((int) (0.4 * getResources().getDisplayMetrics().widthPixels), (int) (0.5 * (getResources().getDisplayMetrics().heightPixels - getResources().getDimension(R.dimen.actionBarSize))), 0));
            key.setBackgroundColor(getResources().getColor(R.color.cBgEmptyKey));
            ln.addView(key);
            ab = new Alphabet(CrosswordActivity.this, issue, cw_id, cm);
            ab.setLayoutParams(new LinearLayout.LayoutParams((int) (0.4 * getResources().getDisplayMetrics().widthPixels), (int) (0.5 * (getResources().getDisplayMetrics().heightPixels - getResources().getDimension(R.dimen.actionBarSize))), 0));
            ab.setKey(key);
            ab.setCw(cw);
            ln.addView(ab);

            // POSITION_RIGHT puts the grid first (left), POSITION_LEFT puts it last (right).
            if (gameSettings.getPosition() == GameSettings.POSITION_RIGHT) {
                llmain.addView(cw);
                llmain.addView(ln);
            } else if (gameSettings.getPosition() == GameSettings.POSITION_LEFT) {
                llmain.addView(ln);
                llmain.addView(cw);
            }
        } else {
            // Vertical stack: key and alphabet keep their own fixed heights, and the grid with
            // weight 1 takes the space between them.
            key = new Key(CrosswordActivity.this, key_length, key_letters, cm, dbWriter);
            key.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, key.getKeyHeight(), 0));
            llmain.addView(key);

            cw = new Crossword(CrosswordActivity.this, cw_width, cw_height, cw_numbers, cw_letters, scroll_x, scroll_y, cm, dbWriter, gameSettings);
            cw.setStarted(started);
            cw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            llmain.addView(cw);

            ab = new Alphabet(CrosswordActivity.this, issue, cw_id, cm);
            ab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ab.getAbHeight(), 0));
            ab.setKey(key);
            ab.setCw(cw);
            llmain.addView(ab);
        }

        // cm was built in onCreate before these views existed. The activity is handed to it again
        // here, once key, cw and ab are in place, ahead of the first match check.
        cm.setActivity(CrosswordActivity.this);
        cm.checkMatch();

        // A crossword that was never opened goes through startCrossword, which also stores
        // started=1, so the next opening takes the restore branch.
        if (started == 0) {
            startCrossword();
            gameStatistics.cwStart(CrosswordActivity.this);
        } else {
            gameStatistics.cwRestore(CrosswordActivity.this);
        }
        dbWriter.writeCompletePercent();
        // complete_percent is the value read before the write above. A crossword finished in an
        // earlier session therefore opens locked with the completed dialog rather than
        // congratulations.
        if (complete_percent == 100) {
            lockCrossword();
            showCrosswordCompleted();
        }
        if (dbWriter.isWrongCompleted()) {
            showWrongCompleted();
        }
        // Refreshes the alphabet last, after any start-word letters opened above.
        ab.checkUsed();
    }

    /**
     * Offers opening help for a new crossword. When the open-start-word setting is off, a dialog
     * lets the player open 0 to 5 key letters for hints. When it is on, setStartWord opens a whole
     * word without spending hints.
     */
    public void startCrossword() {
        if (!gameSettings.getOpenStartWord()) {
            final TableLayout tl = new TableLayout(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.choose_amount_of_opened_letters))
                    .setIcon(R.drawable.hints_black)
                    .setMessage(R.string.hint_cost)
                    .setCancelable(true)
                    .setNegativeButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    .setView(tl);
            final AlertDialog alert = builder.create();
            // Six buttons labelled 0 to 5. Button j calls getLetters(j, ON_START) and closes the
            // dialog, so choosing 0 opens nothing and costs nothing. j is an effectively final
            // copy for the lambda.
            int k = 0;
            Button[] msBtn = new Button[6];
            for (int i = 0; i < 6; i++) {
                Button btn = new Button(this);
                btn.setText(String.valueOf(i));
                final int j = i;
                btn.setOnClickListener(view -> {
                    getLetters(j, Hints.ON_START);
                    alert.dismiss();
                });
                msBtn[k++] = btn;
            }
            // msBtn.length / 3 gives 2 rows, and row i holds buttons 3*i to 3*i+2.
            for (int i = 0; i < msBtn.length / 3; i++) {
                TableRow tr = new TableRow(this);
                for (int j = 0; j < 3; j++) {
                    tr.addView(msBtn[3 * i + j]);
                }
                tr.setGravity(Gravity.CENTER);
                tl.addView(tr);
            }
            tl.setGravity(Gravity.CENTER_VERTICAL);
            tl.setPadding(0, 0, 0, pxFromDp(10));
            alert.show();
        } else {
            setStartWord();
        }
        // alert.show() does not wait for a choice, so the row is marked started at once, even if
        // the dialog is later cancelled.
        ContentValues cv = new ContentValues();
        cv.put("started", 1);
        db.update("keywords", cv, "issue = ? and cw_id = ?", new String[]{issue, cw_id});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the progress result is set the same way as
        // with the back key.
        if (item.getItemId() ==
                android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Kept for setHintsNum, showCongratulations, lockCrossword and the clear-letters methods.
        // A lock that happened in createGameField before the menu existed is applied here through
        // locked.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.crossword, menu);
        menu.findItem(R.id.keywordFixed).setChecked(gameSettings.getKeywordFixed());
        if (locked)
            menu.findItem(R.id.clearLetters).setVisible(false);
        if (gameSettings.getKeywordFixed())
            cw.setAutoSize(actionBar.getHeight());
        // Tapping the hint counter in the action bar opens the hints dialog.
        LinearLayout ln = menu.findItem(R.id.hints).getActionView().findViewById(R.id.llHints);
        ln.setOnClickListener(this::onClickHints);
        setHintsNum(hints.count());
        return true;
    }

    public void onClickSettings(MenuItem menuItem) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onClickHelp(MenuItem menuItem) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    public void onClickPolicy(MenuItem menuItem) {
        Intent intent = new Intent(this, PolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the check mark first, then stores and applies the new state. Fixed calls setAutoSize
     * with the action bar height; otherwise setCustomSize is used.
     */
    public void onCheckKeywordFixed(MenuItem menuItem) {
        menuItem.setChecked(!menuItem.isChecked());
        gameSettings.setKeywordFixed(menuItem.isChecked());
        if (gameSettings.getKeywordFixed())
            cw.setAutoSize(actionBar.getHeight());
        else
            cw.setCustomSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, including definitions started from the completion dialogs, hides
        // the overlay those dialogs may have shown.
        hideLoadingScreen();
    }

    @Override
    public void onBackPressed() {
        // Shows the overlay and saves the percent. It then reopens the cursor so the result
        // carries the complete_percent that was just written rather than the value loaded at
        // start.
        showProgressBar();
        dbWriter.writeCompletePercent();
        cursor.close();
        cursor = db.rawQuery("select * from `keywords` where `issue`=" + (issue_i) + " and `cw_id`=" + (cw_id_i), null);
        cursor.moveToFirst();
        Log.i("main_activity_init", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()) + " res_issue=" + issue_i + " res_issue_screen=" + issue_screen + " cursor=" + cursor.toString());
        Intent intent = new Intent(CrosswordActivity.this, MainActivity.class);
        intent.putExtra("issue", issue_i);
        intent.putExtra("cw_id", cw_id_i);
        intent.putExtra("issue_screen", issue_screen);
        intent.putExtra("cw_result", cw_result);
        intent.putExtra("complete_percent", cursor.getInt(cursor.getColumnIndex("complete_percent")));
        cursor.close();
        // Always 1 by this point, because startCrossword stored started=1 for a new crossword.
        intent.putExtra("started", 1);
        intent.putExtra("difficult", difficult);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * Opens up to amount empty key positions, scanning left to right. Each opened letter is copied
     * from key_complete, marked finished, saved as a hint letter and charged one hint from source.
     * Example: amount 2 with positions 1 and 4 empty opens both and spends 2; if only position 1
     * is empty, it opens that one and spends 1. The count check runs once, before the loop.
     */
    public void getLetters(int amount, int source) {
        if (amount <= hints.count()) {
            int count = 0;
            for (int i = 0; count < amount && i < key_letters.length(); i++) {
                // A key position counts as empty when it holds the resource space, a plain space
                // or Cell.EMPTY_SYMBOL. Letters the player typed are skipped.
                if (key_letters.charAt(i) == sp.charAt(0) || key_letters.charAt(i) == ' ' || key_letters.charAt(i) == Cell.EMPTY_SYMBOL) {
                    key_letters.setCharAt(i, key_complete.charAt(i));
                    key.setLetter(key_letters.substring(i, i + 1), i, issue, cw_id);
                    key.getCell(i).setCellFinish();
                    dbWriter.writeHintLetter(key_letters.substring(i, i + 1));
                    count++;
                    hints.minus(1, source);
                    CrosswordActivity.this.setHintsNum(hints.count());
                    gameStatistics.spendVirtualCurrency(CrosswordActivity.this, hints.getThrough(source), 1, "hints");
                    // Pushes each newly finished key letter into the matching grid cells, when
                    // that autocomplete type is on.
                    completeHintedLetters();
                }
            }
            ab.checkUsed();
            cm.checkMatch();
            // A true return from writeCompletePercent is taken as the moment of completion, so
            // congratulations come before locking.
            if (dbWriter.writeCompletePercent()) {
                showCongratulations();
                lockCrossword();
            }
            if (dbWriter.isWrongCompleted()) {
                showWrongCompleted();
            }
        } else {
            errorInform(ERR_NOT_ENOUGH_HINTS);
        }
    }

    /**
     * Asks to open the key letter at a zero-based position, shown to the player as position+1. An
     * empty cell gets the default prompt and OK opens it. A finished (hinted) cell gets the
     * already-hinted text, and OK falls back to getLetters(1, source), which opens the first empty
     * position instead. A player-filled cell gets its own text, and OK replaces that letter with
     * the solution.
     */
    public void getOneLetter(int position, int source) {
        String msg = getResources().getString(R.string.get_one_letter_message)+ "<br><br>" + "<i>" + getResources().getString(R.string.hint_letters_explanation) + "<i>" + "<br><br>" + "<i>(" + getResources().getString(R.string.hint_cost) + ")</i>";
        msg = msg.replace("%i%", String.valueOf(position + 1));

        String msg_h = getResources().getString(R.string.letter_is_hinted);
        msg_h = msg_h.replace("%i%", String.valueOf(position + 1));

        String msg_fk = getResources().getString(R.string.letter_is_fillen_in_key);
        msg_fk = msg_fk.replace("%i%", String.valueOf(position + 1));

        boolean emptyPos = false;
        if (key_letters.charAt(position) == sp.charAt(0) || key_letters.charAt(position) == ' ' || key_letters.charAt(position) == Cell.EMPTY_SYMBOL)
            emptyPos = true;
        else if (key.getCell(position).isFinish()) {
            msg = msg_h;
        } else {
            msg = msg_fk;
            emptyPos = true;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final boolean finalEmptyPos = emptyPos;
        builder.setTitle(R.string.get_one_letter_question)
                .setIcon(R.drawable.hints_black)
                .setMessage(Html.fromHtml(msg))
                .setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel())
                .setPositiveButton(R.string.ok,
                        (dialog, id) -> {
                            if (finalEmptyPos) {
                                // Charges one hint only while the cell is still unfinished; the
                                // completion checks below run in both cases.
                                if (hints.count() > 0) {
                                    if (!key.getCell(position).isFinish()) {
                                        key_letters.setCharAt(position, key_complete.charAt(position));
                                        key.setLetter(key_complete.substring(position, position + 1), position, issue, cw_id);
                                        key.getCell(position).setCellFinish();
                                        dbWriter.writeHintLetter(key_complete.substring(position, position + 1));
                                        hints.minus(1, source);
                                        this.setHintsNum(hints.count());
                                        gameStatistics.spendVirtualCurrency(CrosswordActivity.this, hints.getThrough(source), 1, "hints");
                                    }
                                    completeHintedLetters();
                                    ab.checkUsed();
                                    cm.checkMatch();
                                    if (dbWriter.writeCompletePercent()) {
                                        showCongratulations();
                                        lockCrossword();
                                    }
                                    if (dbWriter.isWrongCompleted()) {
                                        showWrongCompleted();
                                    }
                                } else {
                                    errorInform(ERR_NOT_ENOUGH_HINTS);
                                }
                            } else {
                                getLetters(1, source);
                            }
                            dialog.cancel();
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes the count into the hints action view, so menu must already be stored by
     * onCreateOptionsMenu.
     */
    private void setHintsNum(int hintsNum) {
        ((TextView) menu.findItem(R.id.hints).getActionView().findViewById(R.id.tvHints)).setText(String.valueOf(hintsNum));
    }

    /**
     * Builds one error dialog. The switch picks the title and an optional message, and the title
     * is prefixed with the oops text. Only the not-enough-hints case adds a list item that starts
     * a rewarded ad through getHints. Both ad cases also count the error kind in GameSettings.
     */
    private void errorInform (int err) {
        String title = "";
        String msg = "";
        String[] items = {getString(R.string.get_hints)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.sad)
                .setNegativeButton(R.string.cancel,
                        (dialog, id) -> dialog.cancel());
        switch (err) {
            case ERR_NOT_ENOUGH_HINTS:
                title = getString(R.string.not_enough_hints);
                break;
            case ERR_AUTOCOMPLETE_OFF:
                title = getString(R.string.autocomplete_is_disabled);
                msg = getString(R.string.you_can_enable_autocomplete);
                break;
            case ERR_AD_NO_LOADED: {
                title = getString(R.string.video_is_not_loaded);
                // this.err is the stored ad error code, while the parameter err only chooses the
                // dialog.
                if (this.err == 3) {
                    msg = getResources().getString(R.string.ad_error_no_fill);
                    gameSettings.adErrorsPlus(GameSettings.AD_ERROR_NO_FILL);
                } else {
                    if (this.err == -1) {
                        msg = getResources().getString(R.string.ad_error_no_load);
                        gameSettings.adErrorsPlus(GameSettings.AD_ERROR_NO_LOAD);
                    } else {
                        msg = getString(R.string.check_connect_or_repeat_attempt);
                        gameSettings.adErrorsPlus(GameSettings.AD_ERROR_NO_CONNECT);
                    }
                }
                break;
            }
            case 3:
                title = getString(R.string.video_is_not_loaded);
                msg = getString(R.string.suspicious_activity_has_been_detected);
                gameSettings.adErrorsPlus(GameSettings.AD_ERROR_SUSPICIOUS);
                break;
            default:
                title = getString(R.string.unknown_error);
                msg = "";
                break;
        }
        builder
                .setTitle(getString(R.string.oops) + " " + title);
        // An empty message is left out, so the dialog shows only the title.
        if (!msg.equals("")) {
            builder.setMessage(msg);
        }
        if (err == ERR_NOT_ENOUGH_HINTS) {
            builder.setItems(items, (dialogInterface, i) -> {
                getHints();
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Truncates dp × density, e.g. 10 dp at density 2.75 gives 27 px.
     */
    public int pxFromDp(final int dp) {
        return (int) (dp * this.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Ignored once the crossword is locked. Item 0 hints the key letter for the last clicked cell,
     * item 1 runs autocomplete over the grid, and item 2 starts a rewarded ad.
     */
    public void onClickHints(View view) {
        if (!locked) {
            String[] items = {getString(R.string.hint_the_letter), getString(R.string.complete_letters), getString(R.string.get_hints_adv)};
            AlertDialog.Builder builderClickHints = new AlertDialog.Builder(CrosswordActivity.this);
            builderClickHints.setTitle(getResources().getString(R.string.hints))
                    .setIcon(R.drawable.hints_black)
                    .setCancelable(true)
                    .setItems(items, (dialogInterface, i) -> {
                        switch (i) {
                            case 0:
                                // getClickedCellNumber is treated as 1-based, so cell number 1
                                // asks about key position 0.
                                getOneLetter(cm.getClickedCellNumber() - 1, Hints.ON_LAMP);
                                break;
                            case 1:
                                completeCrossword();
                                break;
                            case 2:
                                getHints();
                                break;
                            default:
                                break;
                        }
                    })
                    .setNegativeButton(R.string.cancel,
                            (dialog, id) -> dialog.cancel());
            alertClickHints = builderClickHints.create();
            alertClickHints.show();
        }
    }

    public void onClickClearLetters(MenuItem menuItem) {
        clearLetters();
    }

    public void onClickCancelClearLetters(MenuItem menuItem) {
        cancelClearLetters();
    }

    /**
     * Shows the loaded rewarded ad and then immediately requests the next one.
     */
    private void getHints() {
        adMob.showAdMobReward(CrosswordActivity.this);
        adMob.getAdMobReward(CrosswordActivity.this);
    }

    /**
     * With autocomplete on, fills every grid cell that is neither finished nor empty with the
     * key's current letter for its number. cellNumber is 1-based, hence the -1: a cell numbered 3
     * receives key_letters[2], whatever it holds. All grid letters are saved at once before the
     * completion checks.
     */
    private void completeCrossword() {
        if (gameSettings.getAutocomplete()) {
            for (int i = 0; i < cw_letters.length(); i++) {
                if (!cw.getCell(i).isFinish() && !cw.getCell(i).isEmpty()) {
                    cw.setLetter(key_letters.substring(cw.cellNumber(i) - 1, cw.cellNumber(i)), i, issue, cw_id, false);
                    cw_letters.setCharAt(i, key_letters.charAt(cw.cellNumber(i) - 1));
                }
            }
            dbWriter.writeCwLetters(cw_letters);
            cm.checkMatch();
            if (dbWriter.writeCompletePercent()) {
                showCongratulations();
                lockCrossword();
            }
            if (dbWriter.isWrongCompleted()) {
                showWrongCompleted();
            }
        } else {
            errorInform(ERR_AUTOCOMPLETE_OFF);
        }
    }

    /**
     * Acts only for the on-enter-letter autocomplete type. Each grid cell whose number points at a
     * finished key cell takes that key letter, and blocked cells (-1) are skipped. Example: entry
     * "4" means key index 3; if that cell is finished, grid cell i takes key_letters[3]. Expects
     * cw_numbers to have at least cw_letters.length entries.
     */
    private void completeHintedLetters() {
        int autocompleteType = gameSettings.getAutocompleteType();
        if (autocompleteType == GameSettings.AUTOCOMPLETE_TYPE_ON_ENTER_LETTER) {
            String[] cwNumbers = cw_numbers.split(",");
            for (int i = 0; i < cw_letters.length(); i++) {
                if (Integer.parseInt(cwNumbers[i]) == -1) {
                    continue;
                } else {
                    if (key.getCell(Integer.parseInt(cwNumbers[i]) - 1).isFinish()) {
                        cw.setLetter(key_letters.substring(cw.cellNumber(i) - 1, cw.cellNumber(i)), i, issue, cw_id, false);
                        cw_letters.setCharAt(i, key_letters.charAt(cw.cellNumber(i) - 1));
                    }
                }
            }
            dbWriter.writeCwLetters(cw_letters);
            cm.checkMatch();
        }
    }

    /**
     * position is zero-based here. After confirmation, key_letters[position] is written into every
     * grid cell numbered position+1. With autocomplete off, the autocomplete error is shown
     * instead.
     */
    public void completeLetter(int position) {
        if (gameSettings.getAutocomplete()) {
            String msg = getResources().getString(R.string.complete_letter_message).replace("%i%", String.valueOf(position + 1));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.complete_letter_question)
                    .setIcon(R.drawable.hints_black)
                    .setMessage(Html.fromHtml(msg))
                    .setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel())
                    .setPositiveButton(R.string.ok,
                            (dialog, id) -> {
                                for (int i = 0; i < cw_letters.length(); i++) {
                                    if (cw.cellNumber(i) == position + 1) {
                                        cw.setLetter(key_letters.substring(position, position + 1), i, issue, cw_id);
                                        cw_letters.setCharAt(i, key_letters.charAt(position));
                                    }
                                }
                                cm.checkMatch();
                                if (dbWriter.writeCompletePercent()) {
                                    showCongratulations();
                                    lockCrossword();
                                }
                                if (dbWriter.isWrongCompleted()) {
                                    showWrongCompleted();
                                }
                                dialog.cancel();
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            errorInform(ERR_AUTOCOMPLETE_OFF);
        }
    }

    /**
     * Unlike the overload above, position is the 1-based cell number compared directly with
     * cellNumber, and no dialog is shown. symbol must be non-empty because its first char is
     * stored in cw_letters.
     */
    public void completeLetter(String symbol, int position) {
        for (int i = 0; i < cw_letters.length(); i++) {
            if (cw.cellNumber(i) == position) {
                cw.setLetter(symbol, i, issue, cw_id);
                cw_letters.setCharAt(i, symbol.charAt(0));
            }
        }
        cm.checkMatch();
        if (dbWriter.writeCompletePercent()) {
            showCongratulations();
            lockCrossword();
        }
        if (dbWriter.isWrongCompleted()) {
            showWrongCompleted();
        }
    }

    /**
     * Marks the result as completed, shows a congratulation dialog, then grants the win bonus and
     * records statistics. Issues at or past MainActivity.ARCHIVE_KEYWORDS_COUNT in non-English
     * builds also offer the definitions screen with both word lists.
     */
    public void showCongratulations() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("completed", true);
        setResult(Activity.RESULT_OK, resultIntent);
        if (issue_i >= MainActivity.ARCHIVE_KEYWORDS_COUNT && !getResources().getString(R.string.app_lang).equals(getResources().getString(R.string.app_lang_english))) {
            String msg = getResources().getString(R.string.congratulate_message) + "\n" + getResources().getString(R.string.see_words_definitions_q);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.congratulate)
                    .setIcon(R.drawable.smile)
                    .setMessage(msg)
                    .setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel())
                    .setPositiveButton(R.string.yes,
                            (dialogInterface, i) -> {
                                Intent intent = new Intent(CrosswordActivity.this, DefinitionsActivity.class);
                                intent.putExtra("hor_words", hor_words);
                                intent.putExtra("ver_words", ver_words);
                                startActivityForResult(intent, 0);
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.congratulate)
                    .setIcon(R.drawable.smile)
                    .setMessage(R.string.congratulate_message)
                    .setPositiveButton(R.string.ok,
                            (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Error selection affects the bonus only for user21 players; for everyone else it is
        // passed as false.
        boolean errorSelection = false;
        if (gameSettings.getUser21()) {
            errorSelection = gameSettings.getErrorsSelection();
        }
        // The bonus depends on whether autocomplete was on, whether a start word was opened, and
        // the error-selection flag.
        int winBonus = hints.getWinBonus(gameSettings.getAutocomplete(), dbWriter.readOpenStartWord(), errorSelection);
        hints.plus(winBonus, Hints.FOR_COMPLETE);
        setHintsNum(hints.count());
        gameStatistics.earnVirtualCurrency(CrosswordActivity.this, winBonus, "hints", Hints.FOR_COMPLETE_STR);
        gameStatistics.levelUp(CrosswordActivity.this, db, issue_i);
        gameStatistics.cwComplete(CrosswordActivity.this, issue, size, starsCount);
        // Needs the menu to exist. Hiding the item stops a solved board from being cleared from
        // the menu.
        menu.findItem(R.id.clearLetters).setVisible(false);
        cw_result = 1;
    }

    /**
     * Records a wrong completion in statistics on every call, then may offer to highlight the
     * errors in exchange for a video ad.
     */
    public void showWrongCompleted() {
        // wrongKey stays true only if no key cell reports isWrong; wrongCw does the same for the
        // grid.
        boolean wrongKey = true;
        for (int i = 0; i < key.keyLetters.length(); i++) {
            if (key.getCell(i).isWrong()) {
                wrongKey = false;
                break;
            }
        }
        boolean wrongCw = true;
        for (int i = 0; i < cw.cwLetters.length(); i++) {
            if (cw.getCell(i).isWrong()) {
                wrongCw = false;
                break;
            }
        }
        // offer highlighting only while no cell is marked as wrong yet
        boolean wrongCompleted = false;
        if (wrongKey && wrongCw) {
            wrongCompleted = true;
        }

        gameStatistics.cwCompleteWrong(CrosswordActivity.this, issue, size, starsCount);
        if (wrongCompleted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CrosswordActivity.this);
            builder.setTitle(getResources().getString(R.string.there_are_errors_xc))
                    .setIcon(R.drawable.wrong_black)
                    .setMessage(R.string.wrong_completed)
                    .setPositiveButton(R.string.yes,
                            (dialog, id) -> {
                                // Shows the overlay, starts a video from the provider chosen in
                                // onCreate, marks wrong cells in key and grid, and hides the
                                // overlay again within the same handler.
                                runOnUiThread(this::showProgressBar);
                                if (getResources().getString(R.string.app_lang).equals(getResources().getString(R.string.app_lang_russian)) && !country.equals("ua")) {
                                    yandexAd.showYandexVideo(CrosswordActivity.this);
                                } else {
                                    adMob.showAdMobVideo(CrosswordActivity.this);
                                }
                                key.markWrongs();
                                cw.markWrongs();
                                dialog.cancel();
                                gameStatistics.wrongHighlighting(CrosswordActivity.this);
                                fl.setVisibility(View.GONE);
                            })
                    .setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Used when a crossword already finished is opened, and by the locked key and alphabet. It
     * follows the same definitions rule as showCongratulations but grants no bonus. The yes branch
     * shows the overlay, which onActivityResult hides when definitions return.
     */
    public void showCrosswordCompleted() {
        if (issue_i >= MainActivity.ARCHIVE_KEYWORDS_COUNT && !getResources().getString(R.string.app_lang).equals(getResources().getString(R.string.app_lang_english))) {
            String msg = getResources().getString(R.string.keyword_is_completed_message) + "\n" + getResources().getString(R.string.see_words_definitions_q);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.keyword_is_completed)
                    .setIcon(R.drawable.smile)
                    .setMessage(msg)
                    .setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel())
                    .setPositiveButton(R.string.yes,
                            (dialog, id) -> {
                                showProgressBar();
                                Intent intent = new Intent(CrosswordActivity.this, DefinitionsActivity.class);
                                intent.putExtra("hor_words", hor_words);
                                intent.putExtra("ver_words", ver_words);
                                startActivityForResult(intent, 0);
                                dialog.cancel();
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.keyword_is_completed)
                    .setIcon(R.drawable.smile)
                    .setMessage(R.string.keyword_is_completed_message)
                    .setPositiveButton(R.string.ok,
                            (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Replaces key and alphabet input with a listener that reopens the completed dialog. The menu
     * null check matters because createGameField can lock during onCreate, before
     * onCreateOptionsMenu runs; that method then hides the item itself using locked.
     */
    public void lockCrossword() {
        View.OnClickListener onClickSuccess = view -> {
            showCrosswordCompleted();
        };
        key.lock(onClickSuccess);
        ab.lock(onClickSuccess);
        locked = true;
        if (menu != null)
            menu.findItem(R.id.clearLetters).setVisible(false);
    }

    /**
     * Picks one solution word and opens it free in key and grid. It splits the solution read
     * through dbWriter into runs of non-blocked cells, first along rows of cw_width and then down
     * columns. Each kept run's text goes into sl and its cell indices into hm. A word with exactly
     * five distinct letters is opened; if none qualifies, nothing is opened but the start-word
     * flag and percent are still written.
     */
    public void setStartWord() {
        ArrayList<String> sl;
        ArrayList<Integer> list = new ArrayList<>();
        final String[] cwNumbers = cw_numbers.split(",");
        String cwComplete = dbWriter.readCwComplete();
        Map<String, ArrayList<Integer>> hm = new HashMap<>();
        sl = new ArrayList<>();
        for (int i = 0; i < cwComplete.length(); ) {
            StringBuilder word = new StringBuilder();
            ArrayList<Integer> arr = new ArrayList<>();
            // k counts steps taken inside the run, and only runs with k above 1 are kept. The
            // break at (i+1) % cw_width == 0 ends a run at the row's last cell. The i++ after the
            // loop then moves past the blocked cell or into the next row.
            int k = 0;
            while (i < cwComplete.length() && !cwNumbers[i].equals("-1")) {
                word.append(cwComplete.substring(i, i + 1));
                arr.add(i);
                if ((i + 1) % cw_width == 0) break;
                i++;
                k++;
            }
            i++;
            if (k>1) hm.put(word.toString(), arr);
            if (k>1) sl.add(word.toString());
        }
        for (int i = 0; i < cwComplete.length(); ) {
            StringBuilder word = new StringBuilder();
            ArrayList<Integer> arr = new ArrayList<>();
            int k = 0;
            while (i < cwComplete.length() && !cwNumbers[i].equals("-1")) {
                word.append(cwComplete.substring(i, i + 1));
                arr.add(i);
                // Walks down one column in steps of cw_width and stops before it would leave the
                // grid.
                if (i + cw_width >= cwComplete.length()) break;
                i = i + cw_width;
                k++;
                if (i==cwComplete.length()) break;
            }
            if (k>1) hm.put(word.toString(), arr);
            if (k>1) sl.add(word.toString());
            if (i==cwComplete.length()-1) break;
            // From a blocked cell, this step continues down the same column. At the bottom it
            // wraps to the next column's top: with width 5 and length 25, i=22 becomes 27, then
            // 27-25+1=3.
            i = i + cw_width;
            if (i>=cwComplete.length()) i = i - cwComplete.length() + 1;
        }
        String wordToOpen = "";
        // count starts at the word length and drops once for each letter that appears again later,
        // leaving the number of distinct letters; a pattern a-b-c-a-b gives 5-2=3. Scanning from
        // the last word down lets each match overwrite the choice, so the earliest qualifying word
        // in sl wins.
        for (int i = hm.size() - 1; i >= 0; i--) {
            String word = sl.get(i);
            int count = word.length();
            for (int j = 0; j < word.length(); j++) {
                String letter = word.substring(j, j + 1);
                for (int k = 0; k < word.length(); k++) {
                    if (letter.equals(word.substring(k, k + 1)))
                        if (j < k)
                            count--;
                }
            }
            if (count == 5) {
                wordToOpen = word;
                list = hm.get(word);
            }
        }
        if (wordToOpen.equals("")) {
            for (int i = hm.size() - 1; i >= 0; i--) {
                String word = sl.get(i);
                int count = word.length();
                for (int j = 0; j < word.length(); j++) {
                    String letter = word.substring(j, j + 1);
                    for (int k = 0; k < word.length(); k++) {
                        if (letter.equals(word.substring(k, k + 1)))
                            if (j < k)
                                count--;
                    }
                }
                if (count == 5) {
                    wordToOpen = word;
                    list = hm.get(word);
                }
            }
        }
        for (int i = 0; i < wordToOpen.length(); i++) {
            String letter = wordToOpen.substring(i, i + 1);
            // Each letter goes to its first index in key_complete, and into the grid at cell
            // list.get(i) of the chosen run.
            key.setLetter(letter, key_complete.indexOf(letter), issue, cw_id);
            key.getCell(key_complete.indexOf(letter)).setCellFinish();
            dbWriter.writeHintLetter(letter);
            if (list != null) {
                cw.setLetter(letter, list.get(i), issue, cw_id);
                cw.getCell(list.get(i)).setCellFinish();
                cw.getCell(list.get(i)).invalidate();
            }
        }
        // Records that a start word was opened; showCongratulations reads this back for the win
        // bonus.
        dbWriter.writeOpenStartWord();
        dbWriter.writeCompletePercent();
    }

    public void showProgressBar() {
        // Posted through runOnUiThread so it can be called from any thread.
        runOnUiThread(() -> {
            fl.setVisibility(View.VISIBLE);
        });
    }

    /**
     * After confirmation, clears key and grid and swaps the menu so only the cancel item shows;
     * cancelClearLetters restores both.
     */
    public void clearLetters() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.clear_letters_q))
                .setIcon(R.drawable.question_black)
                .setMessage(getResources().getString(R.string.hinted_letters_no_clear))
                .setPositiveButton(R.string.yes,
                        (dialog, id) -> {
                            key.clearLetters();
                            cw.clearLetters();
                            menu.findItem(R.id.clearLetters).setVisible(false);
                            menu.findItem(R.id.cancelClearLetters).setVisible(true);
                            ab.checkUsed();
                            cm.checkMatch();
                            dialog.cancel();
                        })
                .setNegativeButton(R.string.no,
                        (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Restores the letters removed by clearLetters and swaps the menu items back. It then re-runs
     * the alphabet, match and wrong-completion checks.
     */
    public void cancelClearLetters() {
        key.cancelClearLetters();
        cw.cancelClearLetters();
        menu.findItem(R.id.clearLetters).setVisible(true);
        menu.findItem(R.id.cancelClearLetters).setVisible(false);
        ab.checkUsed();
        cm.checkMatch();
        if (dbWriter.isWrongCompleted()) {
            showWrongCompleted();
        }
    }

    /**
     * Shows the clear item unless the crossword is locked, and hides cancel, so a previous clear
     * can no longer be undone from the menu.
     */
    public void setClearLettersMenuItem() {
        menu.findItem(R.id.clearLetters).setVisible(!locked);
        menu.findItem(R.id.cancelClearLetters).setVisible(false);
    }

    /**
     * Credits one hint from an ad video, refreshes the counter, and logs both the currency gain
     * and the ad reward.
     */
    public void earnReward() {
        hints.plus(1, Hints.FOR_AD_VIDEO);
        CrosswordActivity.this.setHintsNum(hints.count());
        gameStatistics.earnVirtualCurrency(CrosswordActivity.this, 1, "hints", Hints.FOR_AD_VIDEO_STR);
        GameStatistics.googleAd(CrosswordActivity.this, GameStatistics.AD_VIDEO_REWARD, false);
    }

    /**
     * Stores the ad error code that errorInform reads for ERR_AD_NO_LOADED.
     */
    public void setError(int error) {
        err = error;
    }
    public void hideLoadingScreen() {
        fl.setVisibility(View.GONE);
    }

    /**
     * Alias for earnReward, granting the same single hint.
     */
    public void getRewardBonus() {
        earnReward();
    }

    /**
     * Stores the code before showing the dialog, because errorInform reads this.err to choose its
     * text.
     */
    public void showError(int error) {
        setError(error);
        errorInform(ERR_AD_NO_LOADED);
    }
}
