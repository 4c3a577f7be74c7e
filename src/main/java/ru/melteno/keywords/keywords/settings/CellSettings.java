/*
 * Holds the colours, cell size and text sizes used to draw a grid of letter cells, for one of
 * three named setting sets kept in SharedPreferences. The constructor first fills the default
 * fields from colour resources and the screen width, chosen by the set name. It then reads the
 * current values in getParams and writes defaults back to storage. Colours are rewritten with
 * defaults on every construction, while sizes and coefficients are stored only when missing.
 * Callers read the result through getters, and only the zoom coefficient can be changed and saved
 * afterwards.
 */
package ru.melteno.keywords.keywords.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.example.root.keywords.R;

public class CellSettings{

    /**
     * Each NAME_ value is both the SharedPreferences file name and the string that picks a branch
     * in getDefaultParams; any other name matches no branch and leaves every default at 0.
     */
    public static String NAME_AB = "ab_settings";
    public static String NAME_CW = "cw_settings";
    public static String NAME_KEY = "key_settings";

    /**
     * Divisor for the screen size: 1080 pixels / 10.2 gives cells about 105.88 pixels wide, a
     * little under a tenth of the screen.
     */
    private float columnsNum;
    private boolean cellClicked;

    //--------------------------------------------------------------
    //загальні налаштування
    private Context context;
    /**
     * Private preference file named after name; every read and write in this class goes through
     * it.
     */
    private SharedPreferences sharedPreferences;
    private String name;
    //-------------------------------------------------------------
    //параметри збережені для всіх кросвордів
    private int cNum; //колір чисел
    private int cLet; //колір букв
    private int cLetError; //колір букв "error"
    private int cLetFinish; //колір букв на закінченому кросворді
    private int cRect; // колір рамок клітинок

    private int cBg; //колір заднього фону
    private int cBgEmpty; //колір кліток для букв
    private int cBgUsed; //колір заповнених кліток
    private int cBgOnclick; //колір клітытнки на яку клікнули
    private int cBgConflict; //колір клітинок яки дають друге слово
    //-------------------------------------------------------------
    //параметри по умолчанию
    private int cNumDef; //колір чисел
    private int cLetDef; //колір букв
    private int cLetErrorDef; //колір букв "error"
    private int cLetFinishDef; //колір букв на закінченому кросворді
    private int cRectDef; // колір рамок клітинок

    private int cBgDef; //колір заднього фону
    private int cBgEmptyDef; //колір кліток для букв
    private int cBgUsedDef; //колір заповнених кліток
    private int cBgOnclickDef; //колір клітытнки на яку клікнули
    private int cBgConflictDef; //колір кліток у яки два слова
    //------------------------------------------------------------
    //параметри розмірів кліток
    private float cellHeight;
    private float cellWidth;
    /**
     * Text sizes in pixels, computed in getParams as cell height times numSizeCoef or letSizeCoef.
     */
    private double numSize;
    private double letSize;
    private double numSizeDef;
    private double letSizeDef;
    //------------------------------------------------------------
    //параметри по умолчанию
    private float cellHeightDef;
    private float cellWidthDef;
    /**
     * Fractions of cell height for number and letter text: .3 and .7 by default, with .0 for
     * numbers in the AB set.
     */
    private float numSizeCoefDef;
    private float letSizeCoefDef;
    //------------------------------------------------------------
    //коефілиєнт приближення
    private float zoomCoef;
    private float numSizeCoef;
    private float letSizeCoef;
    /**
     * Default zoom is 1 in every named branch.
     */
    private float zoomCoefDef;

    public CellSettings(Context context, String name){

        // Must be set before getDefaultParams and getParams run, because both divide by it.
        columnsNum = 10.2f;
        cellClicked = false;

        this.context = context;
        this.name = name;
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        //запам"ятовуємо значення по умолчанню для цій кліти
        getDefaultParams();
        // Defaults must be filled first, because getParams uses them as fallbacks for absent keys;
        // getParams also runs before the writes below, so the fields hold the values stored before
        // this call.
        getParams();

        //кольори зберігаємо по умолчанню, розміри - лише якщо їх ще немає
        sharedPreferences.edit().putInt("cNum", this.cNumDef).apply();
        sharedPreferences.edit().putInt("cLet", this.cLetDef).apply();
        sharedPreferences.edit().putInt("cLet_error", this.cLetErrorDef).apply();
        sharedPreferences.edit().putInt("cLet_finish", this.cLetFinishDef).apply();
        sharedPreferences.edit().putInt("cRect", this.cRectDef).apply();
        sharedPreferences.edit().putInt("cBg", this.cBgDef).apply();
        sharedPreferences.edit().putInt("cBg_empty", this.cBgEmptyDef).apply();
        sharedPreferences.edit().putInt("cBg_used", this.cBgUsedDef).apply();
        sharedPreferences.edit().putInt("cBg_onclick", this.cBgOnclickDef).apply();
        sharedPreferences.edit().putInt("cBg_conflict", this.cBgConflictDef).apply();
        // Size values are truncated to int before storage, so 105.88 is stored as 105; getParams
        // never reads these two keys back.
        if(!sharedPreferences.contains("cellWidth"))
            sharedPreferences.edit().putInt("cellWidth", (int)this.cellWidthDef).apply();
        if(!sharedPreferences.contains("cellHeight"))
            sharedPreferences.edit().putInt("cellHeight", (int)this.cellHeightDef).apply();
        if(!sharedPreferences.contains("numSizeCoef"))
            sharedPreferences.edit().putFloat("numSizeCoef", this.numSizeCoefDef).apply();
        if(!sharedPreferences.contains("letSizeCoef"))
            sharedPreferences.edit().putFloat("letSizeCoef", this.letSizeCoefDef).apply();
        if(!sharedPreferences.contains("zoomCoef"))
            sharedPreferences.edit().putFloat("zoomCoef", this.zoomCoefDef).apply();
    }

    //сбрасываем настройи к стандартимы
    public void setDefault(){
        // Writes every default unconditionally, sizes included, but only to storage: the fields of
        // this instance keep their values until a new CellSettings reads them.
        sharedPreferences.edit().putInt("cNum", this.cNumDef).apply();
        sharedPreferences.edit().putInt("cLet", this.cLetDef).apply();
        sharedPreferences.edit().putInt("cLet_error", this.cLetErrorDef).apply();
        sharedPreferences.edit().putInt("cLet_finish", this.cLetFinishDef).apply();
        sharedPreferences.edit().putInt("cRect", this.cRectDef).apply();
        sharedPreferences.edit().putInt("cBg", this.cBgDef).apply();
        sharedPreferences.edit().putInt("cBg_empty", this.cBgEmptyDef).apply();
        sharedPreferences.edit().putInt("cBg_used", this.cBgUsedDef).apply();
        sharedPreferences.edit().putInt("cBg_onclick", this.cBgOnclickDef).apply();
        sharedPreferences.edit().putInt("cBg_conflict", this.cBgConflictDef).apply();
        sharedPreferences.edit().putInt("cellWidth", (int)this.cellWidthDef).apply();
        sharedPreferences.edit().putInt("cellHeight", (int)this.cellHeightDef).apply();
        sharedPreferences.edit().putFloat("numSizeCoef", this.numSizeCoefDef).apply();
        sharedPreferences.edit().putFloat("letSizeCoef", this.letSizeCoefDef).apply();
        sharedPreferences.edit().putFloat("zoomCoef", this.zoomCoefDef).apply();
    }

    /**
     * The CW and KEY branches set the same kinds of colours from their own resources. AB sets a
     * used-cell colour instead of error, finish and conflict colours, which stay 0, and takes its
     * on-click colour from the CW resource.
     */
    private void getDefaultParams(){
        if(name.equals(NAME_CW)){
            // Width and height default to screen width / 10.2 regardless of orientation, for
            // example 720 / 10.2 ≈ 70.6 pixels.
            this.cellWidthDef = this.cellHeightDef = context.getResources().getDisplayMetrics().widthPixels/columnsNum;
            this.cNumDef = context.getResources().getColor(R.color.cNumCw);
            this.cLetDef = context.getResources().getColor(R.color.cLetCw);
            this.cLetErrorDef = context.getResources().getColor(R.color.cLetErrorCw);
            this.cLetFinishDef = context.getResources().getColor(R.color.cLetFinishCw);
            this.cRectDef = context.getResources().getColor(R.color.cRectCw);
            this.cBgDef = context.getResources().getColor(R.color.cBgCw);
            this.cBgEmptyDef = context.getResources().getColor(R.color.cBgEmptyCw);
            this.cBgOnclickDef = context.getResources().getColor(R.color.cBgOnclickCw);
            this.cBgConflictDef = context.getResources().getColor(R.color.cBgConflictCw);
            this.numSizeCoefDef = .3f;
            this.letSizeCoefDef = .7f;
            this.zoomCoefDef = 1f;
            this.numSizeDef = this.cellHeight*this.numSizeCoef;
            this.letSizeDef = this.cellHeight*this.letSizeCoef;
        }else
        if(name.equals(NAME_AB)){
            this.cellWidthDef = this.cellHeightDef = context.getResources().getDisplayMetrics().widthPixels/columnsNum;
            this.cNumDef = context.getResources().getColor(R.color.cNumAb);
            this.cLetDef = context.getResources().getColor(R.color.cLetAb);
            this.cRectDef = context.getResources().getColor(R.color.cRectAb);
            this.cBgDef = context.getResources().getColor(R.color.cBgAb);
            this.cBgEmptyDef = context.getResources().getColor(R.color.cBgEmptyAb);
            this.cBgUsedDef = context.getResources().getColor(R.color.cBgUsedAb);
            this.cBgOnclickDef = context.getResources().getColor(R.color.cBgOnclickCw);
            // With this zero coefficient the number text size is 0 for the AB set, unless storage
            // holds another value.
            this.numSizeCoefDef = .0f;
            this.letSizeCoefDef = .7f;
            this.zoomCoefDef = 1f;
            this.numSizeDef = this.cellHeight*this.numSizeCoef;
            this.letSizeDef = this.cellHeight*this.letSizeCoef;
        }else
        if(name.equals(NAME_KEY)){
            this.cellWidthDef = this.cellHeightDef = context.getResources().getDisplayMetrics().widthPixels/columnsNum;
            this.cNumDef = context.getResources().getColor(R.color.cNumKey);
            this.cLetDef = context.getResources().getColor(R.color.cLetKey);
            this.cLetErrorDef = context.getResources().getColor(R.color.cLetErrorKey);
            this.cLetFinishDef = context.getResources().getColor(R.color.cLetFinishKey);
            this.cRectDef = context.getResources().getColor(R.color.cRectKey);
            this.cBgDef = context.getResources().getColor(R.color.cBgKey);
            this.cBgEmptyDef = context.getResources().getColor(R.color.cBgEmptyKey);
            this.cBgOnclickDef = context.getResources().getColor(R.color.cBgOnclickKey);
            this.cBgConflictDef = context.getResources().getColor(R.color.cBgConflictKey);
            this.numSizeCoefDef = .3f;
            this.letSizeCoefDef = .7f;
            this.zoomCoefDef = 1f;
            this.numSizeDef = this.cellHeight*this.numSizeCoef;
            this.letSizeDef = this.cellHeight*this.letSizeCoef;
        }
    }

    /**
     * Cell size follows orientation: portrait divides the screen width, landscape divides the
     * height, and any other value falls back to a dimension resource. Colours and coefficients
     * come from storage, with the defaults as fallback.
     */
    private void getParams(){
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.cellWidth = context.getResources().getDisplayMetrics().widthPixels / this.columnsNum;
        }else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.cellWidth = context.getResources().getDisplayMetrics().heightPixels / this.columnsNum;
        }else{
            this.cellWidth = context.getResources().getDimension(R.dimen.cellWidthDefault);
        }
        // Cells are square.
        this.cellHeight = this.cellWidth;
        this.cNum = sharedPreferences.getInt("cNum", this.cNumDef);
        this.cLet = sharedPreferences.getInt("cLet", this.cLetDef);
        this.cLetError = sharedPreferences.getInt("cLet_error", this.cLetErrorDef);
        this.cLetFinish = sharedPreferences.getInt("cLet_finish", this.cLetFinishDef);
        this.cRect = sharedPreferences.getInt("cRect", this.cRectDef);
        this.cBg = sharedPreferences.getInt("cBg", this.cBgDef);
        this.cBgEmpty = sharedPreferences.getInt("cBg_empty", this.cBgEmptyDef);
        this.cBgUsed = sharedPreferences.getInt("cBg_used", this.cBgUsedDef);
        this.cBgOnclick = sharedPreferences.getInt("cBg_onclick", this.cBgOnclickDef);
        this.cBgConflict = sharedPreferences.getInt("cBg_conflict", this.cBgConflictDef);
        this.numSizeCoef = sharedPreferences.getFloat("numSizeCoef", this.numSizeCoefDef);
        this.letSizeCoef = sharedPreferences.getFloat("letSizeCoef", this.letSizeCoefDef);
        this.zoomCoef = sharedPreferences.getFloat("zoomCoef", this.zoomCoefDef);
        // Example: a 105.88 pixel cell with coefficients .3 and .7 gives numSize ≈ 31.8 and
        // letSize ≈ 74.1 pixels.
        this.numSize = this.cellHeight*this.numSizeCoef;
        this.letSize = this.cellHeight*this.letSizeCoef;
    }

    /**
     * Saves immediately, and the constructor writes zoomCoef only when the key is absent, so the
     * next CellSettings with this name starts with this zoom.
     */
    public void setZoomCoef(float zoomCoef){
        this.zoomCoef = zoomCoef;
        sharedPreferences.edit().putFloat("zoomCoef", this.zoomCoef).apply();
    }

    public int getCNum() {
        return cNum;
    }

    public int getCLet() {
        return cLet;
    }

    public int getCLetError() { return cLetError; }

    public int getCLetFinish() { return cLetFinish; }

    public int getCRect() {
        return cRect;
    }

    public int getCBg() {
        return cBg;
    }

    public int getCBgEmpty() {
        return cBgEmpty;
    }

    public int getCBgUsed() {
        return cBgUsed;
    }

    public int getCBgOnclick() { return cBgOnclick; }

    public int getCBgConflict() { return cBgConflict; }

    /**
     * Either the stored value read at construction or the last value passed to setZoomCoef on this
     * instance.
     */
    public float getZoomCoef() { return zoomCoef; }

    /**
     * Truncates the float size, so 105.88 returns 105.
     */
    public int getCellWidth() {
        return (int)cellWidth;
    }

    public int getCellHeight() {
        return (int)cellHeight;
    }

    /**
     * Returned unrounded, and zoomCoef plays no part in it.
     */
    public double getNumSize() {
        return numSize;
    }

    public double getLetSize() {
        return letSize;
    }

}
