/*
 * Adapter from page calls to LocalStorageHelp: each call builds a helper on the activity and reads
 * or writes one string.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * The page's storage under "ls": getItem(key) and setItem({key, value}) over LocalStorageHelp.
 */
public class JsLocalStorageApi {
    private final Activity activity;

    public JsLocalStorageApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getItem(Object key) {
        // String.valueOf turns a null key into the text "null", which is then looked up like any
        // other key.
        return LocalStorageHelp.getInstance(activity).getItem(String.valueOf(key));
    }

    @JavascriptInterface
    public void setItem(Object msg) {
        // The message must be a JSONObject or the cast throws; a missing key or value becomes an
        // empty string through optString.
        JSONObject data = (JSONObject) msg;
        LocalStorageHelp.getInstance(activity).setItem(data.optString("key"), data.optString("value"));
    }
}
