/* Stand-in for Firebase Crashlytics (no Firebase project here): log lines and keys are kept in memory and logged, never sent. */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private final Map<String, Object> keys = new HashMap<>();
    private String userId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null)
            instance = new FirebaseCrashlytics();
        return instance;
    }

    public void log(String message) {
        logs.add(message);
        Log.d("FirebaseCrashlytics", message);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.d("FirebaseCrashlytics", "user " + userId);
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, int value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, float value) {
        putKey(key, value);
    }

    /**
     * This stub keeps every key without limit, but Crashlytics keeps at most 64 custom keys and
     * truncates long values.
     */
    private void putKey(String key, Object value) {
        keys.put(key, value);
        Log.d("FirebaseCrashlytics", key + " = " + value);
    }
}
