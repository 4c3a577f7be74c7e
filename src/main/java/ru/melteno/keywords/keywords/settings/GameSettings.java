/*
 * Keeps the game's settings and usage statistics in the "issues" SharedPreferences file, with most
 * values mirrored in fields that getters return. The constructor runs in a fixed order: it seeds
 * missing keys with defaults, creates a user id once, and records first-launch and last-launch
 * times with a count of distinct days. It then runs a one-time migration of issue sorting and
 * loads every stored value into fields through getParams. After that it writes a snapshot of those
 * fields to a Crashlytics custom key, and finally shifts the stored version codes when the stored
 * current code is below 43. The nested Message class keeps per-message shown flags, show times and
 * counters in the same file, and recalculateKeywordsCount derives per-issue keyword counts from an
 * SQLite database.
 */
package ru.melteno.keywords.keywords.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.root.keywords.BuildConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import ru.melteno.keywords.keywords.Hints;

public class GameSettings
{
    public static final String GAME_SETTINGS = "game_settings";

    private static final String CUR_VERSION_CODE = "cur_version_code";
    private static final String PREV_VERSION_CODE = "prev_version_code";
    /**
     * Opened once in the constructor. Every setter, getter and counter in this class reads or
     * writes this one preferences file.
     */
    private SharedPreferences mainPreferences;
    /**
     * Marks "no previous version recorded". The constructor seeds PREV_VERSION_CODE with it, and
     * only the version-upgrade branch replaces it.
     */
    private static final int INVALID_VERSION_CODE = -1;

    /**
     * Becomes true once the constructor's upgrade branch has stored a real previous version code.
     * It stays true on every later launch, because nothing here resets PREV_VERSION_CODE to -1.
     */
    public boolean appIsUpdated()
    {
        return mainPreferences.getInt(PREV_VERSION_CODE, INVALID_VERSION_CODE) != INVALID_VERSION_CODE;
    }

    public int getPrevVersionCode()
    {
        return mainPreferences.getInt(PREV_VERSION_CODE, INVALID_VERSION_CODE);
    }

    private static final String ISSUES = "issues";

    private static final String SHOW_ARCHIVE_KEYWORDS = "show_archive_keywords";

    /**
     * This setter can only turn the flag on, and it writes straight to preferences with no
     * mirrored field. Nothing in this class sets it back to false.
     */
    public void setShowArchiveKeywords()
    {
        mainPreferences.edit().putBoolean(SHOW_ARCHIVE_KEYWORDS, true).apply();
    }

    public boolean getShowArchiveKeywords()
    {
        return mainPreferences.getBoolean(SHOW_ARCHIVE_KEYWORDS, false);
    }

    private static final String USERS_DATA = "user_data";
    private static final String USER_ID = "user_id";
    private static final String KEYWORDS_NO_COMPLETED = "keywords_no_completed";
    private static final String KEYWORDS_COUNT = "keywords_count";
    private static final String KEYWORDS_COMPLETED = "keywords_completed";
    private static final String KEYWORDS_STARTED = "keywords_started";
    private static final String POSITION = "position";

    private String userId;
    /**
     * Used only when USER_ID is missing at read time. The constructor writes a generated id before
     * getParams runs, so this default does not take effect there.
     */
    private String userIdDef = "no_name";
    private int keywordsNoCompleted;
    private int keywordsNoCompletedDef = 0;

    /**
     * Filled only by recalculateKeywordsCount and keyed by issue number as a string plus "all".
     * The other three maps below use the same keys.
     */
    private Map<String, Object> keywordsCountMap;
    private Map<String, Object> keywordsNoCompletedMap;
    private Map<String, Object> keywordsStartedMap;
    private Map<String, Object> keywordsCompletedMap;

    private Context context;

    private static final String USER_21 = "user_21";
    private boolean user21;
    private boolean user21Def = false;

    /**
     * Allowed values for the stored position. setPosition does not check its argument against
     * them.
     */
    public static final int POSITION_STANDARD = 0;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * Because Java runs instance field initializers before the constructor body, the *Def fields
     * declared further down already hold their values when the defaults below are seeded.
     */
    @SuppressLint("SimpleDateFormat")
    public GameSettings(Context context)
    {
        this.context = context;
        mainPreferences = context.getSharedPreferences(ISSUES, Context.MODE_PRIVATE);

        // Seeding -1 here keeps appIsUpdated false on a fresh install until an upgrade is actually
        // detected.
        if (!mainPreferences.contains(PREV_VERSION_CODE))
            mainPreferences.edit().putInt(PREV_VERSION_CODE, INVALID_VERSION_CODE).apply();

        // On a fresh install the current version code is seeded as 43, so the upgrade check at the
        // end of the constructor is skipped.
        if (!mainPreferences.contains(CUR_VERSION_CODE))
            mainPreferences.edit().putInt(CUR_VERSION_CODE, 43).apply();

        if (!mainPreferences.contains(KEY_FULL))
            setKeyFull(keyFullDef);

        if (!mainPreferences.contains(ALPHABET_FULL))
            setAlphabetFull(alphabetFullDef);

        if (!mainPreferences.contains(POSITION))
            setPosition(positionDef);

        if (!mainPreferences.contains(KEYWORD_FIXED))
            setKeywordFixed(keywordFixedDef);

        if (!mainPreferences.contains(AUTOCOMPLETE))
            setAutocomplete(autocompleteDef);

        if (!mainPreferences.contains(AUTOCOMPLETE_TYPE))
            setAutocompleteType(autocompleteTypeDef);

        if (!mainPreferences.contains(AUTO_KEY_ENTER))
            setAutoKeyEnter(autoKeyEnterDef);

        if (!mainPreferences.contains(HINTS_SELECTION))
            setHintsSelection(hintSelectionDef);

        if (!mainPreferences.contains(ERRORS_SELECTION))
            setErrorsSelection(errorsSelectionDef);

        // The id is generated only once per install and then read back by getParams on every
        // launch.
        if (!mainPreferences.contains(USER_ID))
        {
            StringBuilder userIdBuilder = new StringBuilder();

            // The date prefix uses the device's default time zone, unlike the UTC timestamps
            // written by setFirstTime and setLastTime. The full id has the form yyyy-MM-dd-
            // followed by six random characters, for example a suffix such as aB3xQ9.
            userIdBuilder.append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            userIdBuilder.append("-");

            String userSymbols = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            int userSymbolsLen = userSymbols.length();

            // Each pass draws an index from 0 to 61 across the 62 allowed characters.
            // substring(random, random + 1) then takes exactly that one character.
            for (int i = 0; i < 6; i++)
            {
                int random = new Random().nextInt(userSymbolsLen);
                userIdBuilder.append(userSymbols.substring(random, random + 1));
            }

            userId = userIdBuilder.toString();

            setUserId();
        }

        // FIRST_TIME is written only when it is absent. setFirstTime also sets USER_21 to true, so
        // a fresh install ends up with USER_21 true.
        if (!mainPreferences.contains(FIRST_TIME))
        { setFirstTime(); }

        // Runs on every construction, so the last-launch time and the day count advance each time
        // this class is created.
        setLastTime();

        // This is reached with USER_21 missing only when FIRST_TIME already existed, meaning an
        // install that predates the USER_21 key. Such an install is marked false.
        if (!mainPreferences.contains(USER_21))
            setUser21(false);

        // This one-time migration is guarded by PATCH_ISSUES_SORTING. With no stored sorting,
        // new-first (0) is written. If a sorting value was already stored, it is overwritten with
        // old-first (1). The guard flag is then set so the block never runs again.
        if (!mainPreferences.contains(PATCH_ISSUES_SORTING))
        {
            if (!mainPreferences.contains(ISSUES_SORTING))
                setIssuesSorting(issuesSortingDef);
            else
                setIssuesSorting(ISSUES_SORTING_FIRST_OLD);

            mainPreferences.edit().putBoolean(PATCH_ISSUES_SORTING, true).apply();
        }

        // Must come after all the writes above. apply() updates the in-memory preferences at once,
        // so getParams sees the values that were just seeded.
        getParams();

        // Reads the fields loaded by getParams, so it must not move above that call.
        sendToFirestore();

        // Runs only if a stored current version code is below 43. For example, a stored 40 calls
        // updateGame(40), then sets PREV_VERSION_CODE to 40 and CUR_VERSION_CODE to 43. From then
        // on appIsUpdated returns true and getPrevVersionCode returns 40.
        if (43 > mainPreferences.getInt(CUR_VERSION_CODE, 43))
        {
            updateGame(mainPreferences.getInt(CUR_VERSION_CODE, 43));
            mainPreferences.edit().putInt(PREV_VERSION_CODE, mainPreferences.getInt(CUR_VERSION_CODE, 43)).apply();
            mainPreferences.edit().putInt(CUR_VERSION_CODE, 43).apply();
        }
    }

    private static final String FIRST_TIME_STRING = "first_time_string";
    private static final String LAST_TIME_STRING = "last_time_string";
    private static final String LAST_TIME = "last_time";
    private static final String FIRST_TIME = "first_time";
    private static final String LAST_DAY = "last_day";
    private static final String DAYS_COUNT = "days_count";
    public static final String SESSION_STARTED_TIME = "session_started_time";

    private long firstTime;
    /**
     * This is evaluated when the object is created, so the fallback is "now". It is used only if
     * FIRST_TIME is missing when getParams reads it.
     */
    private long firstTimeDef = new Date().getTime();
    private long lastTime;
    private long lastTimeDef = new Date().getTime();
    private String firstTimeString;
    private String firstTimeStringDef = "-";
    private String lastTimeString;
    private String lastTimeStringDef = "-";

    private String lastDay;
    private String lastDayDef = "";
    private int daysCount;
    /**
     * getParams falls back to 1. setLastTime starts from 0 when no count is stored, so the first
     * launch also yields 1.
     */
    private int daysCountDef = 1;

    /**
     * Stores the epoch milliseconds, which do not depend on the calendar's time zone. It also
     * stores a UTC text form with two fractional-second digits, then marks the install with
     * USER_21 set to true.
     */
    @SuppressLint("SimpleDateFormat")
    private void setFirstTime()
    {
        GregorianCalendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date tDate = mCalendar.getTime();

        firstTime = tDate.getTime();

        mainPreferences.edit().putLong(FIRST_TIME, firstTime).apply();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        firstTimeString = sdf.format(new Date());

        mainPreferences.edit().putString(FIRST_TIME_STRING, firstTimeString).apply();

        setUser21(true);
    }

    /**
     * Refreshes the last-launch time in milliseconds and as UTC text, then updates the count of
     * distinct UTC days on which this class was constructed.
     */
    @SuppressLint("SimpleDateFormat")
    private void setLastTime()
    {
        GregorianCalendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date tDate = mCalendar.getTime();

        lastTime = tDate.getTime();

        mainPreferences.edit().putLong(LAST_TIME, lastTime).apply();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        lastTimeString = sdf.format(new Date());

        mainPreferences.edit().putString(LAST_TIME_STRING, lastTimeString).apply();

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        lastDay = sdf1.format(new Date());

        // With no stored LAST_DAY, the default never equals a formatted date. The first launch
        // therefore counts 0 + 1 = 1.
        String lastDayPrev = mainPreferences.getString(LAST_DAY, lastDayDef);
        int daysCountPrev = mainPreferences.getInt(DAYS_COUNT, 0);

        // Launches on the same UTC day leave the count unchanged. For example, a stored count of 5
        // with a different stored day becomes 6, while a second launch later that day stays at 6.
        if (!lastDay.equals(lastDayPrev))
            daysCount = daysCountPrev + 1;
        else
            daysCount = daysCountPrev;

        mainPreferences.edit().putString(LAST_DAY, lastDay).apply();
        mainPreferences.edit().putInt(DAYS_COUNT, daysCount).apply();
    }

    /**
     * The preference keys of the four ad-error counters, each paired with the int code that
     * adErrorsPlus accepts.
     */
    private static final String AD_ERROR_NO_FILL_STR = "ad_error_no_fill";
    public static final int AD_ERROR_NO_FILL = 0;
    private static final String AD_ERROR_NO_CONNECT_STR = "ad_error_no_connect";
    public static final int AD_ERROR_NO_CONNECT = 1;
    private static final String AD_ERROR_NO_LOAD_STR = "ad_error_no_load";
    public static final int AD_ERROR_NO_LOAD = 2;
    private static final String AD_ERROR_SUSPICIOUS_STR = "ad_error_suspicious";
    public static final int AD_ERROR_SUSPICIOUS = 3;

    /**
     * These fields are loaded once in getParams and reported by sendToFirestore. adErrorsPlus
     * updates only the preferences, so the fields lag behind until the next construction.
     */
    private int adErrorNoFill;
    private int adErrorNoFillDef = 0;
    private int adErrorNoConnect;
    private int adErrorNoConnectDef = 0;
    private int adErrorNoLoad;
    private int adErrorNoLoadDef = 0;
    private int adErrorSuspicious;
    private int adErrorSuspiciousDef = 0;

    /**
     * Adds one to the stored counter matching the code from 0 to 3. Any other code falls through
     * the switch and changes nothing.
     */
    public void adErrorsPlus(int adError)
    {
        int prev;

        switch (adError)
        {
            case AD_ERROR_NO_FILL:
                prev = mainPreferences.getInt(AD_ERROR_NO_FILL_STR, adErrorNoFillDef);
                mainPreferences.edit().putInt(AD_ERROR_NO_FILL_STR, prev + 1).apply();
                break;
            case AD_ERROR_NO_CONNECT:
                prev = mainPreferences.getInt(AD_ERROR_NO_CONNECT_STR, adErrorNoConnectDef);
                mainPreferences.edit().putInt(AD_ERROR_NO_CONNECT_STR, prev + 1).apply();
                break;
            case AD_ERROR_NO_LOAD:
                prev = mainPreferences.getInt(AD_ERROR_NO_LOAD_STR, adErrorNoLoadDef);
                mainPreferences.edit().putInt(AD_ERROR_NO_LOAD_STR, prev + 1).apply();
                break;
            case AD_ERROR_SUSPICIOUS:
                prev = mainPreferences.getInt(AD_ERROR_SUSPICIOUS_STR, adErrorSuspiciousDef);
                mainPreferences.edit().putInt(AD_ERROR_SUSPICIOUS_STR, prev + 1).apply();
                break;
        }
    }

    /**
     * Shares the "issues" file with GameSettings, so message names share a keyspace with the
     * setting keys. Each message uses three keys: its name (shown flag), name + "_time" (last show
     * time in ms) and name + "_counter" (call counter).
     */
    public static class Message
    {
        public static final String APPRECIATE = "appreciate";
        public static final String APPRECIATE_90_DAYS = "appreciate_90_days";
        public static final String UPDATE_33 = "update_33";
        public static final String UPDATE_36 = "update_36";

        public static final int NOT_SHOWN = 0;
        public static final int SHOWN = 1;
        public static final int ABSENTS = -1;

        private SharedPreferences mainPreferences;

        public Message(Context context)
        {
            this.mainPreferences = context.getSharedPreferences(ISSUES, Context.MODE_PRIVATE);
        }

        public boolean isShown(String messageName)
        { return (mainPreferences.getBoolean(messageName, false)); }

        /**
         *
         * @param messageName имя сообщения
         * @param time время в мс, через которое сообщение можно отобразить заново
         * @return true если сообщение ранее уже было отображено и выдержан интервал time,
         * false если сообщение не было отображено или еще не выдержан интервал time
         */
        public boolean isShownInterval(String messageName, long time)
        {
            // If the message was never shown, or was shown but never timed, prevTime is 0 and any
            // time up to the current epoch is already satisfied. For example, a message shown 2
            // days ago with an interval of one day returns true.
            long curTime = new Date().getTime();
            long prevTime = mainPreferences.getLong(messageName + "_time", 0);

            return (mainPreferences.getBoolean(messageName, false) &&
                    (curTime - prevTime >= time));
        }

        /**
         * Счётчик вызовов, который сбрасывается каждые times вызовов.
         * @param messageName имя сообщения
         * @param times период счётчика
         * @return true, если сообщение ранее показывалось и счётчик до вызова не был равен нулю,
         * иначе false
         */
        public boolean isShownCounter(String messageName, int times)
        {
            // With times = 3, successive calls see cur as 0, 1, 2, 0 and so on, returning false,
            // true, true, false for a message already shown. The counter advances even when the
            // message was never shown. With times of 1 or less, next always resets it, cur is
            // always 0, and the result is always false.
            boolean res = false;

            int cur = mainPreferences.getInt(messageName + "_counter", 0);
            int next = cur + 1;

            if (next >= times)
                mainPreferences.edit().putInt(messageName + "_counter", 0).apply();
            else
                mainPreferences.edit().putInt(messageName + "_counter", next).apply();

            res = mainPreferences.getBoolean(messageName, false) && (cur != 0);

            return (res);
        }

        /**
         * Sets the flag and stamps the current time in two separate edits. The stamp is what
         * isShownInterval and getTimeShown measure from.
         */
        public void setMessageShown(String messageName)
        {
            long curTime = new Date().getTime();

            mainPreferences.edit().putBoolean(messageName, true).apply();
            mainPreferences.edit().putLong(messageName + "_time", curTime).apply();
        }

        /**
         * Clearing the flag keeps the last "_time" stamp, so getTimeShown still reports the
         * previous show time.
         */
        public void setMessageShown(String messageName, boolean value)
        {
            if (value)
                setMessageShown(messageName);
            else
                mainPreferences.edit().putBoolean(messageName, false).apply();
        }

        /**
         * Время последнего показа сообщения
         */
        public long getTimeShown(String messageName)
        { return (mainPreferences.getLong(messageName + "_time", 0)); }
    }

    /**
     * Copies every stored value into its field, using the *Def fields as fallbacks.
     * OPEN_START_WORD is never seeded by the constructor, so openStartWord falls back to false
     * until set.
     */
    private void getParams()
    {
        userId = mainPreferences.getString(USER_ID, userIdDef);
        keywordsNoCompleted = mainPreferences.getInt(KEYWORDS_NO_COMPLETED, keywordsNoCompletedDef);
        user21 = mainPreferences.getBoolean(USER_21, user21Def);
        keyFull = mainPreferences.getBoolean(KEY_FULL, keyFullDef);
        alphabetFull = mainPreferences.getBoolean(ALPHABET_FULL, alphabetFullDef);
        position = mainPreferences.getInt(POSITION, positionDef);
        keywordFixed = mainPreferences.getBoolean(KEYWORD_FIXED, keywordFixedDef);
        autocomplete = mainPreferences.getBoolean(AUTOCOMPLETE, autocompleteDef);
        autocompleteType = mainPreferences.getInt(AUTOCOMPLETE_TYPE, autocompleteTypeDef);
        autoKeyEnter = mainPreferences.getBoolean(AUTO_KEY_ENTER, autoKeyEnterDef);
        openStartWord = mainPreferences.getBoolean(OPEN_START_WORD, openStartWordDef);
        hintSelection = mainPreferences.getBoolean(HINTS_SELECTION, hintSelectionDef);
        errorsSelection = mainPreferences.getBoolean(ERRORS_SELECTION, errorsSelectionDef);
        issuesSorting = mainPreferences.getInt(ISSUES_SORTING, issuesSortingDef);

        firstTime = mainPreferences.getLong(FIRST_TIME, firstTimeDef);
        lastTime = mainPreferences.getLong(LAST_TIME, lastTimeDef);

        firstTimeString = mainPreferences.getString(FIRST_TIME_STRING, firstTimeStringDef);
        lastTimeString = mainPreferences.getString(LAST_TIME_STRING, lastTimeStringDef);

        lastDay = mainPreferences.getString(LAST_DAY, lastDayDef);
        daysCount = mainPreferences.getInt(DAYS_COUNT, daysCountDef);

        adErrorNoFill = mainPreferences.getInt(AD_ERROR_NO_FILL_STR, adErrorNoFillDef);
        adErrorNoConnect = mainPreferences.getInt(AD_ERROR_NO_CONNECT_STR, adErrorNoConnectDef);
        adErrorNoLoad = mainPreferences.getInt(AD_ERROR_NO_LOAD_STR, adErrorNoLoadDef);
        adErrorSuspicious = mainPreferences.getInt(AD_ERROR_SUSPICIOUS_STR, adErrorSuspiciousDef);
    }

    /**
     * Requires a non-empty keywords table whose last returned row holds the largest issue number.
     * issuesCount is that number plus one, so a last issue of 4 means issues 0 to 4 are counted,
     * including any numbers with no rows.
     */
    @SuppressLint("Recycle")
    public void recalculateKeywordsCount(SQLiteDatabase database)
    {
        Cursor cursorIssue = database.rawQuery("select issue from keywords", null);
        cursorIssue.moveToLast();
        int issuesCount = cursorIssue.getInt(cursorIssue.getColumnIndex("issue")) + 1;
        cursorIssue.close();

        // The maps are replaced on each call rather than cleared, so counts from an earlier call
        // do not carry over.
        keywordsCountMap = new HashMap<>();
        keywordsNoCompletedMap = new HashMap<>();
        keywordsStartedMap = new HashMap<>();
        keywordsCompletedMap = new HashMap<>();

        int currIssueKeywordsCount;
        int currIssueKeywordsCompletedCount;
        int currIssueKeywordsStartedCount;

        int keywordsAll = 0;
        int keywordsCompletedAll = 0;
        int keywordsStartedAll = 0;

        for (int currIssue = 0; currIssue < issuesCount; currIssue++)
        {
            Cursor cursorCurrIssue =
                    database.rawQuery("select * from keywords where issue=" + currIssue, null);

            currIssueKeywordsCount = cursorCurrIssue.getCount();
            keywordsAll += currIssueKeywordsCount;
            keywordsCountMap.put(String.valueOf(currIssue), currIssueKeywordsCount);

            Cursor cursorCompleted = database.rawQuery("select * from keywords where issue=" + currIssue +
                    " and complete_percent=100", null);

            currIssueKeywordsCompletedCount = cursorCompleted.getCount();
            keywordsCompletedAll += currIssueKeywordsCompletedCount;
            keywordsCompletedMap.put(String.valueOf(currIssue), currIssueKeywordsCompletedCount);

            Cursor cursorStarted = database.rawQuery("select * from keywords where issue=" + currIssue +
                    " and started=1", null);

            currIssueKeywordsStartedCount = cursorStarted.getCount();
            keywordsStartedAll += currIssueKeywordsStartedCount;
            keywordsStartedMap.put(String.valueOf(currIssue), currIssueKeywordsStartedCount);

            // "Not completed" means started minus completed. For example, 7 started and 5
            // completed gives 2. It can go negative if completed rows are not also marked started.
            keywordsNoCompletedMap.put(String.valueOf(currIssue),
                    currIssueKeywordsStartedCount - currIssueKeywordsCompletedCount);

            cursorCurrIssue.moveToFirst();
            cursorCurrIssue.close();
            cursorCompleted.close();
            cursorStarted.close();
        }

        // Persists the all-issues total so that getKeywordsNoCompleted survives restarts. The
        // per-issue maps are kept only in memory.
        setKeywordsNoCompleted(keywordsStartedAll - keywordsCompletedAll);

        keywordsCountMap.put("all", keywordsAll);
        keywordsCompletedMap.put("all", keywordsCompletedAll);
        keywordsStartedMap.put("all", keywordsStartedAll);
        keywordsNoCompletedMap.put("all", keywordsStartedAll - keywordsCompletedAll);

        Map<String, Object> keywords = new HashMap<>();
        Map<String, Object> keywordsCount = new HashMap<>();

        keywordsCount.put(KEYWORDS_COUNT, keywordsCountMap);
        keywordsCount.put(KEYWORDS_COMPLETED, keywordsCompletedMap);
        keywordsCount.put(KEYWORDS_STARTED, keywordsStartedMap);
        keywordsCount.put(KEYWORDS_NO_COMPLETED, keywordsNoCompletedMap);
        keywords.put("count", keywordsCount);

    }

    /**
     * Writes whatever the userId field holds, so the field must be assigned before this is called.
     */
    private void setUserId()
    { mainPreferences.edit().putString(USER_ID, userId).apply(); }

    private void setKeywordsNoCompleted(int value)
    {
        keywordsNoCompleted = value;
        mainPreferences.edit().putInt(KEYWORDS_NO_COMPLETED, value).apply();
    }

    /**
     * Updates both the field and the stored flag. It is private and is called only from the
     * constructor path.
     */
    private void setUser21(boolean value)
    {
        this.user21 = value;
        mainPreferences.edit().putBoolean(USER_21, value).apply();
    }

    public String getUserId()
    { return userId; }

    public int getKeywordsNoCompleted()
    { return keywordsNoCompleted; }

    public boolean getUser21()
    { return user21; }

    private static final String KEY_FULL = "key_full";

    private boolean keyFull;
    /**
     * Default for a fresh install, written by the constructor when KEY_FULL is missing.
     */
    private boolean keyFullDef = true;

    public void setKeyFull(boolean keyFull)
    {
        this.keyFull = keyFull;
        mainPreferences.edit().putBoolean(KEY_FULL, keyFull).apply();
    }

    public boolean getKeyFull()
    { return keyFull; }

    private static final String ALPHABET_FULL = "alphabet_full";

    private boolean alphabetFull;
    private boolean alphabetFullDef = true;

    public void setAlphabetFull(boolean alphabetFull)
    {
        this.alphabetFull = alphabetFull;
        mainPreferences.edit().putBoolean(ALPHABET_FULL, alphabetFull).apply();
    }

    public boolean getAlphabetFull()
    { return alphabetFull; }

    private int position;
    private int positionDef = 0;

    public void setPosition(int position)
    {
        this.position = position;
        mainPreferences.edit().putInt(POSITION, position).apply();
    }

    public int getPosition()
    { return position; }

    private static final String KEYWORD_FIXED = "keyword_fixed";

    private boolean keywordFixed;
    private boolean keywordFixedDef = false;

    public void setKeywordFixed(boolean keywordFixed)
    {
        this.keywordFixed = keywordFixed;
        mainPreferences.edit().putBoolean(KEYWORD_FIXED, keywordFixed).apply();
    }

    public boolean getKeywordFixed()
    { return keywordFixed; }

    private static final String AUTOCOMPLETE = "autocomplete";

    private boolean autocomplete;
    private boolean autocompleteDef = false;

    public void setAutocomplete(boolean autocomplete)
    {
        this.autocomplete = autocomplete;
        mainPreferences.edit().putBoolean(AUTOCOMPLETE, autocomplete).apply();
    }

    public boolean getAutocomplete()
    { return autocomplete; }

    /**
     * Allowed values for autocompleteType. setAutocompleteType stores any int without checking it.
     */
    public static final int AUTOCOMPLETE_TYPE_ON_ENTER_LETTER = 0;
    public static final int AUTOCOMPLETE_TYPE_ON_LONG_CLICK = 1;

    private static final String AUTOCOMPLETE_TYPE = "autocomplete_type";

    private int autocompleteType;
    private int autocompleteTypeDef = 0;

    public void setAutocompleteType(int autocompleteType)
    {
        this.autocompleteType = autocompleteType;
        mainPreferences.edit().putInt(AUTOCOMPLETE_TYPE, autocompleteType).apply();
    }

    public int getAutocompleteType()
    { return autocompleteType; }

    private static final String AUTO_KEY_ENTER = "auto_key_enter";

    private boolean autoKeyEnter;
    private boolean autoKeyEnterDef = true;

    public void setAutoKeyEnter(boolean autoKeyEnter)
    {
        this.autoKeyEnter = autoKeyEnter;
        mainPreferences.edit().putBoolean(AUTO_KEY_ENTER, autoKeyEnter).apply();
    }

    public boolean getAutoKeyEnter()
    { return autoKeyEnter; }

    private static final String OPEN_START_WORD = "open_start_word";

    private boolean openStartWord;
    private boolean openStartWordDef = false;

    public void setOpenStartWord(boolean openStartWord)
    {
        this.openStartWord = openStartWord;
        mainPreferences.edit().putBoolean(OPEN_START_WORD, openStartWord).apply();
    }

    public boolean getOpenStartWord()
    { return openStartWord; }

    /**
     * Because OPEN_START_WORD is not seeded, this tells whether the value was ever set explicitly,
     * as opposed to getOpenStartWord returning the default false.
     */
    public boolean isDefineOpenStartWord()
    { return mainPreferences.contains(OPEN_START_WORD); }

    private static final String HINTS_SELECTION = "hints_selection";

    private boolean hintSelection;
    private boolean hintSelectionDef = true;

    public void setHintsSelection(boolean hintSelection)
    {
        this.hintSelection = hintSelection;
        mainPreferences.edit().putBoolean(HINTS_SELECTION, hintSelection).apply();
    }

    public boolean getHintsSelection()
    { return hintSelection; }


    private static final String ERRORS_SELECTION = "errors_selection";

    private boolean errorsSelection;
    private boolean errorsSelectionDef = false;

    public void setErrorsSelection(boolean errorsSelection)
    {
        this.errorsSelection = errorsSelection;
        mainPreferences.edit().putBoolean(ERRORS_SELECTION, errorsSelection).apply();
    }

    public boolean getErrorsSelection()
    { return errorsSelection; }

    public static final int ISSUES_SORTING_FIRST_NEW = 0;
    /**
     * Private, so outside code can only select new-first directly. This value is written by the
     * constructor's one-time migration.
     */
    private static final int ISSUES_SORTING_FIRST_OLD = 1;

    private static final String PATCH_ISSUES_SORTING = "patch_issues_sorting";
    private static final String ISSUES_SORTING = "issues_sorting";

    private int issuesSorting;
    private int issuesSortingDef = ISSUES_SORTING_FIRST_NEW;

    public void setIssuesSorting(int issuesSorting)
    {
        this.issuesSorting = issuesSorting;
        mainPreferences.edit().putInt(ISSUES_SORTING, issuesSorting).apply();
    }

    public int getIssuesSorting()
    { return issuesSorting; }

    /**
     * Builds a nested map of timestamps, the day count, settings, the zoom coefficients of the
     * three named CellSettings, build version, ad error counters and hint data. The whole map is
     * stored as its toString text under the Crashlytics custom key "gameSettings", so later crash
     * reports carry this snapshot.
     */
    private void sendToFirestore()
    {
        Map<String, Object> gameSettings = new HashMap<>();

        CellSettings cellSettingsKey = new CellSettings(context, CellSettings.NAME_KEY);
        CellSettings cellSettingsCw = new CellSettings(context, CellSettings.NAME_CW);
        CellSettings cellSettingsAb = new CellSettings(context, CellSettings.NAME_AB);

        Map<String, Object> settings = new HashMap<>();

        settings.put(OPEN_START_WORD, openStartWord);
        settings.put(KEY_FULL, keyFull);
        settings.put(ALPHABET_FULL, alphabetFull);
        settings.put(POSITION, position);
        settings.put(AUTOCOMPLETE, autocomplete);
        settings.put(AUTO_KEY_ENTER, autoKeyEnter);
        settings.put(HINTS_SELECTION, hintSelection);
        settings.put(ERRORS_SELECTION, errorsSelection);
        settings.put("key_scale", cellSettingsKey.getZoomCoef());
        settings.put("cw_scale", cellSettingsCw.getZoomCoef());
        settings.put("ab_scale", cellSettingsAb.getZoomCoef());

        settings.put("version_code", BuildConfig.VERSION_CODE);
        settings.put("version_name", BuildConfig.VERSION_NAME);

        Map<String, Object> adErrors = new HashMap<>();

        adErrors.put(AD_ERROR_NO_FILL_STR, adErrorNoFill);
        adErrors.put(AD_ERROR_NO_CONNECT_STR, adErrorNoConnect);
        adErrors.put(AD_ERROR_NO_LOAD_STR, adErrorNoLoad);
        adErrors.put(AD_ERROR_SUSPICIOUS_STR, adErrorSuspicious);

        SharedPreferences hintsPreferences = context.getSharedPreferences("hints", Context.MODE_PRIVATE);
        // The hint data is read from the separate "hints" preferences file. user21 is passed in,
        // so getParams must have loaded it first.
        Hints hints = new Hints(hintsPreferences, user21);
        Map<String, Object> hintsForFirestore = hints.getHintsMap();

        gameSettings.put(FIRST_TIME, firstTime);
        gameSettings.put(LAST_TIME, lastTime);
        gameSettings.put(FIRST_TIME_STRING, firstTimeString);
        gameSettings.put(LAST_TIME_STRING, lastTimeString);
        gameSettings.put(DAYS_COUNT, daysCount);
        gameSettings.put("settings", settings);
        gameSettings.put("ad_errors", adErrors);
        gameSettings.put("hints", hintsForFirestore);

        FirebaseCrashlytics.getInstance().setCustomKey("gameSettings", gameSettings.toString());
    }

    private void updateGame(int prevVersionCode)
    {


    }
}
