package ru.melteno.keywords.keywords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.example.root.keywords.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.Predicate;

import ru.melteno.keywords.keywords.data.CwDBHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Plays the app as a person does: opens screens, taps views, menu items and dialog buttons. */
class Play {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ActivityController<CrosswordActivity> open(int issue, int cwId, String issueScreen) {
        Intent intent = new Intent().putExtra("issue", issue).putExtra("cw_id", cwId).putExtra("issue_screen", issueScreen);
        ActivityController<CrosswordActivity> controller = Robolectric.buildActivity(CrosswordActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Opens crossword 101 #1 (CRANE, CHAIR, ELBOW) and closes the start dialog. */
    static CrosswordActivity openFirst() {
        CrosswordActivity activity = open(0, 0, "101").get();
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /** The middle of the view, in window coordinates. */
    private static float[] middle(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new float[]{xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f};
    }

    /** A finger down and up on the middle of the view, sent through the window. */
    static void tap(View view) {
        float[] middle = middle(view);
        float x = middle[0];
        float y = middle[1];
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Types letters into the key, a blank for each space, one cell after another. */
    static void typeKey(CrosswordActivity activity, String letters) {
        for (int i = 0; i < letters.length(); i++)
            if (letters.charAt(i) != ' ') {
                tap(activity.key.getCell(i));
                tap(letter(activity.ab, letters.substring(i, i + 1)));
            }
    }

    /** Types letters into the grid cells, skipping blocked ('-') and space positions. */
    static void typeGrid(CrosswordActivity activity, String letters) {
        for (int i = 0; i < letters.length(); i++)
            if (letters.charAt(i) != '-' && letters.charAt(i) != ' ') {
                tap(activity.cw.getCell(i));
                tap(letter(activity.ab, letters.substring(i, i + 1)));
            }
    }

    /** Enters the answer letters, key first, then grid. */
    static void solve(CrosswordActivity activity) {
        typeKey(activity, activity.key.keyComplete);
        typeGrid(activity, activity.cw.cwComplete);
    }

    /** Whether an analytics event of that name went out. */
    static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith(event + " "))
                return true;
        return false;
    }

    /** One column of the crossword's row in the database. */
    static String row(Context context, int issue, int cwId, String column) {
        Cursor cursor = new CwDBHelper(context).getReadableDatabase().rawQuery(
                "select " + column + " from keywords where issue=? and cw_id=?", new String[]{String.valueOf(issue), String.valueOf(cwId)});
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    static String hintsShown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvHints)).getText().toString();
    }

    /** A finger held on the view for millis, sent to the view itself (it may lie outside the screen). */
    static void press(View view, long millis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** A finger that moves by dx, dy from the middle of the view, in steps. */
    static void drag(View view, int dx, int dy) {
        float[] middle = middle(view);
        float x = middle[0];
        float y = middle[1];
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Two fingers on the view that move apart (spread > 0) or together. */
    static void pinch(View view, float spread) {
        float[] middle = middle(view);
        float x = middle[0];
        float y = middle[1];
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        root.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 100));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, x, y, 100 + spread * i / 10));
        root.dispatchTouchEvent(fingers(t, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 100 + spread));
        root.dispatchTouchEvent(fingers(t, t + 310, MotionEvent.ACTION_UP, 1, x, y, 0));
        idle();
    }

    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -distance / 2 : distance / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Picks an item of the action bar's menu, as a tap on it does. */
    static void menu(Activity activity, int itemId) {
        menuOf(activity).performIdentifierAction(itemId, 0);
        idle();
    }

    /** Picks the menu item and checks that it starts the screen; returns the intent that starts it. */
    static Intent opens(Activity activity, int itemId, Class<?> screen) {
        menu(activity, itemId);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static MenuBuilder menuOf(Activity activity) {
        return (MenuBuilder) ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Taps the dialog's list item at position. */
    static void item(int position) {
        dialog().getListView().performItemClick(null, position, 0);
        idle();
    }

    /** The start dialog's button that opens count letters. */
    static void openLetters(int count) {
        find(dialog().getWindow().getDecorView(), Button.class, b -> b.getText().toString().equals(String.valueOf(count))).performClick();
        idle();
    }

    /** The alphabet cell of a letter; " " is the eraser. */
    static Cell letter(Alphabet alphabet, String letter) {
        int id = alphabet.strAlphabet.indexOf(letter);
        return find(alphabet, Cell.class, c -> c.getCellId() == id);
    }

    /** The first view of the type, depth first, that matches. */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        if (type.isInstance(view) && match.test(type.cast(view)))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null)
                    return found;
            }
        return null;
    }
}
