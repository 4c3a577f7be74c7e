/*
 * Builds a scrollable keyboard of letter cells, one per key position, and keeps those cells, a
 * shared StringBuilder of key letters and the database written through CwDBWriter in step. The
 * constructor reads the saved complete key, lays the cells out in rows whose width depends on
 * orientation and settings, and routes taps and long presses to ClickManager after recording
 * context in Crashlytics. setLetter, clearLetters and cancelClearLetters change cells and the
 * builder together, then write the whole builder back. cancelClearLetters depends on a snapshot
 * taken by clearLetters, so clearLetters must have run first.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.root.keywords.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.melteno.keywords.keywords.data.CwDBWriter;
import ru.melteno.keywords.keywords.settings.CellSettings;
import ru.melteno.keywords.keywords.settings.GameSettings;

/* This class creates the key keyboard. */
public class Key extends ViewGroup {

	Context context;
	private Cell[] cells;
	int keyWidth;
	StringBuilder keyLetters;
	String keyComplete;
	ClickManager cm;
	SQLiteDatabase db;
	String sp;
	int rowsNum;
	CellSettings keyCellSettings;  // Key settings
	String _keyLetters;
	private final CwDBWriter dbWriter;
	GameSettings gs;


	/**
	 * csize is the number of cells, and keyl is shared with the caller. Letters from keyl go into
	 * the cells only when its length equals csize; otherwise the cells start with no letters.
	 */
	public Key(final Context context, int csize, StringBuilder keyl, ClickManager clickm, CwDBWriter dbWriter) {
		super(context);
		this.context=context;
		keyWidth=csize;
		keyLetters=keyl;
		// Read once here. markWrongs compares each cell with this string by index, so it must be
		// at least as long as the number of cells.
		keyComplete = dbWriter.readKeyComplete();
		cm=clickm;
		this.dbWriter = dbWriter;
		cells = new Cell[keyWidth];
		keyCellSettings = new CellSettings (this.context, CellSettings.NAME_KEY);
		// Shown in place of a plain space character found in the builder.
		sp=(String) getResources().getText(R.string.space);
		//СОЗДАЕМ ВСЕ

        LinearLayout.LayoutParams cl;
        final LinearLayoutKey kt = new LinearLayoutKey(context);
        kt.setOrientation(LinearLayout.HORIZONTAL);
		
		// create "<" cell of key
        Cell left = new Cell(context, keyCellSettings);
        left.setCellLet("<");

        cl=new LinearLayout.LayoutParams(0,0,0);
        left.setLayoutParams(cl);
        left.setCellRowEnd();
        left.setCellColumnEnd();

		// create "(key)" (of cells)
        float zoomCoef = keyCellSettings.getZoomCoef();
        int width = keyCellSettings.getCellWidth();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int wW=displayMetrics.widthPixels;
		ScrollView scrollView = new ScrollView(context);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout.LayoutParams kl = new LinearLayout.LayoutParams(wW,LayoutParams.MATCH_PARENT, 1);
        scroll.setLayoutParams(kl);
        scroll.setBackgroundColor(keyCellSettings.getCBgEmpty());
        scroll.setHorizontalScrollBarEnabled(false);

        LinearLayout el = new LinearLayout(context);
        el.setOrientation(LinearLayout.VERTICAL);
		int maxCells;
        gs = new GameSettings(context);
        final boolean keyIsFull = gs.getKeyFull();
        // In landscape with a side position, a row gets 40% of the screen width: wW=2000,
        // width=50, zoom 1.0 gives 0.4*2000/50 = 16 cells. A key that is not full keeps every cell
        // in one row. Otherwise wW=1080, width=60, zoom 1.5 gives 1080/90 = 12.
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && ((gs.getPosition() == GameSettings.POSITION_RIGHT) || (gs.getPosition() == GameSettings.POSITION_LEFT)))
            maxCells = (int)(0.4 * wW / (width * zoomCoef));
        else if (!keyIsFull)
            maxCells = keyWidth;
        else
            maxCells = (int)(wW / (width * zoomCoef));
		// m only advances in the inner loop, so each outer pass fills one row of at most maxCells
		// cells.
		for (int m=0; m<keyWidth; ) {
            LinearLayout kl1 = new LinearLayout(context);
            kl1.setOrientation(LinearLayout.HORIZONTAL);
			for (int n=0; n < maxCells && m < keyWidth; n++, m++)
			{
						cells[m] = new Cell(context, keyCellSettings);
						cells[m].setCellId(m);
						cells[m].setCellType(Cell.TYPE_KEY);
						cells[m].setCellNum(Integer.toString(m + 1));
						if (keyLetters.length() == keyWidth)
						{
							if (keyLetters.substring(m, m + 1).equals(" "))
					    		cells[m].setCellLet(sp);
							else
					    		cells[m].setCellLet(keyLetters.substring(m, m + 1));
						}
						// Marks the cells whose index is among the last maxCells indices: with
						// keyWidth 30 and maxCells 12, that is indices 18 to 29.
						if (m > keyWidth - maxCells - 1)
							cells[m].setCellColumnEnd();
						View.OnClickListener cellClickListener = new View.OnClickListener()
		    		    {
			    	    	public void onClick(View v1)
			    	    	{
            					Cell cell = (Cell)v1;
								// Crashlytics gets the user, puzzle and key state before the tap
								// is handed on, so a crash report carries this context.
								FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
								firebaseCrashlytics.log("Key: OnClick: view_id=" + cell.getCellId() + ", " + v1.toString());
								firebaseCrashlytics.setUserId(gs.getUserId());
								firebaseCrashlytics.setCustomKey("cwId", dbWriter.cwIdString());
								firebaseCrashlytics.setCustomKey("cwIssue", dbWriter.issueString());
								firebaseCrashlytics.setCustomKey("keyLetters", keyLetters.toString());
								// The id was set to the array index at creation, so cells[viewId]
								// is the tapped cell.
								int viewId = cell.getCellId();
								firebaseCrashlytics.setCustomKey("view", v1.toString());
								firebaseCrashlytics.setCustomKey("view_id", viewId);
                                cm.setCellClicked(cells[viewId]);
   				    	    }
			    	    };
	    				cells[m].setOnClickListener(cellClickListener);
                        View.OnLongClickListener cellLongClickListener = new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Cell cell = (Cell)v;
								FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
								firebaseCrashlytics.log("Key: OnClick: view_id=" + cell.getCellId() + ", " + v.toString());
								firebaseCrashlytics.setUserId(gs.getUserId());
								firebaseCrashlytics.setCustomKey("cwId", dbWriter.cwIdString());
								firebaseCrashlytics.setCustomKey("cwIssue", dbWriter.issueString());
								firebaseCrashlytics.setCustomKey("keyLetters", keyLetters.toString());
								int viewId = cell.getCellId();
								firebaseCrashlytics.setCustomKey("view", v.toString());
								firebaseCrashlytics.setCustomKey("view_id", viewId);
                                // A long press on a blank cell asks for a one-letter hint.
                                // Otherwise it completes the letter, but only when autocomplete is
                                // set to long click.
                                if (cells[viewId].isBlank())
                                    cm.getOneLetter(viewId, Hints.ON_LONG);
                                else if (gs.getAutocompleteType() == GameSettings.AUTOCOMPLETE_TYPE_ON_LONG_CLICK)
                                   cm.completeLetter(viewId);
                                // Returning false leaves the long click unconsumed, so Android may
                                // also deliver a normal click when the finger lifts.
                                return false;
                            }
                        };
                        cells[m].setOnLongClickListener(cellLongClickListener);
						// Ends the row at its last slot or at the very last cell.
						if ((n == maxCells - 1) || (m == keyWidth - 1)) cells[m].setCellRowEnd();
						kl1.addView(cells[m]);
			}
            el.addView(kl1);
		}
        // Rounds up, so 30 cells at 12 per row give 3 rows. getKeyHeight uses this count.
        rowsNum = (int)Math.ceil((double)keyWidth / maxCells);
		scroll.addView(el);
		kt.addView(scroll);
		scrollView.addView(kt);
        // create ">" of key
        Cell right = new Cell(context, keyCellSettings);
        right.setCellLet(">");
        cl=new LinearLayout.LayoutParams(0,0,0);
        right.setLayoutParams(cl);
        right.setCellRowEnd();
        right.setCellColumnEnd();

        // The scroll view is the only child, so the measure and layout code below effectively
        // handles just this view.
        addView(scrollView);
	}
	
	@Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);

            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        }

    }

	@Override

    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
    }

    /**
     * Redraws each cell instead of calling the superclass.
     */
    @Override
    public void invalidate()
    {
    	for (Cell cell: cells)
    		cell.invalidate();
    }
// sets a letter into one cell and saves the key letters
    public void setLetter(String letter, int cellId, String issue, String cwId)
    {
    	// The builder receives the first character of what the cell holds after setCellLet, not
    	// the raw argument, so the cell and the builder stay in agreement.
    	cells[cellId].setCellLet(letter);
    	cells[cellId].invalidate();
        keyLetters.setCharAt(cellId, cells[cellId].getLet().charAt(0));
        dbWriter.writeKeyLetters(keyLetters);
    }
	/**
	 * Replaces only the tap listeners; long-press listeners stay active.
	 */
	public void lock(View.OnClickListener l)
	{
		for (int m = 0; m < keyWidth; m++)
			cells[m].setOnClickListener(l);
	}

    public void setCellClicked(int viewId, boolean cancel) {
        // Any out-of-range id falls back to cell 0, so -1 marks the first cell.
        if ((viewId >= 0) && (viewId < cells.length))
            cells[viewId].setClicked(cancel);
        else
            cells[0].setClicked(cancel);
    }

    public int getKeyHeight() {
        // For example, 3 rows with cell height 40 and zoom 1.5 give 180.
        return (int)(rowsNum * keyCellSettings.getCellHeight() * keyCellSettings.getZoomCoef());
    }

    public String getKeyLetters() {
        return keyLetters.toString();
    }

    public void clearLetters() {
		// Snapshot taken before clearing, so cancelClearLetters can restore it.
		_keyLetters = keyLetters.toString();

		for (int i = 0; i < cells.length; i++) {
            // Clears only the cells that are not finished, empty or blank and that still show a
            // letter. Their builder slots get EMPTY_SYMBOL.
            if (!(cells[i].isFinish()) && !(cells[i].isEmpty()) && !(cells[i].isBlank()) && !(cells[i].getLet().equals(""))) {
                cells[i].setCellLet("");
                cells[i].invalidate();
                keyLetters.setCharAt(i, Cell.EMPTY_SYMBOL);
            }
        }
        dbWriter.writeKeyLetters(keyLetters);
    }

    public void cancelClearLetters() {

		// Refills the builder in place, so the caller holding the StringBuilder given to the
		// constructor sees the restored letters too. It needs clearLetters to have run first, or
		// _keyLetters is null.
		keyLetters.replace(0, keyLetters.length(), _keyLetters);

		for (int i = 0; i < cells.length; i++) {
			// Finished cells are left alone. Every other cell, including ones that were never
			// cleared, takes its letter from the snapshot.
			if (!cells[i].isFinish()) {
				cells[i].setCellLet(_keyLetters.substring(i, i+1));
				cells[i].invalidate();
			}
		}
        dbWriter.writeKeyLetters(keyLetters);
    }

    public void markWrongs() {
        // Marks each non-empty cell whose letter differs from the complete key at the same index.
        // Marks set earlier are not removed here.
        for (int i = 0; i < cells.length; i++)
            if (!cells[i].getLet().equals(keyComplete.substring(i, i + 1)) && (!cells[i].isEmpty()))
                cells[i].setWrong();
    }

    public Cell getCell(int i) {
        return cells[i];
    }

    /**
     * Runs the normal click handling but always reports that no click was handled.
     */
    private class LinearLayoutKey extends LinearLayout {
		
        public LinearLayoutKey(Context context) {
            super(context);
        }
        
        @Override
        public boolean performClick() {
        super.performClick();
        return false;
    }
    }

}
