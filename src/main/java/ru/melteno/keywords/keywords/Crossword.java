/*
 * Builds a zoomable, scrollable crossword grid as a ViewGroup. A vertical LinearLayout of row
 * layouts holds one Cell per square and sits inside an AnyScroll child, and the Cells are stored
 * row-major in cells. The comma-separated number string sets each square's type and label, while
 * the cwLetters buffer holds the player's letters at the same indices and is saved through
 * dbWriter after each change. A listener remembers which cell was touched, and onTouchEvent turns
 * that into a cell selection for ClickManager when the finger barely moved; unless the keyword
 * setting is fixed, the same events also drive scrolling and pinch zoom. Sizes come either from
 * zoomCoef through initSizes and resize, or from the screen area in setAutoSize, and onMeasure
 * either recenters the grid or restores the saved scroll depending on started.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Vector;

import ru.melteno.keywords.keywords.data.CrosswordField;
import ru.melteno.keywords.keywords.data.CwDBWriter;
import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

public class Crossword extends ViewGroup {

    /**
     * One Cell per square, indexed row * cwNumOfColumns + column, and sized once to rows × columns
     * in the constructor.
     */
    public final Cell[] cells;
    /**
     * Indices of playable squares (tag zero or positive), added in row-major order while the grid
     * is built.
     */
    public Vector<Integer> cellsNoEmpty = new Vector<Integer>();
    public float cellWidth;
    public float cellHeight;
    /**
     * Unzoomed cell size read from CellSettings; the current size is this value times zoomCoef.
     */
    public float cellWidth_def;
    public float cellHeight_def;
    public float cwWidth;
    public float cwHeight;
    public int cwNumOfColumns;
    public int cwNumOfRows;
    /**
     * Scale applied to the default cell size; pinch zoom keeps it strictly between 0.5 and 2, and
     * setAutoSize derives it from the fitted cell size.
     */
    public float zoomCoef;
    public float cwWidth_old;
    public float cwHeight_old;
    Context context;
    LinearLayout crossword;
    CrosswordField field;
    StringBuilder cwLetters;
    /**
     * Solution string read at construction; markWrongs compares each cell's letter with the
     * character at the same index.
     */
    String cwComplete;
    String cwNumbers;
    /**
     * Snapshot of cwLetters taken by clearLetters so that cancelClearLetters can put the letters
     * back.
     */
    String _cwLetters;
    /**
     * Current scroll offset of the AnyScroll, written to dbWriter whenever touch or default
     * centering changes it.
     */
    int scrollX;
    int scrollY;
    AnyScroll scr;
    int lastAction = 0;
    /**
     * Position of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    float lastX = 0;
    float lastY = 0;
    float actionBarHeight;
    /**
     * While zero, each measure pass recenters the grid; otherwise the saved scrollX and scrollY
     * are reapplied.
     */
    int started = 0;

    /**
     * Last cell touched, set by cellTouchListener and read on ACTION_UP.
     */
    View touchedView;

    ClickManager cw_cm; //объект для связи (обработки нажатий)

    private CwDBWriter dbWriter;
    private ScaleGestureDetector scaleGestureDetector;

    CellSettings cwCellSettings;
    GameSettings gameSettings;

    /**
     * Only records which cell was touched and logs it; returning false means the listener itself
     * does not consume the event.
     */
    View.OnTouchListener cellTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            performClick();
            Cell currentCell = (Cell) v;
            FirebaseCrashlytics.getInstance().log("Crossword: onTouch: view_id=" + currentCell.getCellId() + ", " + v.toString());
            touchedView = v;
            return false;
        }
    };

    /**
     * cwNumbers and cwLetters must each cover at least rowNum * columnNum squares. The
     * StringBuilder is kept by reference, so letter edits made here show up in the caller's
     * buffer. initSizes must run before drawCrossword because the layouts take their sizes from
     * cwWidth and cwHeight.
     */
    public Crossword(Context context, int columnNum, int rowNum, String cwNumbers, StringBuilder cwLetters, int scrollX, int scrollY, ClickManager cw_cm, CwDBWriter dbWriter, GameSettings gameSettings) {
        super(context);

        this.context = context;
        this.cwNumOfColumns = columnNum;
        this.cwNumOfRows = rowNum;
        this.cwNumbers = cwNumbers;
        this.cwLetters = cwLetters;
        this.cwComplete = dbWriter.readCwComplete();
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.cw_cm = cw_cm;
        this.dbWriter = dbWriter;
        this.gameSettings = gameSettings;

        this.cwCellSettings = new CellSettings(this.context, CellSettings.NAME_CW);

        cells = new Cell[rowNum * columnNum];

        scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureListener());

        this.cellWidth_def = cwCellSettings.getCellWidth();
        this.cellHeight_def = cwCellSettings.getCellHeight();
        this.zoomCoef = cwCellSettings.getZoomCoef();
        this.cwWidth_old = this.cwWidth;
        this.cwHeight_old = this.cwHeight;

        initSizes();
        drawCrossword();

    }

    private void initSizes() {
        //sizes
        this.cellWidth = this.cellWidth_def * this.zoomCoef;
        this.cellHeight = this.cellHeight_def * this.zoomCoef;
        this.cwWidth = this.cwNumOfColumns * this.cellWidth;
        this.cwHeight = this.cwNumOfRows * this.cellHeight;
    }

    private void drawCrossword() {
        scr = new AnyScroll(context);
        scr.setFieldSize(cwWidth, cwHeight);

        // One tag per square in row-major order: 0 is a playable square without a number, a
        // positive value is shown as the square's number, and a negative value makes an empty
        // square. A tag that is not an integer makes parseInt throw.
        String[] tags = cwNumbers.split(",");

        crossword = new LinearLayout(context);
        crossword.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams crosswordLP = new LinearLayout.LayoutParams((int) this.cwWidth, (int) this.cwHeight);
        crossword.setLayoutParams(crosswordLP);

        for (int i = 0; i < cwNumOfRows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < cwNumOfColumns; j++) {
                cells[i * cwNumOfColumns + j] = new Cell(context, cwCellSettings);
                cells[i * cwNumOfColumns + j].setCellId(i * cwNumOfColumns + j);
                // Example with 5 columns: row 1, column 2 is index 1 * 5 + 2 = 7, so it takes
                // tags[7] and the character at position 7 of cwLetters.
                if (Integer.parseInt(tags[i * cwNumOfColumns + j]) == 0) {
                    cells[i * cwNumOfColumns + j].setCellNum("");
                    cells[i * cwNumOfColumns + j].setCellLet(cwLetters.substring(i * cwNumOfColumns + j, i * cwNumOfColumns + j + 1));
                    cells[i * cwNumOfColumns + j].setCellType(Cell.TYPE_CW);
                    cellsNoEmpty.add(i * cwNumOfColumns + j);
                } else if (Integer.parseInt(tags[i * cwNumOfColumns + j]) > 0) {
                    cells[i * cwNumOfColumns + j].setCellNum(tags[i * cwNumOfColumns + j]);
                    cells[i * cwNumOfColumns + j].setCellLet(cwLetters.substring(i * cwNumOfColumns + j, i * cwNumOfColumns + j + 1));
                    cells[i * cwNumOfColumns + j].setCellType(Cell.TYPE_CW);
                    cellsNoEmpty.add(i * cwNumOfColumns + j);
                } else {
                    cells[i * cwNumOfColumns + j].setCellNum("");
                    cells[i * cwNumOfColumns + j].setCellLet("");
                    cells[i * cwNumOfColumns + j].setCellEmpty();
                }

                //настраиваем границы клетки, без этого куча "отдельных" клеток
                if (j == cwNumOfColumns - 1) {
                    cells[i * cwNumOfColumns + j].setCellRowEnd();
                }
                if (i == cwNumOfRows - 1) {
                    cells[i * cwNumOfColumns + j].setCellColumnEnd();
                }
                // Every cell reports touches to the shared listener, which feeds touchedView.
                cells[i * cwNumOfColumns + j].setOnTouchListener(cellTouchListener);
                cells[i * cwNumOfColumns + j].drawCell(cwCellSettings);
                row.addView(cells[i * cwNumOfColumns + j]);
            }

            crossword.addView(row);
        }

        scr.addView(crossword);
        this.addView(scr);

    }

    /**
     * Takes the size the parent offers and forces every child to exactly that size, so the
     * AnyScroll fills this view and the grid scrolls inside it. Scroll is then set on every
     * measure pass: recentered while started is zero, otherwise restored from scrollX and scrollY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        final int count = getChildCount();

        for (int j = 0; j < count; j++) {
            View ch = getChildAt(j);
            measureChild(ch, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }

        if (started == 0) {
            cwScrollDef();
        } else {
            scr.scrollTo(scrollX, scrollY);
        }

    }

    private void cwScrollDef() {
        // Centers the grid when it is smaller than the scroll view, and otherwise starts at the
        // origin. Example: a scroll view 1080 wide and a grid 800 wide give -(1080 - 800) / 2 =
        // -140, shifting the content 140 pixels right; a grid 1500 wide gives 210, which min caps
        // at 0.
        scr.scrollTo(Math.min(0, (int) (-1 * (scr.getWidth() - this.cwWidth) / 2)), Math.min(0, (int) (-1 * (scr.getHeight() - this.cwHeight) / 2)));
        scrollX = scr.getScrollX();
        scrollY = scr.getScrollY();
        // The centered offset is saved so that later restores use it.
        dbWriter.writeScrollXY(scrollX, scrollY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int j = 0; j < childCount; j++) {
            final View ch = this.getChildAt(j);
            // Every child is placed at the top-left corner with its measured size; the scroll view
            // positions the grid within itself.
            ch.layout(0, 0, ch.getMeasuredWidth(), ch.getMeasuredHeight());
        }

        // Because invalidate is overridden below, this call refreshes the non-empty cells.
        this.invalidate();
    }

    /**
     * Applies the current cellWidth and cellHeight to every cell and to the grid, so callers must
     * update those first, as initSizes does. Cells take truncated sizes while the grid takes the
     * ceiling, so the grid is never smaller than its fractional size.
     */
    public void resize() {

        for (int j = 0; j < cwNumOfRows * cwNumOfColumns; j++) {
            cells[j].setLayoutParams(new LinearLayout.LayoutParams((int) this.cellWidth, (int) this.cellHeight));
            cells[j].drawCell(this.cwCellSettings);
        }

        scr.setFieldSize(cwWidth, cwHeight);
        crossword.setLayoutParams(new LinearLayout.LayoutParams((int) Math.ceil(cwWidth), (int) Math.ceil(cwHeight)));
    }

    /**
     * Fits the whole grid into the free screen area below the action bar. In standard position or
     * portrait, the keyboard and alphabet panels are also subtracted; otherwise the grid gets 60%
     * of the screen width. It sets square cells, derives zoomCoef from them and stores a centering
     * scroll, but does not apply or save that scroll.
     */
    public void setAutoSize(float actionBar) {
        this.actionBarHeight = actionBar;
        //кроссворд целиком должен быть виден - ставим автоматический размер
        float height = 0;
        float width = 0;

        if (gameSettings.getPosition() == GameSettings.POSITION_STANDARD || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = context.getResources().getDisplayMetrics().heightPixels - actionBarHeight - cw_cm.getKeyHeight() - cw_cm.getAlphabetHeight();
            width = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            height = context.getResources().getDisplayMetrics().heightPixels - actionBarHeight;
            width = (float) (context.getResources().getDisplayMetrics().widthPixels * 0.6);
        }

        //чтобы поместить в эту область кроссворд, делим ее на ширины и высоты кроссворда, сравниваем
        float cellSize = height / this.cwNumOfRows;
        if (!(cellSize * this.cwNumOfColumns <= width)) {
            cellSize = width / this.cwNumOfColumns;
        }
        this.cellWidth = cellSize;
        this.cellHeight = cellSize;

        this.cwWidth = this.cwNumOfColumns * cellSize;
        this.cwHeight = this.cwNumOfRows * cellSize;

        // Zoom is expressed relative to the first cell's default size, so later pinch zoom
        // continues from the fitted scale.
        this.zoomCoef = cellSize / cells[0].getCellSizeDef();

        for (int j = 0; j < cwNumOfRows * cwNumOfColumns; j++) {
            cells[j].setLayoutParams(new LinearLayout.LayoutParams((int) this.cellWidth, (int) this.cellHeight));
            cells[j].invalidateCell(this.zoomCoef);
        }

        scr.setFieldSize(cwWidth, cwHeight);
        crossword.setLayoutParams(new LinearLayout.LayoutParams((int) this.cwWidth, (int) this.cwHeight));

        // Continuing the example, the grid is 1000 × 667, so scrollX is 0 and scrollY is (667 -
        // 1200) / 2 = -266, which moves the grid down to the vertical middle.
        this.scrollX = (int) ((cwWidth - width) / 2);
        this.scrollY = (int) ((cwHeight - height) / 2);

    }

    /**
     * Returns to the zoom saved in CellSettings, rebuilds sizes and layouts in
     * initSizes-then-resize order, redraws every cell, and recenters and saves the scroll.
     */
    public void setCustomSize() {
        this.zoomCoef = this.cwCellSettings.getZoomCoef();
        initSizes();
        resize();
        for (Cell cell : this.cells) {
            cell.invalidateCell(true);
        }
        cwScrollDef();
    }

    /**
     * Always returns true, so this view keeps receiving the rest of a gesture. Nothing is handled
     * when performClick returns true, which for an Android View means an OnClickListener attached
     * to this view was called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        if (!performClick()) {
            //здесь хранится у нас последнее нажатие, чтобы не отлавливать нажатие зума
            final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Crossword: onTouchEvent");
            // Crash report context is refreshed on every event, so a failure records the grid, its
            // letters and both touch points.
            crashlytics.setUserId(cw_cm.getUserId());
            crashlytics.setCustomKey("lastX", this.lastX);
            crashlytics.setCustomKey("lastY", this.lastY);
            crashlytics.setCustomKey("newX", event.getX());
            crashlytics.setCustomKey("newY", event.getY());
            crashlytics.setCustomKey("cwId", dbWriter.cwIdString());
            crashlytics.setCustomKey("cwIssue", dbWriter.issueString());
            crashlytics.setCustomKey("cwLetters", cwLetters.toString());
            crashlytics.setCustomKey("cells_length", cells.length);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.lastX = event.getX();
                this.lastY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // A tap is an ACTION_UP within 10 pixels of the ACTION_DOWN point on both axes.
                // Example: down at (100, 200) and up at (105, 208) selects a cell, while up at
                // (115, 200) counts as a drag.
                if (StrictMath.abs(event.getX() - this.lastX) < 10 && StrictMath.abs(event.getY() - this.lastY) < 10) {

                    if (touchedView != null) {
                        // The view's id serves as an index into cells; ids outside 0 to
                        // cells.length - 1 are ignored, and so are empty squares.
                        int id = touchedView.getId();
                        crashlytics.setCustomKey("touchedView", touchedView.toString());
                        crashlytics.setCustomKey("touchedView_id", id);
                        if (id >= 0 && id < cells.length) {
                            if (!cells[id].isEmpty()) {
                                cw_cm.setCellClicked(cells[id]);
                            }
                        }
                    }

                }

            }

            // When the keyword setting is fixed, the grid neither scrolls nor zooms. Otherwise
            // every event goes to the scroll view and the scale detector, and the resulting offset
            // is saved each time.
            if (!this.gameSettings.getKeywordFixed()) {

                scr.anyScrollTouch(event);
                this.scrollX = scr.getScrollX();
                this.scrollY = scr.getScrollY();
                dbWriter.writeScrollXY(this.scrollX, this.scrollY);

                scaleGestureDetector.onTouchEvent(event);

                lastAction = event.getAction();
            }

        }

        return true;

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Same as the five-argument form with saving turned on.
     */
    public void setLetter(String cwLetter, int target, String issue, String cwId) {
        setLetter(cwLetter, target, issue, cwId, true);
    }

    /**
     * Sets the letter at index target and copies the cell's stored letter into cwLetters at the
     * same index, so the cell must hold at least one character afterwards or charAt(0) throws.
     * With saveFlag false, the buffer changes but nothing is written to dbWriter.
     */
    public void setLetter(String cwLetter, int target, String issue, String cwId, boolean saveFlag) {
        cells[target].setCellLet(cwLetter);
        cells[target].invalidate();
        cwLetters.setCharAt(target, cells[target].getLet().charAt(0));
        if (saveFlag) {
            dbWriter.writeCwLetters(cwLetters);
        }
    }

    public void setCellClicked(int cell, boolean click) {
        cells[cell].setClicked(click);
    }

    public int cellNumber(int cell) {
        return this.cells[cell].getNum();
    }

    /**
     * Attaches the listener to the scroll view that hosts the grid.
     */
    public void lock(View.OnClickListener ocl) {
        scr.setOnClickListener(ocl);
    }

    public String getCwLetters() {
        return cwLetters.toString();
    }

    @Override
    public void invalidate() {
        for (Cell currCell : cells) {
            if (!currCell.isEmpty()) {
                currCell.invalidate();
            }
        }
    }

    /**
     * Clears every cell that is not finished, not empty, not blank and holds a letter, writing
     * Cell.EMPTY_SYMBOL into cwLetters for each one, then saves once. The previous buffer is kept
     * in _cwLetters for cancelClearLetters.
     */
    public void clearLetters() {
        this._cwLetters = cwLetters.toString();
        for (int i = 0; i < cells.length; i++) {
            if (!cells[i].isFinish() && !cells[i].isEmpty() && !cells[i].isBlank() && !cells[i].getLet().equals("")) {
                cells[i].setCellLet("");
                cells[i].invalidate();
                cwLetters.setCharAt(i, Cell.EMPTY_SYMBOL);
            }
        }
        dbWriter.writeCwLetters(cwLetters);
    }

    public void cancelClearLetters() {
        // Refills the StringBuilder in place, so the one passed to the constructor sees the
        // restored letters too.
        this.cwLetters.replace(0, this.cwLetters.length(), this._cwLetters);
        // Must follow clearLetters, since _cwLetters is only set there. Every non-finished cell
        // gets its snapshot letter back, including squares that were not cleared.
        for (int i = 0; i < cells.length; i++) {
            if (!cells[i].isFinish()) {
                cells[i].setCellLet(this._cwLetters.substring(i, i + 1));
                cells[i].invalidate();
            }
        }
        dbWriter.writeCwLetters(cwLetters);
    }

    public int getSize() {
        return this.cwNumOfColumns * this.cwNumOfRows;
    }

    public Cell getCell(int id) {
        return cells[id];
    }

    /**
     * A nonzero value makes onMeasure restore the saved scroll instead of recentering.
     */
    void setStarted(int start) {
        this.started = start;
    }

    public void markWrongs() {
        for (int i = 0, len = this.cells.length; i < len; i++) {
            // Requires cwComplete to be at least as long as cells; empty squares are skipped even
            // when their characters differ.
            if (!this.cells[i].getLet().equals(this.cwComplete.substring(i, i + 1)) && !this.cells[i].isEmpty()) {
                cells[i].setWrong();
            }
        }
    }

    /**
     * Pinch zoom handler that rescales every cell while the keyword setting is not fixed, saving
     * each accepted zoom to CellSettings.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!gameSettings.getKeywordFixed()) {
                FirebaseCrashlytics.getInstance().log("Crossword: onScale");
                float scaleFactor = detector.getScaleFactor();

                // A step is applied only if the new zoom stays strictly between 0.5 and 2.
                // Example: zoomCoef 1.8 with scale factor 1.2 gives 2.16 and is ignored, while a
                // factor of 1.1 gives 1.98 and is applied.
                if (zoomCoef * scaleFactor > 0.5 && zoomCoef * scaleFactor < 2) {
                    Log.i("time_check_match", "329");
                    zoomCoef *= scaleFactor;
                    cwCellSettings.setZoomCoef(zoomCoef);
                    initSizes();
                    resize();
                    for (Cell cell : cells) {
                        cell.invalidateCell(true);
                    }
                }
                invalidate();
            }
            // Returning true makes the detector measure the next factor from the current span, so
            // a rejected step is dropped rather than built up.
            return true;
        }
    }

}
