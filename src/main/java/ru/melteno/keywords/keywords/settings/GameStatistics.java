/*
 * Reports gameplay, virtual-currency and ad events to Firebase Analytics. Each method packs its
 * arguments into a Bundle under fixed parameter keys and logs one named event; levelUp may log up
 * to three. Every instance method fetches the analytics instance from the given Context into the
 * shared field just before logging, so no setup call is needed and calls can come in any order.
 * The two Google ad methods are static and use a local instance instead. levelUp alone reads
 * state: it counts keywords per issue in the passed SQLite database to derive a completion level
 * and to tell whether everything, or the current issue, is finished.
 */
package ru.melteno.keywords.keywords.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.example.root.keywords.BuildConfig;
import com.example.root.keywords.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import ru.melteno.keywords.keywords.MainActivity;

public class GameStatistics {

    /**
     * Public placement names that callers pass as ad_type to the ad-reporting methods below.
     */
    public static String AD_BANNER_MAIN = "banner_main";
    public static String AD_BANNER_ADPT_MAIN = "banner_main_adaptive";
    public static String AD_BANNER_ADPT_DFNS = "banner_dfns_adaptive";
    public static String AD_BANNER_CWLIST = "banner_cwlist";
    public static String AD_VIDEO_CROSSWORD = "video_crossword";
    public static String AD_VIDEO_CWLIST = "video_cwlist";
    public static String AD_VIDEO_REWARD = "video_reward";
    public static String AD_BANNER_DEFINITIONS = "banner_definitions";

    /**
     * Overwritten from the Context on every instance call; no method relies on a value left by an
     * earlier call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private String APP_VERSION = "app_version";
    private String VIRTUAL_CURRENCY_ORIGIN = "virtual_currency_origin";

    private String CW_START = "cw_start";
    private String CW_RESTORE = "cw_restore";
    private String CW_COMPLETE = "cw_complete";
    private String CW_COMPLETE_WRONG = "cw_complete_wrong";
    private String WRONG_HIGHLIGHTING = "wrong_highlighting";

    private String ALL_COMPLETE = "all_complete";
    private String ISSUE_COMPLETE = "issue_complete";

    private String ISSUE = "issue";
    private String CW_ID = "cw_id";
    private String SIZE = "size";
    private String STARS_COUNT = "starsCount";

    private String AD_YANDEX = "ad_yandex";

    /**
     * Static because the static googleAd and googleAdClick read them as well.
     */
    private static String AD_TYPE = "ad_type";
    private static String AD_ON_FAILED = "ad_on_failed";

    public GameStatistics(){}

    //расходование виртуальной валюты
    public void spendVirtualCurrency(Context i_context, String valueItemVariant, double valueAmount, String
            valueVirtualCurrencyName){
            // The item name is fixed, so every spend is reported as the same item and only
            // valueItemVariant tells the variants apart.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "get_letter");
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, valueItemVariant);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, valueAmount);
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, valueVirtualCurrencyName);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    //получение валюты
    public void earnVirtualCurrency(Context i_context, double valueAmount, String valueVirtualCurrencyName, String
            valueAchievement){
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, valueAmount);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, valueVirtualCurrencyName);
        // The achievement value is sent twice, once as achievement_id and once as the currency
        // origin.
        bundle.putString("achievement_id", valueAchievement);
        bundle.putString(VIRTUAL_CURRENCY_ORIGIN, valueAchievement);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    //повышение уровня
    public void levelUp(Context i_context, SQLiteDatabase mDataBase, int curIssue){

        // ISSUE_COUNT is the issue of the last row the query returns, plus one, so the loop below
        // runs up to that issue; the table must hold at least one row for moveToLast to land on a
        // row.
        Cursor query = mDataBase.rawQuery("select issue from keywords", null);
        query.moveToLast();
        int ISSUE_COUNT = query.getInt(query.getColumnIndex("issue")) + 1;
        query.close();

        int ALL_KEYWORDS_COUNT = 0;
        // The completed count starts at -1 so that a curIssue outside the looped range leaves 0
        // against -1, and no issue_complete event is logged.
        int comp_level = 0,
            curIssueKeywCount = 0,
            curIssueKeywCompCount = -1;
        // The totals run over all issues; the counts kept for curIssue are that issue's alone.
        // With issues 3 and 4 holding 10 and 8 keywords, 10 and 5 of them at 100%, curIssue 4
        // gives 8 against 5.
        for (int i = MainActivity.ARCHIVE_KEYWORDS_COUNT; i < ISSUE_COUNT; i++) {
            query = mDataBase.rawQuery("select * from keywords where issue=" + i, null);
            ALL_KEYWORDS_COUNT += query.getCount();
            if (i == curIssue) curIssueKeywCount = query.getCount();
            query.close();
            query = mDataBase.rawQuery("select * from keywords where issue=" + i + " and complete_percent=100",
                    null);
            comp_level += query.getCount();
            if (i == curIssue) curIssueKeywCompCount = query.getCount();
            query.close();
        }
        String language;
        // Any app language other than the Russian resource value is reported as english.
        if (i_context.getResources().getString(R.string.app_lang).equals(i_context.getResources().getString(R.string.app_lang_russian)))
            language = "russian"; else language = "english";

        Bundle bundle = new Bundle();
        bundle.putString("character", language);
        // level is the total of completed keywords across all looped issues, not an issue number;
        // in the example above it is 10 + 5 = 15.
        bundle.putLong("level", comp_level);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent("level_up", bundle);
        // all_complete fires only when every counted keyword is at 100%; in the example 18 against
        // 15 does not fire.
        if (ALL_KEYWORDS_COUNT == comp_level) {
            Bundle b = new Bundle();
            b.putString(APP_VERSION, BuildConfig.VERSION_NAME);
            b.putString("character", language);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
            mFirebaseAnalytics.logEvent(ALL_COMPLETE, b);
        }
        // True only when every keyword of curIssue is at 100%.
        if (curIssueKeywCount == curIssueKeywCompCount) {
            // An issue with no keywords also passes the check, since 0 equals 0.
            Bundle b2 = new Bundle();
            b2.putString(ISSUE, String.valueOf(curIssue));
            b2.putString("character", language);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
            // Non-Russian completions go to a separate event name with an _eng suffix, while the
            // character parameter still carries the language.
            if (!language.equals("russian")) mFirebaseAnalytics.logEvent(ISSUE_COMPLETE + "_eng", b2);
            else mFirebaseAnalytics.logEvent(ISSUE_COMPLETE, b2);
        }
    }

    /**
     * Carries no parameters; the event name alone records that a crossword was started.
     */
    public void cwStart(Context i_context){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(CW_START, bundle);
    }

    /**
     * Like cwStart, only the event name distinguishes a restored crossword.
     */
    public void cwRestore(Context i_context){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(CW_RESTORE, bundle);
    }

    /**
     * issue and size arrive already as strings; the star count is stored as an int under
     * starsCount.
     */
    public void cwComplete(Context i_context, String issue, String size, int starsCount){
        Bundle bundle = new Bundle();
        bundle.putString(ISSUE, issue);
        bundle.putString(SIZE, size);
        bundle.putInt(STARS_COUNT, starsCount);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(CW_COMPLETE, bundle);
    }

    /**
     * Same parameters as cwComplete but under its own event name, so the two outcomes are counted
     * apart.
     */
    public void cwCompleteWrong(Context i_context, String issue, String size, int starsCount){
        Bundle bundle = new Bundle();
        bundle.putString(ISSUE, issue);
        bundle.putString(SIZE, size);
        bundle.putInt(STARS_COUNT, starsCount);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(CW_COMPLETE_WRONG, bundle);
    }

    /**
     * Logged with an empty bundle, so only the count of occurrences is recorded.
     */
    public void wrongHighlighting(Context i_context) {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(WRONG_HIGHLIGHTING, bundle);
    }

    /**
     * Records only the placement type; unlike the Google variant there is no failure flag.
     */
    public void yandexAd(Context i_context, String ad_type){
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, ad_type);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(AD_YANDEX, bundle);
    }

    public static String AD_GOOGLE = "ad_google";
    /**
     * Static, so callers need no instance; is_error is stored under ad_on_failed to separate
     * failed loads from shown ads.
     */
    public static void googleAd(Context i_context, String ad_type, boolean is_error){
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, ad_type);
        bundle.putBoolean(AD_ON_FAILED, is_error);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        firebaseAnalytics.logEvent(AD_GOOGLE, bundle);
    }

    public static String AD_YANDEX_CLICK = "ad_yandex_click";
    /**
     * Click counterpart of yandexAd, logged under its own event name with the same single
     * parameter.
     */
    public void yandexAdClick(Context i_context, String ad_type) {
        Bundle bundle = new Bundle();
        bundle.putString(AD_TYPE, ad_type);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
        mFirebaseAnalytics.logEvent(AD_YANDEX_CLICK, bundle);
    }

    public static String AD_GOOGLE_CLICK = "ad_google_click";
    /**
     * Click counterpart of googleAd, carrying the same placement type and failure flag.
     */
    public static void googleAdClick(Context i_context, String ad_type, boolean is_error){
            Bundle bundle = new Bundle();
            bundle.putString(AD_TYPE, ad_type);
        bundle.putBoolean(AD_ON_FAILED, is_error);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(i_context);
            firebaseAnalytics.logEvent(AD_GOOGLE_CLICK, bundle);
    }
}
