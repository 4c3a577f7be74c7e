/*
 * Builds an on-screen letter keyboard with one Cell per character of the alphabet string resource,
 * packed into rows inside nested vertical and horizontal scroll views. A cell click passes its
 * character to the ClickManager, which sets or autocompletes the letter and rechecks the puzzle.
 * After that, cells whose character occurs in the key's letters are repainted as used. setCw and
 * setKey must both be called before any click, because the click handler and checkUsed read them.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.root.keywords.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

public class Alphabet extends ViewGroup {
    private final Cell[] cells;
    ClickManager cm;
    Context context;
    Crossword cw;
    Key key;
    String strAlphabet, sp, issue, cw_id;
    int rowsNum;
    CellSettings abCellSettings;
    GameSettings gameSettings;

    /**
     * The handler passes the raw alphabet character at the clicked cell's index, not the
     * upper-cased text the cell shows. The Crashlytics user id and keys are refreshed on every
     * click, so a later crash report carries the current puzzle state.
     */
    View.OnClickListener abListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Cell cell = (Cell)view;
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            //Log:
            crashlytics.log("Alphabet: OnClick: view_id=" + cell.getCellId() + ", " + view.toString());

            crashlytics.setUserId(gameSettings.getUserId());
            crashlytics.setCustomKey("strAlphabet", strAlphabet);
            crashlytics.setCustomKey("cwId", cw_id);
            crashlytics.setCustomKey("cwIssue", issue);
            crashlytics.setCustomKey("CwComplete", cw.getCwLetters());
            crashlytics.setCustomKey("KeyComplete", key.getKeyLetters());
            int view_id = cell.getCellId();
            crashlytics.setCustomKey("view", view.toString());
            crashlytics.setCustomKey("view_id", view_id);

            // When autocomplete is on and set to run on letter entry, the letter goes through
            // completeLetter; otherwise it goes through setLetter. The match check, menu update
            // and used-letter repaint follow in both cases.
            if (gameSettings.getAutocompleteType() == GameSettings.AUTOCOMPLETE_TYPE_ON_ENTER_LETTER && gameSettings.getAutocomplete() == true) {
                cm.completeLetter(strAlphabet.substring(view_id, view_id + 1));
            } else {
                cm.setLetter(strAlphabet.substring(view_id, view_id + 1));
            }
            cm.checkMatch();
            cm.setClearLettersMenuItem();
            checkUsed();
        }
    };

    public Alphabet(Context context, String issue, String cw_id, ClickManager cm) {
        super(context);
        this.context = context;
        this.issue = issue;
        this.cw_id = cw_id;
        this.cm = cm;

        abCellSettings = new CellSettings(this.context, CellSettings.NAME_AB);

        strAlphabet = (String)getResources().getText(R.string.alphabet);
        sp = (String)getResources().getText(R.string.space);

        cells = new Cell[strAlphabet.length()];

        int cellWidth = abCellSettings.getCellWidth();
        float zoomCoef = abCellSettings.getZoomCoef();
        int display_width = getResources().getDisplayMetrics().widthPixels;
        int alphabetLength = getResources().getString(R.string.alphabet).length();
        int i, x = 0;
        int cellsInRow;

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.HORIZONTAL);
        ScrollView sv = new ScrollView(context);
        HorizontalScrollView hsv = new HorizontalScrollView(context);
        hsv.setLayoutParams(new LinearLayout.LayoutParams(display_width, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        hsv.setBackgroundColor(abCellSettings.getCBgEmpty());
        hsv.setHorizontalScrollBarEnabled(false);
        LinearLayout cols = new LinearLayout(context);
        cols.setOrientation(LinearLayout.VERTICAL);

        gameSettings = new GameSettings(context);
        boolean fullAb = gameSettings.getAlphabetFull();

        // In landscape with the panel at the left or right, a row fills only 40% of the screen
        // width: 1920 px and 60 px cells at zoom 1.0 give (int)(768 / 60) = 12. Otherwise the
        // short-alphabet setting puts every letter in one horizontally scrolling row, and the full
        // setting fits as many cells as the whole width allows.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                ((gameSettings.getPosition() == GameSettings.POSITION_RIGHT) || gameSettings.getPosition() == GameSettings.POSITION_LEFT)) {
            cellsInRow = (int) ((display_width * 0.4) / (cellWidth * zoomCoef));
        } else {
            if (fullAb == false)
                cellsInRow = alphabetLength;
            else
                cellsInRow = (int) (display_width / (cellWidth * zoomCoef));
        }

        // The inner loop advances i itself, so i is stepped back after each row to cancel the
        // outer i++. For example, 10 letters at 4 per row give rows of cells 0-3, 4-7 and 8-9, and
        // cells 3, 7 and 9 get the right border.
        for (i = 0; i < alphabetLength; i++) {
            LinearLayout fr = new LinearLayout(context);
            fr.setOrientation(LinearLayout.HORIZONTAL);
            for (x = 0; x < cellsInRow && i < alphabetLength; x++) {
                cells[i] = new Cell(context, abCellSettings);
                cells[i].setCellId(i);
                cells[i].setCellType(Cell.TYPE_AB);
                if (strAlphabet.length() == alphabetLength)
                    cells[i].setCellLet(strAlphabet.substring(i, i + 1).toUpperCase());
                if (cells[i].isBlank()) {
                    cells[i].setIcon(getResources().getDrawable(R.drawable.eraser));
                }
                // This marks the last cellsInRow cells, each the lowest in its column. With 10
                // letters at 4 per row that is cells 6-9, since the short last row leaves columns
                // 2 and 3 ending in the middle row.
                if (i > (alphabetLength - cellsInRow - 1))
                    cells[i].setCellColumnEnd();
                cells[i].setOnClickListener(abListener);
                fr.addView(cells[i]);
                i++;
                // i already points past the cell just added
                if (x == cellsInRow - 1 || i == alphabetLength)
                    cells[i-1].setCellRowEnd();
            }
            cols.addView(fr);
            i--;
        }
        // The row count, e.g. ceil(10 / 4) = 3, is what getAbHeight uses.
        rowsNum = (int)(Math.ceil((double)alphabetLength / cellsInRow));

        // The ScrollView holds the screen-wide HorizontalScrollView around the column of rows, so
        // the grid scrolls both ways.
        hsv.addView(cols);
        rows.addView(hsv);
        sv.addView(rows);
        addView(sv);
    }

    /**
     * Takes the full size offered whatever the measure mode, and forces each child to exactly that
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
            measureChild(child, childWidthMeasureSpec, childheightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(0, 0, w, h);
        }

    }

    /**
     * Repaints the used state at once, so a new key shows without waiting for a click.
     */
    public void setKey(Key key) {
        this.key = key;
        checkUsed();
    }

    public void setCw(Crossword cw) {
        this.cw = cw;
    }

    /**
     * Swaps the listener on every cell, so clicks no longer reach the letter-entry handler.
     */
    public void lock(View.OnClickListener listener) {
        for (int i = 0; i < strAlphabet.length(); i++)
            cells[i].setOnClickListener(listener);
    }

    /**
     * Height in pixels, e.g. 3 rows of 60 px cells at zoom 1.5 give 270.
     */
    public int getAbHeight() {
        return (int)(rowsNum * abCellSettings.getCellHeight() * abCellSettings.getZoomCoef());
    }

    /**
     * The scan starts at index 1, so cell 0 is never marked. A cell counts as used when its
     * character, as stored in the resource and not upper-cased, occurs in the key letters.
     * setCellUsed overwrites the background, which also drops any click highlight.
     */
    public void checkUsed() {
        String key_lets = key.getKeyLetters();
        for (int i = 1; i < strAlphabet.length(); i++) {
            if (key_lets.contains(strAlphabet.substring(i, i + 1))) {
                cells[i].setCellUsed(true);
                cells[i].invalidate();
            } else {
                cells[i].setCellUsed(false);
                cells[i].invalidate();
            }
        }
    }
}
