/*
 * Starts the app's session and lists every crossword. On creation it stamps the session start time
 * in the game preferences and opens the database for reading. It then fills the list from the
 * keywords table and sets up exactly one ad network. A tap starts CrosswordActivity for a result
 * with the tapped row's issue, cw_id and issue_screen. When that screen returns, the list is read
 * again, so changed percentages show, and a video ad is offered. The three row lists and the
 * adapter are filled together and must stay index-aligned with the list rows.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.root.keywords.R;

import java.util.ArrayList;
import java.util.Date;

import ru.melteno.keywords.keywords.ads.AdMob;
import ru.melteno.keywords.keywords.ads.YandexAd;
import ru.melteno.keywords.keywords.data.CwDBHelper;
import ru.melteno.keywords.keywords.settings.GameSettings;

/**
 * Lists every crossword of the database and opens the tapped one in CrosswordActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Issues below this one would form the archive; this build has none.
     */
    public static final int ARCHIVE_KEYWORDS_COUNT = 0;

    /**
     * Only this code marks a return from a crossword; the menu screens start with 0, so their
     * return neither reloads the list nor shows a video.
     */
    private static final int CROSSWORD_REQUEST = 1;

    /**
     * Opened once in onCreate and reused by every showCrosswords call.
     */
    private SQLiteDatabase db;
    private GameSettings gameSettings;
    private AdMob adMob;
    private YandexAd yandexAd;
    private ArrayAdapter<String> adapter;
    // One entry per list row: issue, cw_id and issue_screen of that crossword.
    private final ArrayList<Integer> issues = new ArrayList<>();
    private final ArrayList<Integer> cwIds = new ArrayList<>();
    private final ArrayList<String> issueScreens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AdMob shows no interstitial in the first 10 minutes of a session.
        getSharedPreferences(GameSettings.GAME_SETTINGS, MODE_PRIVATE).edit()
                .putLong(GameSettings.SESSION_STARTED_TIME, new Date().getTime()).apply();
        gameSettings = new GameSettings(this);
        // Must come before showCrosswords, which reads both this database and gameSettings.
        db = new CwDBHelper(this).getReadableDatabase();

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvCrosswords = findViewById(R.id.lvCrosswords);
        lvCrosswords.setAdapter(adapter);
        // The position indexes the three lists directly, which holds because showCrosswords adds
        // to them in the same order as the adapter rows.
        lvCrosswords.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CrosswordActivity.class);
            // The (int) cast unboxes the Integer, so the int overload of putExtra is chosen and
            // the receiver can read the value back as an int.
            intent.putExtra("issue", (int) issues.get(position));
            intent.putExtra("cw_id", (int) cwIds.get(position));
            intent.putExtra("issue_screen", issueScreens.get(position));
            startActivityForResult(intent, CROSSWORD_REQUEST);
        });
        // Runs after the adapter is attached, so the rows it adds show at once.
        showCrosswords();

        // The same choice of ad network as in CrosswordActivity.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives a placeholder country. That avoids a null in the check
        // below, and since the placeholder is not "ua", the Russian build still picks Yandex.
        String country = tm != null ? tm.getNetworkCountryIso() : "error";
        // Yandex is used only when the app language string equals the Russian one and the network
        // country is not "ua"; every other case uses AdMob. So exactly one of yandexAd and adMob
        // is non-null.
        if (getResources().getString(R.string.app_lang).equals(getResources().getString(R.string.app_lang_russian)) && !country.equals("ua")) {
            yandexAd = new YandexAd(this);
            yandexAd.getYandexBanner(this);
            yandexAd.getYandexVideo(this);
        } else {
            adMob = new AdMob(this);
            adMob.getAdMobBanner(this);
            adMob.getAdMobVideo(this);
        }
    }

    /**
     * Reads the list anew, in the issue order that GameSettings keeps.
     */
    private void showCrosswords() {
        // Any sorting value other than first-new gives ascending issues.
        String order = gameSettings.getIssuesSorting() == GameSettings.ISSUES_SORTING_FIRST_NEW ? "desc" : "asc";
        // The order word is only ever "desc" or "asc". cw_id breaks ties, so the crosswords of one
        // issue appear in their own order.
        Cursor cursor = db.rawQuery("select issue, cw_id, issue_screen, complete_percent from keywords order by issue " + order + ", cw_id", null);
        // All four collections are emptied before refilling, so repeat calls do not duplicate
        // rows.
        issues.clear();
        cwIds.clear();
        issueScreens.clear();
        adapter.clear();
        while (cursor.moveToNext()) {
            issues.add(cursor.getInt(0));
            cwIds.add(cursor.getInt(1));
            issueScreens.add(cursor.getString(2));
            // cw_id is shown one-based. For example, issue_screen "101", cw_id 0 and 27 percent
            // give "101   # 1   27%" after the issue word.
            adapter.add(getString(R.string.issue) + " " + cursor.getString(2) + "   # " + (cursor.getInt(1) + 1) + "   " + cursor.getInt(3) + "%");
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so the list reloads even when the crossword was
        // left without a result.
        if (requestCode == CROSSWORD_REQUEST) {
            showCrosswords();
            // onCreate set exactly one of the two, so the else branch always has an AdMob object.
            if (yandexAd != null)
                yandexAd.showYandexVideo(this);
            else
                adMob.showAdMobVideo(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void onClickSettings(MenuItem item) {
        // Request code 0 lets onActivityResult ignore the return from settings; the three handlers
        // below work the same way.
        startActivityForResult(new Intent(this, SettingsActivity.class), 0);
    }

    public void onClickHelp(MenuItem item) {
        startActivityForResult(new Intent(this, HelpActivity.class), 0);
    }

    public void onClickPolicy(MenuItem item) {
        startActivityForResult(new Intent(this, PolicyActivity.class), 0);
    }

    public void onFeedback(MenuItem item) {
        startActivityForResult(new Intent(this, FeedbackActivity.class), 0);
    }
}
