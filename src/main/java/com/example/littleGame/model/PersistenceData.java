/*
 * Singleton over the private preferences file "persistence_data" and the package's install time.
 * setContext must run before any instance method, since preferences() and the install lookup both
 * use the stored context. Day counting works from install time: getDayInterval gives whole elapsed
 * days, and isAllowPushDayPlayInfo remembers the last day number reported so each day reports
 * once. The ad config is stored as raw text and parsed on every read.
 */
package com.example.littleGame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.utils.LocalStorageHelp;

/**
 * What the app keeps across starts: install time, the day last reported, the server's dynamic ad
 * config, and the page's user agreement.
 */
public class PersistenceData {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * A user counts as new for this long after install.
     */
    private static final long NEW_USER_MILLIS = DAY_MILLIS;

    private static PersistenceData instance;
    private Context context;

    public static synchronized PersistenceData getInstance() {
        if (instance == null) {
            instance = new PersistenceData();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("persistence_data", Context.MODE_PRIVATE);
    }

    public long getApkInstallMillis() {
        try {
            // firstInstallTime stays the same across app updates. If the package cannot be found,
            // the current time is used, which makes the user look newly installed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Whole days from start to now.
     */
    public static int getDayInterval(long start) {
        // Integer division drops the remainder: 47 hours after start gives 1. A start less than a
        // day in the future gives 0.
        return (int) ((System.currentTimeMillis() - start) / DAY_MILLIS);
    }

    /**
     * True the first time it is asked for a day, then false until another day.
     */
    public boolean isAllowPushDayPlayInfo(int days) {
        // -1 is the default when nothing has been saved, so the first call with any non-negative
        // day returns true.
        if (preferences().getInt("push_day", -1) == days) {
            return false;
        }
        // apply writes to disk in the background, but the in-memory value updates at once, so a
        // second call for the same day right away already returns false.
        preferences().edit().putInt("push_day", days).apply();
        return true;
    }

    public boolean isNewUserWithTime() {
        return System.currentTimeMillis() - getApkInstallMillis() < NEW_USER_MILLIS;
    }

    /**
     * The page stores the confirmed agreement through "ls".
     */
    public boolean isConfirmUserAgreement() {
        // getItem returns "" for an unset key, so any non-empty stored value counts as confirmed.
        return !TextUtils.isEmpty(LocalStorageHelp.getInstance(context).getItem("confirmUserAgreement"));
    }

    /**
     * The ad config that the game data stored, or null before any arrived.
     */
    public JSONObject getDynamicAdConfig() {
        String config = preferences().getString("dynamic_ad_config", null);
        // Parsed on every call, so each caller gets its own fresh JSONObject.
        return config == null ? null : JSON.parseObject(config);
    }

    public void setDynamicAdConfig(String config) {
        // Passing null, such as from a reply without adconfig, removes the key, so the getter
        // returns null again.
        preferences().edit().putString("dynamic_ad_config", config).apply();
    }
}
