/*
 * Tracks the player's hint balance in SharedPreferences, along with running tallies of where hints
 * were spent and earned. The constructor grants a one-time starting bonus on first run and reloads
 * all counters. minus and plus change the balance and the matching tally, writing each change at
 * once. getWinBonus works out the reward for a finished puzzle, and getHintsMap packs the counters
 * under their preference keys.
 */
package ru.melteno.keywords.keywords;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import ru.melteno.keywords.keywords.settings.GameStatistics;

public class Hints {

    /**
     * Preference key marking that the starting bonus has already been granted.
     */
    private static final String FIRST_BONUS_HANDED = "first_bonus_handed";

    private static final String ON_START_STR = "on_start";
    private static final String ON_LAMP_STR = "on_lamp";
    private static final String ON_LONG_STR = "on_long";

    public static final String FOR_FIRST_STR = "for_first_str";
    public static final String FOR_AD_VIDEO_STR = "for_ad_video";
    public static final String FOR_COMPLETE_STR = "for_complete";

    /**
     * Spend channel codes for minus; getThrough maps them to their preference keys.
     */
    static final int ON_START = 10;
    static final int ON_LAMP = 11;
    static final int ON_LONG = 12;

    /**
     * Earn channel codes for plus.
     */
    public static final int FOR_AD_VIDEO = 21;
    static final int FOR_COMPLETE = 22;

    /**
     * Balance granted on the first run.
     */
    public static final int firstBonus = 30;

    GameStatistics gameStatistics;

    public static final String HINTS = "hints";

    private int winBonus = 10;

    private int autocompleteMinus = 2;
    private int errorsSelectionMinus = 2;
    private int openStartWordMinus = 4;

    /**
     * Becomes false only when this instance granted the starting bonus, which lets callers detect
     * a first run.
     */
    boolean _firstBonusHanded = true;

    private SharedPreferences preferences;

    private boolean firstBonusHanded;
    private int startMinusDef = 0;
    private int lampMinusDef = 0;
    private int longMinusDef = 0;
    private int adVideoCount = 0;
    private int completeCount = 0;
    private int firstCount;

    private int adVideoCountDef = 0;
    private int completeCountDef = 0;

    private int startMinus;
    private int lampMinus;
    private int longMinus;

    /**
     * Current balance; every method that changes it also writes it under HINTS.
     */
    private int count;

    /**
     * Overwrites the balance without touching any tally.
     */
    public void setCount(int count) {
        this.count = count;
        preferences.edit().putInt(HINTS, count).apply();
    }

    /**
     * Both the grant and the flag are written, so the bonus is given once per preference store.
     */
    public Hints(SharedPreferences preferences, boolean firstLoad) {
        this.preferences = preferences;

        firstBonusHanded = preferences.getBoolean(FIRST_BONUS_HANDED, false);

        if (!firstBonusHanded) {
            _firstBonusHanded = false;
            count = firstBonus;
            preferences.edit().putInt(HINTS, count).apply();
            firstBonusHanded = true;
            preferences.edit().putBoolean(FIRST_BONUS_HANDED, firstBonusHanded).apply();
        } else {
            count = preferences.getInt(HINTS, 0);
        }

        startMinus = preferences.getInt(ON_START_STR, startMinusDef);
        lampMinus = preferences.getInt(ON_LAMP_STR, lampMinusDef);
        longMinus = preferences.getInt(ON_LONG_STR, longMinusDef);

        // FOR_FIRST_STR is written only once and captures the balance at the first construction;
        // on a fresh store that is 30.
        if(!preferences.contains(FOR_FIRST_STR))
            preferences.edit().putInt(FOR_FIRST_STR, count).apply();

        firstCount = preferences.getInt(FOR_FIRST_STR, count);
        adVideoCount = preferences.getInt(FOR_AD_VIDEO_STR, adVideoCountDef);
        completeCount = preferences.getInt(FOR_COMPLETE_STR, completeCountDef);

    }

    /**
     * Lowers the balance by hints. Only the three spend codes also add to a tally; any other code
     * just lowers the total. For example, minus(2, ON_LAMP) takes a balance of 30 to 28 and the
     * lamp tally from 0 to 2.
     */
    void minus (int hints, int through) {
        count -= hints;
        preferences.edit().putInt(HINTS, count).apply();
        switch (through) {
            case ON_START:
                startMinus += hints;
                preferences.edit().putInt(ON_START_STR, startMinus).apply();
                break;
            case ON_LAMP:
                lampMinus += hints;
                preferences.edit().putInt(ON_LAMP_STR, lampMinus).apply();
                break;
            case ON_LONG:
                longMinus += hints;
                preferences.edit().putInt(ON_LONG_STR, longMinus).apply();
                break;
        }
    }

    /**
     * Mirror of minus for earning; only FOR_AD_VIDEO and FOR_COMPLETE update a tally.
     */
    void plus (int hints, int through) {
        count += hints;
        preferences.edit().putInt(HINTS, count).apply();
        switch (through) {
            case FOR_AD_VIDEO:
                adVideoCount += hints;
                preferences.edit().putInt(FOR_AD_VIDEO_STR, adVideoCount).apply();
                break;
            case FOR_COMPLETE:
                completeCount += hints;
                preferences.edit().putInt(FOR_COMPLETE_STR, completeCount).apply();
                break;
        }
    }

    int count() {
        return count;
    }

    /**
     * Each aid used lowers the base of 10. With autocomplete, open start word and selection stats
     * all used: 10 - 2 - 4 - 2 = 2.
     */
    int getWinBonus (boolean hasAutocomplete, boolean hasOpenStartWord, boolean hasSelectionStat) {
        int winBonus = this.winBonus;
        if(hasAutocomplete)
            winBonus = winBonus - autocompleteMinus;
        if(hasOpenStartWord)
            winBonus = winBonus - openStartWordMinus;
        if(hasSelectionStat)
            winBonus = winBonus - errorsSelectionMinus;
        return winBonus;
    }

    /**
     * Keys match the preference keys, except the balance, which is reported as all_count.
     */
    public Map<String, Object> getHintsMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("all_count", count);
        map.put(FOR_FIRST_STR, firstCount);
        map.put(FOR_AD_VIDEO_STR, adVideoCount);
        map.put(FOR_COMPLETE_STR, completeCount);
        map.put(ON_START_STR, startMinus);
        map.put(ON_LAMP_STR, lampMinus);
        map.put(ON_LONG_STR, longMinus);
        return map;
    }

    /**
     * Turns a spend code into its preference key; any other code gets a fixed fallback string.
     */
    String getThrough (int through) {
        switch (through) {
            case ON_START:
                return ON_START_STR;
            case ON_LAMP:
                return ON_LAMP_STR;
            case ON_LONG:
                return ON_LONG_STR;
            default:
                return "unknon";
        }
    }
}
