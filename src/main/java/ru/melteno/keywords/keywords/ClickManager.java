/*
 * Routes cell taps and letter input between the key strip, the crossword grid and the alphabet of
 * the bound activity. The database writer stores which cell is selected, as an id plus a cell
 * type. Selecting a cell clears the highlight on the previously stored cell, highlights the new
 * one and saves it. Letter entry then writes into whichever cell is stored and checks for
 * completion. checkMatch recomputes hint, error and conflict marks on both boards, redraws them
 * and restores the highlight. setActivity must run before any method that uses key, cw, ab or
 * activity, since those fields start out null.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;

import ru.melteno.keywords.keywords.data.CwDBWriter;
import ru.melteno.keywords.keywords.settings.GameSettings;

/**
 * ClickManager управляет нажатием на клетки
 * ключа и кроссворда
 */

class ClickManager {

    Context context;

    private CwDBWriter dbWriter;
    private GameSettings gameSettings;
    /**
     * Solution strings, read once in the constructor and never refreshed. keyComplete's length
     * bounds the key loops, and cwComplete is indexed once per crossword cell, so its length must
     * be at least cw.getSize().
     */
    private String cwComplete;
    private String keyComplete;
    private CrosswordActivity activity;
    private Key key;
    private Crossword cw;
    private Alphabet ab;

    ClickManager(Context context, CwDBWriter dbWriter, GameSettings gameSettings) {
        this.dbWriter = dbWriter;
        this.context = context;
        this.gameSettings = gameSettings;
        cwComplete = dbWriter.readCwComplete();
        keyComplete = dbWriter.readKeyComplete();
    }

    void setCellClicked(Cell cell) {
        setCellClicked(cell.getCellId(), cell.getCellType());
    }

    /**
     * The previous selection is read before it is overwritten so its highlight can be cleared; a
     * stored type that is neither key nor crossword skips the clearing. Example: stored crossword
     * cell 12, tap on key cell 3, so cw cell 12 is unhighlighted, key cell 3 is highlighted and
     * (3, TYPE_KEY) is saved.
     */
    private void setCellClicked(int cellId, int cellType) {
        //Читаем из базы данных, какая клетка была кликнута
        int confCellId = dbWriter.getCellClickedId();
        int confKType = dbWriter.getCellClickedType();

        //Снимаем выделение с последней кликнутой клетки
        if (confKType == Cell.TYPE_KEY)
            key.setCellClicked(confCellId, false);
        else if (confKType == Cell.TYPE_CW)
            cw.setCellClicked(confCellId, false);

        //Выделяем текущую кликнутую клетку
        if (cellType == Cell.TYPE_KEY)
            key.setCellClicked(cellId, true);
        else if (cellType == Cell.TYPE_CW)
            cw.setCellClicked(cellId, true);

        // Saved last, so the next tap treats this cell as the previous one.
        dbWriter.writeCellClicked(cellId, cellType);
    }

    void setLetter(String letter) {
        int confCellId = dbWriter.getCellClickedId();
        int confKType = dbWriter.getCellClickedType();

        // The letter always goes into the stored selected cell, never into the cell that was just
        // touched.
        if (confKType == Cell.TYPE_KEY)
            key.setLetter(letter, confCellId, dbWriter.issueString(), dbWriter.cwIdString());
        else if (confKType == Cell.TYPE_CW) {
            cw.setLetter(letter, confCellId, dbWriter.issueString(), dbWriter.cwIdString());
            // cellNumber is 1-based while key cells are 0-based, so a crossword cell numbered 5
            // mirrors into key cell 4. That happens only when that key cell is blank and auto key
            // entry is enabled.
            if (key.getCell(cw.cellNumber(confCellId) - 1).isBlank() && gameSettings.getAutoKeyEnter()) {
                key.setLetter(letter, cw.cellNumber(confCellId) - 1, dbWriter.issueString(), dbWriter.cwIdString());
            }
        }

        // A true result from writeCompletePercent shows congratulations and locks the grid; the
        // wrong-completion check runs independently afterwards.
        if (dbWriter.writeCompletePercent()) {
            activity.showCongratulations();
            activity.lockCrossword();
        }
        if (dbWriter.isWrongCompleted()) {
            activity.showWrongCompleted();
        }
    }

    /**
     * Takes the board references from the activity itself, so they are the same objects the
     * activity draws.
     */
    void setActivity(CrosswordActivity activity) {
        this.activity = activity;
        key = activity.key;
        cw = activity.cw;
        ab = activity.ab;
    }

    /**
     * Re-applies the highlight of the stored selection without changing what is stored, used after
     * marks are recomputed.
     */
    private void setCellClicked() {
        //Читаем из базы данных, какая клетка была кликнута
        int confCellId = dbWriter.getCellClickedId();
        int confKType = dbWriter.getCellClickedType();

        //Восстанавливаем выделение кликнутой клетки
        if (confKType == Cell.TYPE_KEY)
            key.setCellClicked(confCellId, true);
        else if (confKType == Cell.TYPE_CW)
            cw.setCellClicked(confCellId, true);
    }

    /**
     * Key ids are 0-based, so key id 3 gives number 4; crossword cells report their own number. If
     * the stored type matches neither board, the result stays 0.
     */
    int getClickedCellNumber() {
        int clickedCellNumber = 0;

        int confCellId = dbWriter.getCellClickedId();
        int confKType = dbWriter.getCellClickedType();

        if (confKType == Cell.TYPE_KEY)
            clickedCellNumber = confCellId + 1;
        else if (confKType == Cell.TYPE_CW)
            clickedCellNumber = cw.getCell(confCellId).getNum();

        return clickedCellNumber;
    }

    void getOneLetter(int position, int source) {
        activity.getOneLetter(position, source);
    }

    public float getKeyHeight() {
        return key.getKeyHeight();
    }

    public float getAlphabetHeight() {
        return ab.getAbHeight();
    }

    void completeLetter(int cellNumber) {
        activity.completeLetter(cellNumber);
    }

    void completeLetter(String letter) {
        // TYPE_NONE serves as the "no number found" sentinel, so nothing is written when no valid
        // selection is stored.
        int cellNumber = Cell.TYPE_NONE;
        int confCellId = dbWriter.getCellClickedId();
        int confKType = dbWriter.getCellClickedType();

        if (confKType == Cell.TYPE_KEY) {
            cellNumber = key.getCell(confCellId).getNum();
        } else if (confKType == Cell.TYPE_CW) {
            cellNumber = cw.getCell(confCellId).getNum();
        }

        if (cellNumber != Cell.TYPE_NONE) {
            // Key cells already marked finished are left unchanged, so a revealed letter is not
            // overwritten.
            if (!key.getCell(cellNumber-1).isFinish()) {
                key.setLetter(letter, cellNumber-1,
                        dbWriter.issueString(), dbWriter.cwIdString());
                activity.completeLetter(letter, cellNumber);
            }
        }
    }

    void checkMatch() {
        int a, b, c, i, y, q, h;
        String solutionLetter;
        String hintLetters = dbWriter.readHintLetters();
        // Marks are cleared only when error highlighting is on; with it off, marks from earlier
        // calls remain.
        if (gameSettings.getErrorsSelection()) {
            for (a = 0; a < keyComplete.length(); a++) {
                key.getCell(a).setCellError(false);
                key.getCell(a).setCellConflict(false);
            }
        }
        if (gameSettings.getErrorsSelection()) {
            for (a = 0; a < cw.getSize(); a++) {
                cw.getCell(a).setCellError(false);
                cw.getCell(a).setCellConflict(false);
            }
        }
        //Окрашиваем загаданные буквы
        if (gameSettings.getHintsSelection()) {
            // A key cell is marked finished when its solution letter occurs anywhere in the hint
            // letters.
            for (a = 0; a < keyComplete.length(); a++) {
                if (hintLetters.contains(keyComplete.substring(a, a + 1))) {
                    key.getCell(a).setCellFinish();
                }
            }
        }
        //Окрашиваем загаданные буквы в кроссворде
        if (gameSettings.getHintsSelection()) {
            for (a = 0; a < cw.getSize(); a++) {
                solutionLetter = cwComplete.substring(a, a + 1);
                // A crossword cell is marked finished only if its solution letter is a hint letter
                // and the letter currently entered matches it.
                if (hintLetters.contains(solutionLetter)) {
                    if (cw.getCell(a).getLet().equals(solutionLetter)) {
                        cw.getCell(a).setCellFinish();
                    }
                }
            }
        }
        //Проверяем совпадения букв / Ключ
        if (gameSettings.getErrorsSelection()) {
            // Every ordered pair i != y is compared, so each duplicate pair is visited twice. Both
            // cells are marked, with conflict instead of error when a cell is finished.
            // getKeyLetters must be at least as long as keyComplete for the substring calls.
            for (i = 0; i < keyComplete.length(); i++) {
                for (y = 0; y < keyComplete.length(); y++) {
                    if (key.getKeyLetters().substring(i, i + 1).equals(key.getKeyLetters().substring(y, y + 1))) {
                        if (i != y) {
                            if (!key.getCell(i).isFinish()) {
                                key.getCell(i).setCellError(true);
                            } else {
                                key.getCell(i).setCellConflict(true);
                            }
                            if (!key.getCell(y).isFinish()) {
                                key.getCell(y).setCellError(true);
                            } else {
                                key.getCell(y).setCellConflict(true);
                            }
                        }
                    }
                }
            }
        }
        //Проверяем одинаковые буквы под разными номерами в кроссворде
        if (gameSettings.getErrorsSelection()) {
            // Only non-empty cells are compared, each unordered pair once with h after q. Only the
            // later cell hCell is marked, when the same non-blank letter sits under two different
            // numbers.
            for (q = 0; q < cw.cellsNoEmpty.size(); q++) {
                Cell qCell = cw.getCell(cw.cellsNoEmpty.elementAt(q));
                for (h = q + 1; h < cw.cellsNoEmpty.size(); h++) {
                    Cell hCell = cw.getCell(cw.cellsNoEmpty.elementAt(h));
                    if (!qCell.isBlank()) if (qCell.getLet().equals(hCell.getLet())) {
                        if (q != h) {
                            if (qCell.getNum() != hCell.getNum()) {
                                if (hCell.isFinish()) {
                                    hCell.setCellConflict(true);
                                } else {
                                    hCell.setCellError(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        //Проверка букв кроссворда с ключом
        if (gameSettings.getErrorsSelection()) {
            // Two rules apply. Same letter but different number is a mismatch if the key cell is
            // not blank. Different letter but same number is a mismatch if both cells are
            // non-blank. Example: key cell number 3 holds "А" and crossword cell number 7 holds
            // "А", so both are marked.
            for (b = 0; b < keyComplete.length(); b++) {
                for (c = 0; c < cw.getSize(); c++) {
                    if (cw.getCell(c).getLet().equals(key.getCell(b).getLet())) {
                        if (cw.getCell(c).getNum() != key.getCell(b).getNum()) {
                            if (!key.getCell(b).isBlank()) {
                                if (!cw.getCell(c).isFinish()) {
                                    cw.getCell(c).setCellError(true);
                                } else {
                                    cw.getCell(c).setCellConflict(true);
                                }
                                if (!key.getCell(b).isFinish()) {
                                    key.getCell(b).setCellError(true);
                                } else {
                                    key.getCell(b).setCellConflict(true);
                                }
                            }
                        }
                    }
                    if (!cw.getCell(c).getLet().equals(key.getCell(b).getLet())) {
                        if (cw.getCell(c).getNum() == key.getCell(b).getNum()) {
                            if (!cw.getCell(c).isBlank()) {
                                if (!key.getCell(b).isBlank()) {
                                    if (!cw.getCell(c).isFinish()) {
                                        cw.getCell(c).setCellError(true);
                                    } else {
                                        cw.getCell(c).setCellConflict(true);
                                    }
                                    if (!key.getCell(b).isFinish()) {
                                        key.getCell(b).setCellError(true);
                                    } else {
                                        key.getCell(b).setCellConflict(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //Перерисовываем поля
        key.invalidate();
        cw.invalidate();

        setCellClicked();
    }

    String getUserId() {
        return gameSettings.getUserId();
    }

    public void setClearLettersMenuItem() {
        activity.setClearLettersMenuItem();
    }
}
