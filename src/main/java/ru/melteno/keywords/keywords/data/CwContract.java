/*
 * Holds the table and column names that the database helper and writer use to build and query the
 * single keywords table.
 */
package ru.melteno.keywords.keywords.data;

import android.provider.BaseColumns;

public class CwContract {

    /**
     * Each constant is an SQL column name. The helper's create statement uses these constants,
     * while the writer spells several of the same names as literals, so a rename has to be made in
     * both.
     */
    public static final class KeywordDB implements BaseColumns{

        public static final String TABLE_NAME = "keywords";
        /**
         * Redeclaring _ID hides the inherited BaseColumns._ID, so KeywordDB._ID resolves to "id"
         * rather than "_id".
         */
        public static final String _ID = "id";
        public static final String ISSUE = "issue";
        public static final String CW_ID = "cw_id";
        public static final String CW_WIDTH = "cw_width";
        public static final String CW_HEIGHT = "cw_height";
        public static final String CW_NUMBERS = "cw_numbers";
        public static final String CW_COMPLETE = "cw_complete";
        public static final String KEY_COMPLETE = "key_complete";
        public static final String CW_LETTERS = "cw_letters";
        public static final String KEY_LETTERS = "key_letters";
        public static final String KEY_LENGTH = "key_length";
        public static final String HINT_LETTERS = "hint_letters";
        public static final String COMPLETE_PERCENT = "complete_percent";
        public static final String HOR_WORDS = "hor_words";
        public static final String VER_WORDS = "ver_words";
        public static final String STARTED = "started";
        public static final String SCROLL_X = "scroll_x";
        public static final String SCROLL_Y = "scroll_y";
        public static final String CELL_CLICKED_ID = "cell_clicked_id";
        public static final String CELL_CLICKED_TYPE = "cell_clicked_type";
        public static final String OPEN_START_WORD = "open_start_word";
        /**
         * DIFFICULT and ISSUE_SCREEN are filled only by the versioned XML format; rows from the
         * older format keep the column default of 0.
         */
        public static final String DIFFICULT = "difficult";
        public static final String ISSUE_SCREEN = "issue_screen";
    }
}
