/*
 * Draws a crossword grid on a canvas from the dimensions and cell array of the shared Crossword
 * object. Each onDraw pass sizes the number and letter paints from the cell height and draws the
 * grid lines. It then walks the cells row by row, filling empty cells, skipping cells with an
 * icon, and writing each other cell's number and, unless the cell is blank, its letter.
 */
package ru.melteno.keywords.keywords.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.example.root.keywords.R;

import ru.melteno.keywords.keywords.Crossword;

public class CrosswordField extends View{

    Context context;
    Crossword cw;

    protected Paint pNum = new Paint();
    protected Paint pLet = new Paint();
    protected Paint pRect = new Paint();

    public CrosswordField(Context context, Crossword crossword) {
        super(context);
        this.context = context;
        this.cw = crossword;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Number text is 30% of the cell height and letter text is 70%, so a 100-pixel cell gives
        // sizes 30 and 70.
        double numberSize = cw.cellHeight * 0.3;
        double letterSize = cw.cellHeight * 0.7;
        pNum.setColor(getResources().getColor(R.color.cNumCw));
        pNum.setTextSize((float) numberSize);
        pLet.setColor(getResources().getColor(R.color.cLetCw));
        pLet.setTextSize((float)letterSize);
        pRect.setColor(getResources().getColor(R.color.cLetCw));
        // The bound is <=, so there is one more line than there are rows, which closes the bottom
        // edge; the next loop closes the right edge the same way with columns.
        for(int i = 0; i <= cw.cwNumOfRows; i++) canvas.drawLine(0, cw.cellWidth * i, cw.cwNumOfColumns * cw.cellWidth, cw.cellWidth *i, pRect);
        for(int i = 0; i <= cw.cwNumOfColumns; i++) canvas.drawLine(cw.cellHeight * i, 0, cw.cellHeight *i, cw.cellHeight * cw.cwNumOfRows, pRect);
        for(int y = 0; y < cw.cwNumOfRows; y++) {
            for (int x = 0; x < cw.cwNumOfColumns; x++) {

                // cells with an icon are not drawn here
                if(cw.cells[x + (y * cw.cwNumOfColumns)].icon != null){

                }
                else {
                    // Cells are stored row by row, so cell (x, y) is at index x + y *
                    // cwNumOfColumns; with 10 columns, (3, 2) is index 23. Empty cells are filled
                    // solid in the grid-line colour.
                    if (cw.cells[x + (y * cw.cwNumOfColumns)].isEmpty() ) {
                        canvas.drawRect(x * cw.cellHeight, y * cw.cellWidth, (x + 1) * cw.cellHeight, (y + 1) * cw.cellWidth, pRect);
                    }
                    if (!cw.cells[x + (y * cw.cwNumOfColumns)].isEmpty()) {
                        canvas.drawText(String.valueOf(cw.cells[x + (y * cw.cwNumOfColumns)].getNum()), x * cw.cellWidth, (float)(y * cw.cellHeight + numberSize), pNum);
                        // The number's baseline sits numberSize below the cell top. The letter is
                        // shifted right by numberSize and its baseline is at 1.1 * letterSize, so
                        // in a 100-pixel cell it starts 30 pixels in and sits 77 pixels down.
                        if (!cw.cells[x + (y * cw.cwNumOfColumns)].isBlank()) canvas.drawText(cw.cells[x + (y * cw.cwNumOfColumns)].getLet(), (float) (x * cw.cellWidth + numberSize), (float) (y * cw.cellHeight + 1.1 * letterSize), pLet);
                    }

                }

            }
        }
    }
}
