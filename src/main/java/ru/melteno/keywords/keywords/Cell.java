/*
 * Draws one grid square: a background colour, top and left borders plus right and bottom ones at
 * row and column ends, a corner number and a letter, or an icon instead of all of these. Colours
 * come from the CellSettings given at construction. Base letter and background colours are kept
 * apart so state setters can switch to a state colour and back. Sizes are settings values times a
 * zoom coefficient. Most setters only change fields, so callers must invalidate to repaint.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.root.keywords.R;

import ru.melteno.keywords.keywords.settings.CellSettings;

public class Cell extends View {
    protected int id;
    protected int type;
    /**
     * The underscored colours hold the base letter and background from settings, and state setters
     * revert to them when a state is switched off.
     */
    protected int cNum, cLet, cLet_error, cLet_finish, cLet_neutral, cRect, cBg, cBg_empty, cBg_onclick, cBg_conflict, cBg_used, _cLet, _cBg;
    protected float cellWidth, cellHeight, zoomCoef;
    protected double numSize, letSize;
    protected String let, num;
    protected Paint pNum, pLet, pRect;
    protected SharedPreferences cwSettings;
    protected boolean finished, zoomCoefIsSet, rowEnd, colEnd, bgEmpty;
    CellSettings cellSettings;
    private boolean errorCell, neutralCell, conflictCell, usedCell, wrongCell;

    public Drawable icon;

    public static int TYPE_NONE = -1;
    public static int TYPE_CW = 1;
    public static int TYPE_KEY = 0;
    public static int TYPE_AB = 2;

    /**
     * This is a letter value that isBlank treats as empty, as it does a space and the space string
     * resource.
     */
    public static char EMPTY_SYMBOL = '!';
    public static String EMPTY_SYMBOL_STR = "!";

    public Cell(Context context, CellSettings cellSettings) {
        super(context);
        this.num = "";
        this.let = "";
        this.icon = null;
        this.finished = false;
        this.pNum = new Paint();
        this.pLet = new Paint();
        this.pRect = new Paint();
        this.zoomCoefIsSet = false;
        this.bgEmpty = false;
        this.rowEnd = false;
        this.colEnd = false;
        errorCell = false;
        neutralCell = false;
        conflictCell = false;
        usedCell = false;
        this.cellSettings = cellSettings;

        init();
        // The zoom is taken from the settings here, while the other constructor takes it
        // explicitly. Sizes stay 0 until setMeasure, setZoomCoef or invalidateCell computes them.
        zoomCoef = cellSettings.getZoomCoef();
    }

    public Cell(Context context, CellSettings cellSettings, float zoomCoef) {
        super(context);
        this.num = "";
        this.let = "";
        this.icon = null;
        this.finished = false;
        this.pNum = new Paint();
        this.pLet = new Paint();
        this.pRect = new Paint();
        this.zoomCoefIsSet = false;
        this.bgEmpty = false;
        this.rowEnd = false;
        this.colEnd = false;
        errorCell = false;
        neutralCell = false;
        conflictCell = false;
        usedCell = false;

        this.cellSettings = cellSettings;
        init();
        this.zoomCoef = zoomCoef;
    }

    private void init() {
        cNum = cellSettings.getCNum();
        cLet = cellSettings.getCLet();
        cLet_error = cellSettings.getCLetError();
        cLet_finish = cellSettings.getCLetFinish();
        cLet_neutral = Color.BLUE;
        _cLet = cLet;
        cRect = cellSettings.getCRect();
        cBg = cellSettings.getCBg();
        _cBg = cBg;
        cBg_empty = cellSettings.getCBgEmpty();
        cBg_onclick = cellSettings.getCBgOnclick();
        cBg_conflict = cellSettings.getCBgConflict();
        cBg_used = cellSettings.getCBgUsed();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the size held from the last computation and only afterwards recomputes it from
        // the settings and zoom.
        this.setMeasuredDimension((int)cellWidth, (int)cellHeight);
        setMeasure();
    }

    protected void setMeasure() {
        cellWidth = cellSettings.getCellWidth() * zoomCoef;
        cellHeight = cellSettings.getCellHeight() * zoomCoef;
        numSize = cellSettings.getNumSize() * zoomCoef;
        letSize = cellSettings.getLetSize() * zoomCoef;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        pNum.setColor(cNum);
        pNum.setTextSize((float)numSize);
        pLet.setColor(cLet);
        pLet.setTextSize((float)letSize);
        pRect.setColor(cRect);

        // When an icon is set, it becomes the view background and no colour, border or text is
        // drawn.
        if (this.icon == null) {
            if (bgEmpty == false) {
                //Красим в красный, если клетка неверно заполнена и не нажата (нажатие перекрашивает в cBg_onclick)
                if (wrongCell == true && cBg != cBg_onclick)
                    canvas.drawColor(getResources().getColor(R.color.cWrong));
                else
                    //В базовом случае красим как обычную клетку
                    canvas.drawColor(cBg);
            } else {
                canvas.drawColor(cBg_empty);
            }
            // Each cell draws only its top and left edges. A row-end or column-end cell adds its
            // right or bottom line one pixel inside its bounds.
            canvas.drawLine(0, 0, cellWidth, 0, pRect);
            canvas.drawLine(0, 0, 0, cellHeight, pRect);

            if (rowEnd == true) {
                canvas.drawLine(cellWidth - 1, 0, cellWidth - 1, cellHeight, pRect);
            }
            if (colEnd == true)
                canvas.drawLine(cellWidth, cellHeight - 1, 0, cellHeight - 1, pRect);
            if (bgEmpty == false) {
                // The number's baseline sits numSize below the top. The letter is drawn at 32% of
                // the width and 80% of the height, e.g. at (19.2, 48) in a 60 px cell.
                canvas.drawText(num, 1, (float) numSize, pNum);
                if (isBlank() == false) {
                    canvas.drawText(let, (float)(cellWidth * 0.32), (float)(cellHeight * 0.8), pLet);
                }
            }
        } else {
            setBackground(icon);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void drawCell(CellSettings cellSettings) {
        this.invalidate();
    }

    private void getCellSettings2() {
        cellWidth = cellSettings.getCellWidth() * zoomCoef;
        cellHeight = cellSettings.getCellHeight() * zoomCoef;
        numSize = cellSettings.getNumSize() * zoomCoef;
        letSize = cellSettings.getLetSize() * zoomCoef;
    }

    public void setZoomCoef(float zoomCoef) {
        this.zoomCoefIsSet = true;
        this.zoomCoef = zoomCoef;
        cellWidth = cellSettings.getCellWidth() * zoomCoef;
        cellHeight = cellSettings.getCellHeight() * zoomCoef;
        numSize = cellSettings.getNumSize() * zoomCoef;
        letSize = cellSettings.getLetSize() * zoomCoef;
    }

    public float getCellSizeDef() {
        return cellSettings.getCellWidth();
    }

    public void setCellId(int id) {
        this.id = id;
    }

    /**
     * Overrides View.getId to return the index from setCellId rather than the framework view id.
     */
    public int getId() {
        return id;
    }

    public int getCellId() {
        return this.id;
    }

    public void setCellType(int type) {
        this.type = type;
    }

    public int getCellType() {
        return type;
    }

    public void setCellNum(String num) {
        this.num = num;
    }

    /**
     * Returns -1 for an empty number; any other non-numeric text throws NumberFormatException.
     */
    public int getNum() {
        return !num.equals("") ? Integer.parseInt(num) : -1;
    }

    //Установка цвета фона для onclick события
    public void setClicked(boolean clicked) {
        // The clicked, conflict and used setters all write cBg, so the last one called wins.
        // Switching any of them off restores the base background even if another state is still
        // on.
        cBg = clicked == true ? cBg_onclick : _cBg;
        this.invalidate();
    }

    /**
     * A finished cell keeps its letter, but the wrong mark is cleared either way.
     */
    public void setCellLet(String let) {
        if (finished != true)
            this.let = let;
        wrongCell = false;
    }

    public String getLet() {
        return this.let;
    }

    public void setCellEmpty() {
        bgEmpty = true;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        invalidate();
    }

    public void setCellError(boolean error) {
        cLet = error == true ? cLet_error : _cLet;
        errorCell = error;
    }

    public void setCellFinish() {
        cLet = cLet_finish;
        finished = true;
    }

    public void setCellNeutral(boolean neutral) {
        cLet = neutral == true ? cLet_neutral : _cLet;
        neutralCell = neutral;
    }

    public void setCellConflict(boolean conflict) {
        cBg = conflict == true ? cBg_conflict : _cBg;
        conflictCell = conflict;
    }

    public void setCellUsed(boolean used) {
        cBg = used == true ? cBg_used : _cBg;
        usedCell = used;
    }

    public boolean isEmpty() {
        return bgEmpty;
    }

    public boolean isError() {
        return errorCell;
    }

    public boolean isNeutral() { return neutralCell; }

    /**
     * This is judged by the current letter colour, so a later setCellError or setCellNeutral call
     * makes it false while the finished flag stays set.
     */
    public boolean isFinish() {
        return cLet == cLet_finish;
    }

    public boolean isBlank() {
        return let.equals(" ") || let.equals(EMPTY_SYMBOL_STR) || let.equals(getResources().getString(R.string.space));
    }

    public boolean isWrong() {
        return wrongCell;
    }

    public void setWrong() {
        wrongCell = true;
        invalidate();
    }

    public void setCellRowEnd() {
        this.rowEnd = true;
    }

    public void setCellColumnEnd() {
        this.colEnd = true;
    }

    /**
     * Unlike setZoomCoef, this leaves zoomCoefIsSet unchanged.
     */
    public void invalidateCell(float zoomCoef) {
        this.zoomCoef = zoomCoef;
        setMeasure();
        this.invalidate();
    }

    /**
     * With reset true the zoom returns to the settings value before the sizes are recomputed;
     * otherwise the current zoom is kept.
     */
    public void invalidateCell(boolean reset) {
        if (reset == true)
            this.zoomCoef = cellSettings.getZoomCoef();
        setMeasure();
        this.invalidate();
    }
}
