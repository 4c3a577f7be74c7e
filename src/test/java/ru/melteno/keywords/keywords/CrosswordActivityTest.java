package ru.melteno.keywords.keywords;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.example.root.keywords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melteno.keywords.keywords.Play.*;

/**
 * The crossword screen's jobs, played on 101 #1: CRANE across, CHAIR and ELBOW down, key
 * BWEROHNALCI (B is 1, W is 2 ... I is 11).
 */
@RunWith(RobolectricTestRunner.class)
public class CrosswordActivityTest {

    private final GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());

    /** C1: opened from the launcher, a new crossword offers opened letters for hints. */
    @Test
    public void newCrosswordOffersOpenedLetters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) main.findViewById(R.id.lvCrosswords)).performItemClick(32);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CrosswordActivity activity = Robolectric.buildActivity(CrosswordActivity.class, intent).setup().get();
        idle();
        assertEquals("# 1 / Issue 101", activity.getTitle().toString());
        assertEquals("How many letters to open?", title(dialog()));
        openLetters(3);
        assertEquals("BWE", activity.key.getKeyLetters().substring(0, 3));
        assertTrue(activity.key.getCell(2).isFinish());
        assertEquals("E", activity.cw.getCell(4).getLet());
        assertEquals("27", hintsShown(activity));
        assertEquals("1", row(activity, 0, 0, "started"));
    }

    /** C2: a grid cell and a letter; the letter is stored, copied to the key, marked used. */
    @Test
    public void enteredLetterIsStoredCopiedToKeyAndMarkedUsed() {
        CrosswordActivity activity = openFirst();
        tap(activity.cw.getCell(1));
        tap(letter(activity.ab, "R"));
        assertEquals(" R", row(activity, 0, 0, "cw_letters").substring(0, 2));
        assertEquals("R", activity.key.getCell(3).getLet());
        assertEquals("   R", row(activity, 0, 0, "key_letters").substring(0, 4));
        Cell used = letter(activity.ab, "R");
        assertEquals(used.cBg_used, used.cBg);
        // 2 of 11 key and 13 grid letters: 8%
        assertEquals("8", row(activity, 0, 0, "complete_percent"));
    }

    /** C3: the eraser blanks the selected cell. */
    @Test
    public void eraserBlanksTheCell() {
        CrosswordActivity activity = openFirst();
        typeKey(activity, "B");
        tap(letter(activity.ab, " "));
        assertTrue(activity.key.getCell(0).isBlank());
        assertEquals(' ', row(activity, 0, 0, "key_letters").charAt(0));
    }

    /** C4: autocomplete type 0 fills every cell of the number as the letter is entered. */
    @Test
    public void autocompleteOnEnterFillsEveryCellOfTheNumber() {
        settings.setAutocomplete(true);
        CrosswordActivity activity = openFirst();
        tap(activity.cw.getCell(2));
        tap(letter(activity.ab, "A"));
        assertEquals("A", activity.key.getCell(7).getLet());
        assertEquals("A", activity.cw.getCell(10).getLet());
    }

    /** C4: autocomplete type 1 completes a letter on a long press of its key cell. */
    @Test
    public void autocompleteOnLongPressCompletesTheLetter() {
        settings.setAutocomplete(true);
        settings.setAutocompleteType(GameSettings.AUTOCOMPLETE_TYPE_ON_LONG_CLICK);
        CrosswordActivity activity = openFirst();
        typeKey(activity, "   R");
        assertEquals(" ", activity.cw.getCell(1).getLet());
        activity.key.getCell(3).performLongClick();
        idle();
        assertEquals("Complete the letter?", title(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("R", activity.cw.getCell(1).getLet());
        assertEquals("R", activity.cw.getCell(20).getLet());
    }

    /** C4: with autocomplete off, "complete letters" is refused. */
    @Test
    public void completeLettersIsRefusedWithAutocompleteOff() {
        CrosswordActivity activity = openFirst();
        tap(activity.findViewById(R.id.llHints));
        item(1);
        assertEquals("Oops! Autocomplete is off.", title(dialog()));
    }

    /** C5: errors and hinted letters are highlighted when the settings say so. */
    @Test
    public void errorsAndHintedLettersAreHighlighted() {
        settings.setErrorsSelection(true);
        CrosswordActivity activity = open(0, 0, "101").get();
        openLetters(1);
        typeGrid(activity, "CC");
        assertTrue(activity.cw.getCell(1).isError());
        assertTrue(activity.key.getCell(3).isError());
        assertTrue(activity.key.getCell(0).isFinish());
        assertTrue(activity.cw.getCell(14).isFinish());
        typeKey(activity, "   R");
        typeGrid(activity, "-R");
        assertFalse(activity.cw.getCell(1).isError());
        assertFalse(activity.key.getCell(3).isError());
    }

    /** C6: the lamp opens the letter of the selected cell for one hint. */
    @Test
    public void lampOpensTheSelectedLetter() {
        CrosswordActivity activity = openFirst();
        tap(activity.cw.getCell(2));
        tap(activity.findViewById(R.id.llHints));
        item(0);
        assertEquals("Open a letter?", title(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("A", activity.key.getCell(7).getLet());
        assertEquals("A", activity.cw.getCell(10).getLet());
        assertEquals("29", hintsShown(activity));
        assertEquals("A", row(activity, 0, 0, "hint_letters"));
    }

    /** C6: "complete letters" copies the key into the grid when autocomplete is on. */
    @Test
    public void lampCompletesTheGridFromTheKey() {
        settings.setAutocomplete(true);
        settings.setAutocompleteType(GameSettings.AUTOCOMPLETE_TYPE_ON_LONG_CLICK);
        CrosswordActivity activity = openFirst();
        typeKey(activity, "BW");
        assertTrue(activity.cw.getCell(14).isBlank());
        tap(activity.findViewById(R.id.llHints));
        item(1);
        assertEquals("B", activity.cw.getCell(14).getLet());
        assertEquals("W", activity.cw.getCell(24).getLet());
    }

    /** C6: "get hints" shows the rewarded video, which adds a hint to the action bar. */
    @Test
    public void rewardedVideoAddsAHint() {
        CrosswordActivity activity = openFirst();
        tap(activity.findViewById(R.id.llHints));
        item(2);
        assertEquals("31", hintsShown(activity));
    }

    /** C6: without hints the error dialog offers the video. */
    @Test
    public void withoutHintsTheErrorOffersTheVideo() {
        CrosswordActivity activity = open(0, 0, "101").get();
        openLetters(5);
        activity.getSharedPreferences("hints", Activity.MODE_PRIVATE).edit().putInt(Hints.HINTS, 0).apply();
        activity = open(0, 1, "101").get();
        openLetters(1);
        assertEquals("Oops! There are not enough hints.", title(dialog()));
        item(0);
        assertEquals("1", hintsShown(activity));
    }

    /** C6: a long press on a blank key cell offers its letter for a hint. */
    @Test
    public void longPressOnBlankKeyCellHintsIt() {
        CrosswordActivity activity = openFirst();
        activity.key.getCell(4).performLongClick();
        idle();
        assertEquals("Open a letter?", title(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("O", activity.key.getCell(4).getLet());
        assertEquals("O", activity.cw.getCell(19).getLet());
        assertEquals("29", hintsShown(activity));
    }

    /** C7: clear letters keeps hinted ones; cancel brings the rest back. */
    @Test
    public void clearLettersAndCancel() {
        CrosswordActivity activity = open(0, 0, "101").get();
        openLetters(1);
        typeGrid(activity, "CR");
        menu(activity, R.id.clearLetters);
        assertEquals("Clear the letters?", title(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("B", activity.key.getCell(0).getLet());
        assertEquals("", activity.cw.getCell(0).getLet());
        assertTrue(menuOf(activity).findItem(R.id.cancelClearLetters).isVisible());
        menu(activity, R.id.cancelClearLetters);
        assertEquals("CR", activity.cw.getCwLetters().substring(0, 2));
        assertTrue(menuOf(activity).findItem(R.id.clearLetters).isVisible());
        // the next hint stores the grid again: the restored letters stay
        activity.key.getCell(4).performLongClick();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("CR", row(activity, 0, 0, "cw_letters").substring(0, 2));
        assertEquals('R', row(activity, 0, 0, "key_letters").charAt(3));
    }

    /** C7: "keyword fixed" sizes the grid to the screen and back to its own zoom. */
    @Test
    public void keywordFixedAutoSizesTheGrid() {
        CrosswordActivity activity = openFirst();
        float ownSize = activity.cw.cellWidth;
        menu(activity, R.id.keywordFixed);
        assertTrue(menuOf(activity).findItem(R.id.keywordFixed).isChecked());
        assertTrue(new GameSettings(activity).getKeywordFixed());
        assertNotEquals(ownSize, activity.cw.cellWidth, 0.1f);
        menu(activity, R.id.keywordFixed);
        assertFalse(new GameSettings(activity).getKeywordFixed());
        assertEquals(ownSize, activity.cw.cellWidth, 0.1f);
    }

    /** C7: the menu's settings, help and policy items open their screens. */
    @Test
    public void menuOpensSettingsHelpAndPolicy() {
        CrosswordActivity activity = openFirst();
        opens(activity, R.id.settings, SettingsActivity.class);
        opens(activity, R.id.help, HelpActivity.class);
        opens(activity, R.id.policy, PolicyActivity.class);
    }

    /** C8: a drag scrolls the grid and a pinch zooms it; both are stored. */
    @Test
    public void dragAndPinchAreStored() {
        CrosswordActivity activity = openFirst();
        activity.finish();
        activity = open(0, 0, "101").get();
        drag(activity.cw.getCell(12), -60, -40);
        assertEquals("60", row(activity, 0, 0, "scroll_x"));
        assertEquals("40", row(activity, 0, 0, "scroll_y"));
        pinch(activity.cw.getCell(12), 200);
        assertTrue(activity.cw.zoomCoef > 1.5f);
        assertEquals(activity.cw.zoomCoef, new CellSettings(activity, CellSettings.NAME_CW).getZoomCoef(), 0.001f);
    }

    /** C9: solving congratulates, adds the win bonus and locks the board, also when reopened. */
    @Test
    public void solvedCrosswordIsCongratulatedRewardedAndLocked() {
        CrosswordActivity activity = openFirst();
        solve(activity);
        assertEquals("Congratulations!", title(dialog()));
        assertEquals("40", hintsShown(activity));
        assertEquals("100", row(activity, 0, 0, "complete_percent"));
        assertFalse(menuOf(activity).findItem(R.id.clearLetters).isVisible());
        tap(letter(activity.ab, "Z"));
        assertEquals("The crossword is solved", title(dialog()));
        assertEquals("B", activity.key.getCell(0).getLet());

        activity = open(0, 0, "101").get();
        assertEquals("The crossword is solved", title(dialog()));
        tap(activity.key.getCell(0));
        tap(letter(activity.ab, "Z"));
        assertEquals("B", activity.key.getCell(0).getLet());
    }

    /** C9: solving the only crossword of issue 201 completes that issue, though 101 is not complete. */
    @Test
    public void solvingAnIssueReportsItComplete() {
        CrosswordActivity activity = open(1, 0, "201").get();
        ShadowDialog.getLatestDialog().dismiss();
        solve(activity);
        assertTrue(logged("issue_complete_eng"));
    }

    /** C10: a wrong full board offers the error marks; Yes shows the video and marks them. */
    @Test
    public void wronglyFilledBoardMarksWrongCells() {
        CrosswordActivity activity = openFirst();
        activity.getSharedPreferences(GameSettings.GAME_SETTINGS, Activity.MODE_PRIVATE).edit()
                .putLong(GameSettings.SESSION_STARTED_TIME, 0).apply();
        typeKey(activity, "Z" + activity.key.keyComplete.substring(1));
        typeGrid(activity, activity.cw.cwComplete);
        assertEquals("There are errors!", title(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.key.getCell(0).isWrong());
        assertFalse(activity.key.getCell(1).isWrong());
        assertTrue(activity.getSharedPreferences("admobClickCounter", Activity.MODE_PRIVATE).contains("last_ad_shown"));
    }

    /** C11: back hands the progress to the caller. */
    @Test
    public void backReturnsTheProgress() {
        CrosswordActivity activity = openFirst();
        typeKey(activity, "BWE");
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(12, result.getIntExtra("complete_percent", -1));
        assertEquals(0, result.getIntExtra("cw_result", -1));
        assertEquals(1, result.getIntExtra("started", -1));
        assertEquals(11, result.getIntExtra("difficult", -1));
        assertTrue(activity.isFinishing());
    }

    /** C12: letters, hints, the selected cell and the scroll survive closing. */
    @Test
    public void progressSurvivesReopening() {
        CrosswordActivity activity = open(0, 0, "101").get();
        openLetters(2);
        typeGrid(activity, "CR");
        tap(activity.cw.getCell(2));
        activity.finish();
        activity = open(0, 0, "101").get();
        drag(activity.cw.getCell(12), -30, 0);
        activity.finish();

        activity = open(0, 0, "101").get();
        assertEquals("CR", activity.cw.getCwLetters().substring(0, 2));
        assertEquals("BW R", activity.key.getKeyLetters().substring(0, 4));
        assertTrue(activity.key.getCell(1).isFinish());
        assertEquals("28", hintsShown(activity));
        assertEquals(activity.cw.getCell(2).cBg_onclick, activity.cw.getCell(2).cBg);
        assertEquals(30, activity.cw.scr.getScrollX());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
