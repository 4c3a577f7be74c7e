/*
 * Tests the settings screen by finding each row in llmain by its visible title and reaching its
 * controls by child index inside the row's llitem. Check rows hold the CheckBox at index 1. Scale
 * rows hold minus at 1, the percent at 2 and plus at 3. Results are read back through GameSettings
 * and CellSettings, and Play.openFirst builds a crossword to see the stored values applied.
 * Autocomplete and error highlighting depend on how many started crosswords are unfinished, so
 * their tests first open a crossword and later solve it.
 */
package ru.melteno.keywords.keywords;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.root.keywords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melteno.keywords.keywords.Play.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The row whose title is title. */
    private static SettingsActivity.SettingsItem item(SettingsActivity activity, String title) {
        LinearLayout rows = activity.findViewById(R.id.llmain);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child of llmain is cast to SettingsItem, so any other kind of child there would
            // throw here instead of being skipped.
            SettingsActivity.SettingsItem item = (SettingsActivity.SettingsItem) rows.getChildAt(i);
            if (item.titleTextView.getText().toString().equals(title))
                return item;
        }
        // A missing title fails the test with that title as the message.
        throw new AssertionError(title);
    }

    private static View control(SettingsActivity activity, String title, int index) {
        return item(activity, title).llitem.getChildAt(index);
    }

    private static CheckBox check(SettingsActivity activity, String title) {
        return (CheckBox) control(activity, title, 1);
    }

    /** S1: holding - or + steps the zoom, a tap on the percent resets it; the next crossword uses it. */
    @Test
    public void scaleRowsStepAndResetTheZoom() throws Exception {
        SettingsActivity activity = openSettings();
        TextView percent = (TextView) control(activity, "Key scale", 2);
        // press sleeps 350 ms of real time with the finger down and then runs the looper, so the
        // hold repeats minus enough to fall below 1 but not as far as 0.8.
        press(control(activity, "Key scale", 1), 350);
        float zoom = new CellSettings(activity, CellSettings.NAME_KEY).getZoomCoef();
        assertTrue(zoom < 1f && zoom > 0.8f);
        // A crossword built after the change copies the stored key coefficient into its key cells.
        assertEquals(zoom, openFirst().key.getCell(0).zoomCoef, 0.001f);

        press(control(activity, "Crossword scale", 3), 350);
        assertTrue(new CellSettings(activity, CellSettings.NAME_CW).getZoomCoef() > 1f);
        // This percent belongs to the Key scale row, so only the key coefficient is checked; it
        // must return to exactly 1.
        percent.performClick();
        assertEquals("100%", percent.getText().toString());
        assertEquals(1f, new CellSettings(activity, CellSettings.NAME_KEY).getZoomCoef(), 0f);
    }

    /** S2: every check row and spinner stores its value. */
    @Test
    public void checkRowsAndSpinnersAreStored() {
        SettingsActivity activity = openSettings();
        // Each click flips the current value. The assertions show the starting values: whole key,
        // whole alphabet, copy into key and hinted-letter highlighting start on, and opening a
        // start word starts off.
        check(activity, "Show the whole key").performClick();
        check(activity, "Show the whole alphabet").performClick();
        check(activity, "Copy letters into the key").performClick();
        check(activity, "Open a start word").performClick();
        check(activity, "Highlight hinted letters").performClick();
        ((Spinner) ((LinearLayout) control(activity, "Position of the key and the alphabet (landscape)", 1)).getChildAt(0)).setSelection(GameSettings.POSITION_RIGHT);
        ((Spinner) ((LinearLayout) control(activity, "Autocomplete type", 1)).getChildAt(0)).setSelection(GameSettings.AUTOCOMPLETE_TYPE_ON_LONG_CLICK);
        // Runs the looper so the spinners' selection callbacks run and store their values before
        // they are read.
        idle();
        GameSettings settings = new GameSettings(activity);
        assertFalse(settings.getKeyFull());
        assertFalse(settings.getAlphabetFull());
        assertFalse(settings.getAutoKeyEnter());
        assertTrue(settings.getOpenStartWord());
        assertFalse(settings.getHintsSelection());
        assertEquals(GameSettings.POSITION_RIGHT, settings.getPosition());
        assertEquals(GameSettings.AUTOCOMPLETE_TYPE_ON_LONG_CLICK, settings.getAutocompleteType());
    }

    /** S2: the next crossword follows the settings: one key row, no copy into the key. */
    @Test
    public void nextCrosswordFollowsTheSettings() {
        SettingsActivity activity = openSettings();
        check(activity, "Show the whole key").performClick();
        check(activity, "Copy letters into the key").performClick();
        CrosswordActivity crossword = openFirst();
        // With the whole key turned off, the key is laid out in a single row.
        assertEquals(1, crossword.key.rowsNum);
        // "-R" skips grid cell 0 and types R into cell 1; key cell 3 stays blank because copying
        // into the key is off.
        typeGrid(crossword, "-R");
        assertTrue(crossword.key.getCell(3).isBlank());
    }

    /** S2: in landscape, "on the right" puts the grid first and the key beside it. */
    @Test
    @Config(qualifiers = "land")
    public void positionPlacesTheKeyBesideTheGrid() {
        // The settings activity is used only as a Context; the position is stored before the
        // crossword is built.
        new GameSettings(openSettings()).setPosition(GameSettings.POSITION_RIGHT);
        CrosswordActivity crossword = openFirst();
        LinearLayout main = crossword.findViewById(R.id.llmain);
        assertEquals(LinearLayout.HORIZONTAL, main.getOrientation());
        assertEquals(crossword.cw, main.getChildAt(0));
    }

    /** S3: turning autocomplete on asks first. */
    @Test
    public void autocompleteAsksBeforeTurningOn() throws Exception {
        SettingsActivity activity = openSettings();
        CheckBox box = check(activity, "Autocomplete");
        // press with 0 ms is an immediate down and up on the box itself, which shows the
        // confirmation dialog instead of simply toggling the box.
        press(box, 0);
        assertEquals("Turn autocomplete on?", title(dialog()));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(box.isChecked());
        press(box, 0);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(box.isChecked());
        assertTrue(new GameSettings(activity).getAutocomplete());
    }

    /** S3: autocomplete and error highlighting stay on while a started crossword is unfinished. */
    @Test
    public void turningOffIsRefusedWhileACrosswordIsUnfinished() throws Exception {
        GameSettings settings = new GameSettings(openSettings());
        settings.setAutocomplete(true);
        settings.setErrorsSelection(true);
        // Opening and finishing crossword 101 #1 without solving it leaves one unfinished
        // crossword, which is what makes the next two presses show "Oops!".
        openFirst().finish();
        SettingsActivity activity = openSettings();
        press(check(activity, "Autocomplete"), 0);
        assertEquals("Oops!", title(dialog()));
        press(check(activity, "Highlight errors"), 0);
        assertEquals("Oops!", title(dialog()));
        settings = new GameSettings(activity);
        assertTrue(settings.getAutocomplete());
        assertTrue(settings.getErrorsSelection());
        assertEquals(1, settings.getKeywordsNoCompleted());

        // Solving the crossword brings the unfinished count to 0, after which the press turns
        // autocomplete off straight away, with no dialog.
        solve(openFirst());
        activity = openSettings();
        press(check(activity, "Autocomplete"), 0);
        assertFalse(new GameSettings(activity).getAutocomplete());
        assertEquals(0, new GameSettings(activity).getKeywordsNoCompleted());
    }

    /** S4: Up hands back whether a scale changed; the menu opens help, policy and feedback. */
    @Test
    public void upReturnsSettingsChangedAndMenuOpensScreens() {
        SettingsActivity activity = openSettings();
        // Tapping the percent of a scale row is enough to mark the settings as changed in the
        // result that Up returns.
        control(activity, "Alphabet scale", 2).performClick();
        // android.R.id.home is the Up arrow; it sets the result and finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra(SettingsActivity.SETTINGS_CHANGED, false));
        assertTrue(activity.isFinishing());

        activity = openSettings();
        opens(activity, R.id.help, HelpActivity.class);
        opens(activity, R.id.policy, PolicyActivity.class);
        opens(activity, R.id.feedback, FeedbackActivity.class);
    }
}
