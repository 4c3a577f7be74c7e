/*
 * Checks rules beneath the crossword screen in two ways. Some tests write straight to the database
 * through CwDBWriter on a made-up row, then read the stored percent back. Others open crosswords
 * of the bundled database after changing GameSettings, then check cell marks and values stored in
 * preferences. Settings are always written before the crossword opens.
 */
package ru.melteno.keywords.keywords;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.example.root.keywords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melteno.keywords.keywords.data.CwDBHelper;
import ru.melteno.keywords.keywords.data.CwDBWriter;
import ru.melteno.keywords.keywords.settings.GameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.melteno.keywords.keywords.Play.*;

/** The rules under the crossword screen. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A row of 150 grid letters "A" and a one-letter key "A", as issue 99. */
    private CwDBWriter bigRow(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("issue", 99);
        cv.put("cw_id", 0);
        // 15 by 10 gives the 150 cells that the cw_complete and cw_letters strings fill.
        cv.put("cw_width", 15);
        cv.put("cw_height", 10);
        cv.put("cw_numbers", "1");
        cv.put("cw_complete", "A".repeat(150));
        cv.put("key_complete", "A");
        cv.put("cw_letters", " ".repeat(150));
        cv.put("key_letters", " ");
        cv.put("key_length", 1);
        cv.put("hor_words", "");
        cv.put("ver_words", "");
        db.insert("keywords", null, cv);
        // The writer is bound to issue 99 and cw_id 0, so its writes touch only this row.
        return new CwDBWriter(db, 99, 0);
    }

    /**
     * Key letters are written before grid letters, then the percent is recomputed. The stored
     * column is read back, and the boolean that writeCompletePercent returns is not used here.
     */
    private int percent(CwDBWriter writer, String key, String grid) {
        writer.writeKeyLetters(new StringBuilder(key));
        writer.writeCwLetters(new StringBuilder(grid));
        writer.writeCompletePercent();
        return Integer.parseInt(row(context, 99, 0, "complete_percent"));
    }

    @Test
    public void completePercentHoldsAtOneAnd99UntilEveryLetterIsRight() {
        SQLiteDatabase db = new CwDBHelper(context).getWritableDatabase();
        CwDBWriter writer = bigRow(db);
        assertEquals(0, percent(writer, " ", " ".repeat(150)));
        // 151 letters in all: one right key letter is 1/151, under 1 percent, yet 1 is expected.
        assertEquals(1, percent(writer, "A", " ".repeat(150)));
        // 150 of 151 right is above 99 percent and still gives 99, because the last grid cell
        // holds "!".
        assertEquals(99, percent(writer, "A", "A".repeat(149) + "!"));
        assertFalse(writer.isWrongCompleted());
        // Every cell is filled but the key letter is wrong, so the board counts as wrongly
        // completed and writeCompletePercent reports false.
        assertEquals(99, percent(writer, "B", "A".repeat(150)));
        assertTrue(writer.isWrongCompleted());
        assertFalse(writer.writeCompletePercent());
        // Only a fully right board reaches 100, and then writeCompletePercent reports true.
        assertEquals(100, percent(writer, "A", "A".repeat(150)));
        assertTrue(writer.writeCompletePercent());
        assertFalse(writer.isWrongCompleted());
    }

    @Test
    public void hintedLetterInConflictIsMarkedAsConflictNotError() {
        new GameSettings(context).setErrorsSelection(true);
        CrosswordActivity activity = open(0, 0, "101").get();
        // One opened letter puts B in key cell 0 as a hinted letter; typing B again into key cell
        // 1 makes two cells with one letter.
        openLetters(1);
        typeKey(activity, " B");
        Cell hinted = activity.key.getCell(0);
        // The hinted cell takes the conflict background and is not an error; only the typed copy
        // is.
        assertEquals(hinted.cBg_conflict, hinted.cBg);
        assertFalse(hinted.isError());
        assertTrue(activity.key.getCell(1).isError());
    }

    @Test
    public void gridCellsOfOneNumberMayShareALetterButNotOfTwo() {
        GameSettings settings = new GameSettings(context);
        settings.setErrorsSelection(true);
        settings.setAutoKeyEnter(false);
        CrosswordActivity activity = openFirst();
        // Dashes leave cells as they are. R lands in grid cells 1 and 20, which share one key
        // number, so neither is an error.
        typeGrid(activity, "-R" + "-".repeat(18) + "R");
        assertFalse(activity.cw.getCell(1).isError());
        assertFalse(activity.cw.getCell(20).isError());
        // Cell 2 holds the A of CRANE, a different number, so an R there clashes with cells 1 and
        // 20.
        typeGrid(activity, "--R");
        assertTrue(activity.cw.getCell(2).isError());
    }

    @Test
    public void winBonusLosesPointsForEachAid() {
        Hints hints = new Hints(context.getSharedPreferences("hints", Context.MODE_PRIVATE), true);
        // Fresh preferences start with 30 hints.
        assertEquals(30, hints.count());
        assertEquals(10, hints.getWinBonus(false, false, false));
        assertEquals(8, hints.getWinBonus(true, false, false));
        assertEquals(6, hints.getWinBonus(false, true, false));
        // The bonus starts at 10. The first flag takes 2 and the second takes 4, so all three
        // together leave 2, meaning the third takes 2 more.
        assertEquals(2, hints.getWinBonus(true, true, true));
    }

    @Test
    public void hintsAreCountedByWhereTheyWereSpent() {
        CrosswordActivity activity = open(0, 0, "101").get();
        // Two hints are spent at the start, one through the lamp and one by long press: 30 - 2 - 1
        // - 1 = 26 left, each counted under its own key.
        openLetters(2);
        tap(activity.cw.getCell(2));
        tap(activity.findViewById(R.id.llHints));
        item(0);
        button(DialogInterface.BUTTON_POSITIVE);
        activity.key.getCell(4).performLongClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        SharedPreferences prefs = context.getSharedPreferences("hints", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("on_start", 0));
        assertEquals(1, prefs.getInt("on_lamp", 0));
        assertEquals(1, prefs.getInt("on_long", 0));
        assertEquals(26, prefs.getInt(Hints.HINTS, 0));
    }

    /** 101 #2 is PLANT across, PEACH and TIGER down: the first word of five letters is opened. */
    @Test
    public void openStartWordOpensTheFirstWordOfFiveDistinctLetters() {
        new GameSettings(context).setOpenStartWord(true);
        CrosswordActivity activity = open(0, 1, "101").get();
        assertEquals("PLANT", activity.cw.getCwLetters().substring(0, 5));
        assertTrue(activity.cw.getCell(0).isFinish());
        assertTrue(activity.key.getCell(activity.key.keyComplete.indexOf('T')).isFinish());
        assertEquals("1", row(context, 0, 1, "open_start_word"));
        // Opening the start word spends no hints; the count stays at its fresh value of 30.
        assertEquals("30", hintsShown(activity));
    }
}
