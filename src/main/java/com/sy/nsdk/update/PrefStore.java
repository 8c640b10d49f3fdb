/*
 * Process-wide wrapper around one private SharedPreferences file for writing and reading long
 * values.
 */
package com.sy.nsdk.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared preferences
 */
public class PrefStore {
    private static PrefStore instance;
    private SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getSharedPreferences("Nsdkdownload_sp", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to whichever
            // Activity first asked for it.
            instance = new PrefStore(context.getApplicationContext());
        }
        return instance;
    }

    public PrefStore putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * The Long default is unboxed, so passing null throws a NullPointerException.
     */
    public long getLong(String key, Long defaultObject) {
        return prefs.getLong(key, defaultObject);
    }
}
