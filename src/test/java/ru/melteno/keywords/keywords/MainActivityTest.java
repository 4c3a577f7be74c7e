/*
 * Drives the launcher screen through Robolectric: each test builds MainActivity, runs the main
 * looper briefly so posted work settles, and then checks the crossword list, the extras a tap
 * sends to CrosswordActivity, the percent that returns after back, the menu screens and the banner
 * setup. A tap and its return take three steps: the tap is read back as the next started intent,
 * that intent builds a CrosswordActivity, and its result is handed back with receiveResult. The
 * helpers shared with the other screen tests come from Play.
 */
package ru.melteno.keywords.keywords;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.root.keywords.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melteno.keywords.keywords.settings.GameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melteno.keywords.keywords.Play.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume in one call; the idle that follows runs work posted to
     * the main looper, such as the banner's onAdLoaded, before any test looks at the screen.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lvCrosswords);
    }

    /** M1: the first start builds the database and lists every crossword, newest issue first. */
    @Test
    public void firstStartListsEveryCrosswordNewestFirst() {
        ListView list = list(launch());
        // Each item reads "Issue <issue_screen>   # <cw_id + 1>   <percent>%". Newest first puts
        // issue 108 at position 0, but within issue 101 the numbers still ascend: #2 sits at 33
        // and #3 at 34.
        assertEquals(35, list.getAdapter().getCount());
        assertEquals("Issue 108   # 1   0%", list.getAdapter().getItem(0));
        assertEquals("Issue 101   # 3   0%", list.getAdapter().getItem(34));
    }

    @Test
    public void oldestFirstSortingListsTheFirstIssueFirst() {
        // The sorting is stored before launch so the list is built with it; value 1 is the
        // oldest-first order that the assertions expect.
        new GameSettings(RuntimeEnvironment.getApplication()).setIssuesSorting(1);
        ListView list = list(launch());
        assertEquals("Issue 101   # 1   0%", list.getAdapter().getItem(0));
        assertEquals("Issue 108   # 1   0%", list.getAdapter().getItem(34));
    }

    /** M2 and M3: a tap opens the crossword; back shows its new percent and offers the interstitial. */
    @Test
    public void tappedCrosswordOpensAndItsProgressComesBack() {
        MainActivity main = launch();
        // Position 33 is "Issue 101 # 2". The extras show how a row maps back to the table: issue
        // 0 and cw_id 1, with "101" passed separately as the text to show.
        shadowOf(list(main)).performItemClick(33);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CrosswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("issue", -1));
        assertEquals(1, intent.getIntExtra("cw_id", -1));
        assertEquals("101", intent.getStringExtra("issue_screen"));

        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, intent).setup().get();
        idle();
        openLetters(5);
        // The session start is put back to 0 before back is pressed; the last assertion expects
        // last_ad_shown to be written on the way back.
        main.getSharedPreferences(GameSettings.GAME_SETTINGS, Activity.MODE_PRIVATE).edit()
                .putLong(GameSettings.SESSION_STARTED_TIME, 0).apply();
        crossword.onBackPressed();
        // Two activities built separately are not linked, so the crossword's result code and
        // intent are passed by hand to the main activity's result handling; the idle that follows
        // lets the list refresh.
        shadowOf(main).receiveResult(intent, shadowOf(crossword).getResultCode(), shadowOf(crossword).getResultIntent());
        idle();
        // 5 of 11 key letters and their 6 grid cells, of 24
        assertEquals("Issue 101   # 2   45%", list(main).getAdapter().getItem(33));
        assertTrue(main.getSharedPreferences("admobClickCounter", Activity.MODE_PRIVATE).contains("last_ad_shown"));
    }

    /** M4 and H1: the menu opens settings, help, policy and feedback, which show their texts. */
    @Test
    public void menuOpensEachScreen() {
        MainActivity main = launch();
        // Settings is only checked for being started; the other three screens are built below so
        // that their text can be read.
        opens(main, R.id.settings, SettingsActivity.class);
        int[] items = {R.id.help, R.id.policy, R.id.feedback};
        int[] texts = {R.string.help_text, R.string.policy_text, R.string.feedback_text};
        Class<?>[] screens = {HelpActivity.class, PolicyActivity.class, FeedbackActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent intent = opens(main, items[i], screens[i]);
            // asSubclass turns the Class<?> element into the Activity type that buildActivity
            // requires.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            // This relies on each of the three layouts being a ScrollView whose first child is the
            // TextView holding the text.
            ScrollView content = (ScrollView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(screen.getString(texts[i]), ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    /** M5: the banner is in llAd, its load is recorded and the session start is recorded where AdMob reads it. */
    @Test
    public void bannerAndSessionStartAreSetUp() {
        // The time is taken before launch, so a stored start that is not older than it must have
        // been written by this launch.
        long before = System.currentTimeMillis();
        MainActivity main = launch();
        LinearLayout ad = main.findViewById(R.id.llAd);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        // logged looks for a FirebaseAnalytics log line that starts with "ad_google ".
        assertTrue(logged("ad_google"));
        long started = main.getSharedPreferences(GameSettings.GAME_SETTINGS, Activity.MODE_PRIVATE).getLong(GameSettings.SESSION_STARTED_TIME, 0);
        assertTrue(started >= before);
    }
}
