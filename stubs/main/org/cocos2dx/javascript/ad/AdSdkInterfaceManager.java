// Stand-in for the ad network wrapper (AppLovin MAX, not rebuilt here): never has an ad.
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.util.Log;

public final class AdSdkInterfaceManager {
    private static final String TAG = "AdSdk";
    private static final AdSdkInterfaceManager INSTANCE = new AdSdkInterfaceManager();
    private boolean started;

    private AdSdkInterfaceManager() {
    }

    public static AdSdkInterfaceManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity) {
        Log.d(TAG, "initSdk");
        started = true;
    }

    /**
     * Always false, even after initSdk, so GameUtil.checkShowInterstitialAd never reaches
     * showInterstitial.
     */
    public boolean isInterstitialReady() {
        Log.d(TAG, "interstitial requested (started=" + started + ")");
        return false;
    }

    public void showInterstitial(Activity activity) {
        Log.d(TAG, "showInterstitial: no ad in this stand-in");
    }
}
