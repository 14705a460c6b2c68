/*
 * Thin wrapper over the private preferences file "local_storage", opened through the application
 * context, so a helper never holds on to an activity.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store shared by the page ("ls") and the store screen.
 */
public class LocalStorageHelp {
    private final SharedPreferences preferences;

    private LocalStorageHelp(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    /**
     * Cheap: the context keeps the preferences file open.
     */
    public static LocalStorageHelp getInstance(Context context) {
        return new LocalStorageHelp(context);
    }

    /**
     * "" for a key never set.
     */
    public String getItem(String key) {
        return preferences.getString(key, "");
    }

    public void setItem(String key, String value) {
        // apply saves in the background, but a getItem right after it already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
