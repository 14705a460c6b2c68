// Stand-in for Tenjin SDK (not served by any registry here): logs what it is given.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public final class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static TenjinSDK instance;
    private final String apiKey;
    private AppStoreType appStore;

    public enum AppStoreType { googleplay }

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void setAppStore(AppStoreType store) {
        appStore = store;
    }

    /**
     * Only logs here; the real SDK reports the app open to Tenjin.
     */
    public void connect() {
        Log.d(TAG, "connect apiKey=" + apiKey + " appStore=" + appStore);
    }
}
