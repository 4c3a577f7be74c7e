/*
 * Checks every row that the app's database helper puts into the keywords table on a fresh start,
 * in issue and then cw_id order. For each row it checks the sizes of the numbers list and the
 * grid, the key letters, the cell-to-key mapping, that every across and down word is a run in the
 * grid, and that the difficulty is positive. It then writes the full answer through CwDBWriter
 * into the same database and expects it to count as complete. At the end it compares the number of
 * distinct issue_screen values and the number of extra rows with the total row count.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.melteno.keywords.keywords.data.CwDBHelper;
import ru.melteno.keywords.keywords.data.CwDBWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every crossword the app loads on its first start is well formed and solvable. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleDataTest {

    @Test
    public void everyLoadedCrosswordIsSolvable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new CwDBHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery("select issue, cw_id, issue_screen, cw_width, cw_height, cw_numbers, cw_complete,"
                + " key_complete, hor_words, ver_words, difficult from keywords order by issue, cw_id", null);
        // files collects each issue_screen seen; its first row must have cw_id 0, and each later
        // row of the same issue counts in several.
        Set<String> files = new HashSet<>();
        int several = 0;
        int rows = 0;
        while (c.moveToNext()) {
            rows++;
            String name = c.getString(2) + " #" + c.getInt(1);
            int width = c.getInt(3);
            int height = c.getInt(4);
            // cw_numbers holds one comma-separated entry per cell, row by row, so its length must
            // be width * height, like the grid string.
            String[] numbers = c.getString(5).split(",");
            String grid = c.getString(6);
            String key = c.getString(7);
            if (files.add(c.getString(2)))
                assertEquals(name + ": cw_id counts from 0", 0, c.getInt(1));
            else
                several++;
            assertEquals(name, width * height, numbers.length);
            assertEquals(name, width * height, grid.length());
            assertEquals(name + ": distinct key letters", key.length(), key.chars().distinct().count());
            assertTrue(name, key.matches("[A-Z]+"));
            Set<Character> used = new HashSet<>();
            for (int i = 0; i < grid.length(); i++) {
                // A blocked cell '-' carries -1. Any other cell carries a 1-based key position
                // whose letter must equal the cell's letter: number 3 with key "CRA..." requires
                // 'A'.
                int number = Integer.parseInt(numbers[i]);
                if (grid.charAt(i) == '-') {
                    assertEquals(name + " cell " + i, -1, number);
                } else {
                    assertTrue(name + " cell " + i, number >= 1 && number <= key.length());
                    assertEquals(name + " cell " + i + ": one number, one letter", key.charAt(number - 1), grid.charAt(i));
                    used.add(grid.charAt(i));
                }
            }
            // Key letters are distinct and each grid letter is one of them, so a used set as large
            // as the key means every key letter appears somewhere in the grid.
            assertEquals(name + ": every key letter is in the grid", key.length(), used.size());

            String across = c.getString(8);
            // The trailing comma matters because split drops the trailing empty string, so no
            // empty word reaches the run check.
            assertTrue(name + ": hor_words end with ','", across.endsWith(","));
            List<String> words = new ArrayList<>();
            for (String w : across.split(","))
                words.add(w);
            // For the across runs, a line is one row: a cell's index is row * width + i.
            List<String> runs = runs(grid, width, height, 1, width);
            for (String w : words)
                assertTrue(name + ": " + w + " across", runs.contains(w.toUpperCase()));
            // For the down runs, length and line count swap, with step width and next 1, so a
            // cell's index is column + i * width.
            runs = runs(grid, height, width, width, 1);
            // ver_words is split the same way but is not required to end with a comma; its words
            // join the across list for the five-letter check below.
            for (String w : c.getString(9).split(",")) {
                assertTrue(name + ": " + w + " down", runs.contains(w.toUpperCase()));
                words.add(w);
            }
            assertTrue(name + ": a word of five distinct letters", words.stream().anyMatch(w -> w.length() == 5 && w.chars().distinct().count() == 5));
            assertTrue(name + ": difficult", c.getInt(10) > 0);

            // The writer shares this database; the grid's '-' becomes ' ' before writing, and
            // writeCompletePercent must report the crossword complete.
            CwDBWriter writer = new CwDBWriter(db, c.getInt(0), c.getInt(1));
            writer.writeKeyLetters(new StringBuilder(key));
            writer.writeCwLetters(new StringBuilder(grid.replace('-', ' ')));
            assertTrue(name + ": the answer completes it", writer.writeCompletePercent());
        }
        c.close();
        // Every issue_screen yields exactly one cw_id-0 row, so the total row count must equal 32
        // plus the extra rows.
        assertEquals(32, files.size());
        assertTrue(several > 0);
        assertEquals(32 + several, rows);
    }

    /** The maximal runs of letters of two or more along lines: step moves along a line, next to the next line. */
    private static List<String> runs(String grid, int length, int lines, int step, int next) {
        List<String> runs = new ArrayList<>();
        for (int line = 0; line < lines; line++) {
            StringBuilder run = new StringBuilder();
            // i runs one step past the line, and that step reads as '-', so a run that reaches the
            // edge is still flushed. For example, the row "CR-NE" gives "CR" at the dash and "NE"
            // at the extra step.
            for (int i = 0; i <= length; i++) {
                char ch = i < length ? grid.charAt(line * next + i * step) : '-';
                if (ch != '-') {
                    run.append(ch);
                } else {
                    // Single letters between blocks are not words, so only runs of two or more are
                    // kept.
                    if (run.length() > 1)
                        runs.add(run.toString());
                    run.setLength(0);
                }
            }
        }
        return runs;
    }
}
