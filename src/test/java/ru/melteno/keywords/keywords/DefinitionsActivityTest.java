/*
 * Drives the definitions screen through its hor_words and ver_words extras. A word list is read as
 * the TextView children of the left, center and right column layouts. Taps open a word, a see-also
 * word, back and the main page, and each step is checked through the title and text views. The
 * last test builds a Definitions parser straight from a string, apart from the bundled word data.
 */
package ru.melteno.keywords.keywords;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.root.keywords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melteno.keywords.keywords.Play.*;

@RunWith(RobolectricTestRunner.class)
public class DefinitionsActivityTest {

    /** The words of 101 #1, as the crossword hands them on. */
    private static DefinitionsActivity open(String horWords, String verWords) {
        // Words are comma-separated; the trailing comma's empty piece makes no word, as the single
        // "crane" column shows.
        Intent intent = new Intent().putExtra("hor_words", horWords).putExtra("ver_words", verWords);
        DefinitionsActivity activity = Robolectric.buildActivity(DefinitionsActivity.class, intent).setup().get();
        // The returned activity has had pending work run, so its views can be read at once.
        idle();
        return activity;
    }

    /**
     * Reads the children in layout order and casts each to TextView, so a column holding any other
     * view would fail here.
     */
    private static List<String> words(DefinitionsActivity activity, int column) {
        LinearLayout layout = activity.findViewById(column);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            words.add(((TextView) layout.getChildAt(i)).getText().toString());
        return words;
    }

    private static String text(DefinitionsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** D1: words in columns, a definition with its senses and see-also word, back, main page, the result. */
    @Test
    public void wordsOpenTheirDefinitionsAndSeeAlsoWords() {
        DefinitionsActivity activity = open("crane,", "chair,elbow");
        // In portrait the horizontal and vertical words are merged and sorted. Two of the three go
        // left and one goes right, and the center column stays hidden.
        assertEquals(List.of("chair", "crane"), words(activity, R.id.llWordsAreaLeft));
        assertEquals(List.of("elbow"), words(activity, R.id.llWordsAreaRight));
        assertEquals(List.of("crane"), words(open("crane,", ""), R.id.llWordsAreaLeft));
        assertEquals(View.GONE, activity.findViewById(R.id.llWordsAreaCenter).getVisibility());

        // Child 1 of the left column is "crane" after sorting.
        tap(((LinearLayout) activity.findViewById(R.id.llWordsAreaLeft)).getChildAt(1));
        assertEquals("crane", text(activity, R.id.tvDefinitionTittle));
        String definition = text(activity, R.id.tvDefinition);
        // The definition text is the failure message, so a failing check prints what was shown.
        assertTrue(definition, definition.contains("1. A large bird"));
        assertTrue(definition, definition.contains("2. A tall machine"));
        LinearLayout seeAlso = activity.findViewById(R.id.llSeeAlso);
        assertEquals(1, seeAlso.getChildCount());

        tap(seeAlso.getChildAt(0));
        assertEquals("heron", text(activity, R.id.tvDefinitionTittle));
        // The back label names the word the see-also link was taken from.
        assertEquals("crane", text(activity, R.id.tvDfnBack));
        tap(activity.findViewById(R.id.llDfnBack));
        assertEquals("crane", text(activity, R.id.tvDefinitionTittle));
        tap(activity.findViewById(R.id.llDfnMainPage));
        assertEquals(View.GONE, activity.findViewById(R.id.llDefinition).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llWordsAreaLeft).getVisibility());

        activity.finish();
        String url = shadowOf(activity).getResultIntent().getStringExtra("url");
        // crane, the only grid word opened, is listed under rare, apart from the unopened chair
        // and elbow; heron, reached by see-also, is listed under also.
        assertTrue(url, url.endsWith("table=english_freq_d&simple=chair,elbow&rare=crane&also=heron"));
    }

    /** D1: landscape lays the words out in three columns, also a single word. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesThreeColumns() {
        DefinitionsActivity activity = open("crane,", "chair,elbow");
        // Three words in landscape give one per column; a single word still goes left.
        assertEquals(List.of("chair"), words(activity, R.id.llWordsAreaLeft));
        assertEquals(List.of("crane"), words(activity, R.id.llWordsAreaCenter));
        assertEquals(List.of("elbow"), words(activity, R.id.llWordsAreaRight));
        assertEquals(List.of("crane"), words(open("crane,", ""), R.id.llWordsAreaLeft));
    }

    /** Two entries of one word are numbered I and II, each with its explanation. */
    @Test
    public void entriesOfOneWordAreNumbered() {
        DefinitionsActivity activity = open("plant,", "");
        tap(((LinearLayout) activity.findViewById(R.id.llWordsAreaLeft)).getChildAt(0));
        String definition = text(activity, R.id.tvDefinition);
        // Each entry starts with a Roman numeral line and a part-of-speech line. A lone sense, as
        // in the second entry, gets no "1." number.
        assertTrue(definition, definition.startsWith("I\nnoun\n1. A living thing"));
        assertTrue(definition, definition.contains("II\nverb\nTo put a seed"));
    }

    /** See-also words keep single words only, once each; lines without three fields are skipped. */
    @Test
    public void seeAlsoKeepsSingleWordsOnce() {
        DefinitionsActivity activity = open("crane,", "");
        // Definitions is an inner class, so it needs the activity instance. Each line holds three
        // "|"-separated fields, and the backslash splits senses.
        DefinitionsActivity.Definitions df = activity.new Definitions(new BufferedReader(new StringReader(
                "odd line\nword|noun|A thing. Cf.: alpha, two words, beta!, gamma (old), delta, delta\\Another thing.")));
        String definition = df.getDefinition("word");
        assertTrue(definition, definition.contains("1. A thing.") && definition.contains("2. Another thing."));
        List<String> seeAlso = new ArrayList<>();
        for (String w : df.seeAlsoWords)
            seeAlso.add(w.trim());
        // "two words" and "beta!" are not kept, "gamma (old)" keeps only gamma, and the repeated
        // delta appears once.
        assertEquals(List.of("alpha", "gamma", "delta"), seeAlso);
        // "odd line" lacks three fields, so no entry exists and the lookup returns an empty
        // string.
        assertEquals("", df.getDefinition("odd line"));
    }
}
