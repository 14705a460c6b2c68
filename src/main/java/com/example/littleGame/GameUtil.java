package com.example.littleGame;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.service.SDKConfig;

import java.io.File;

/**
 * Helpers of the game screen: debug setting, game paths and the interstitial check.
 */
public class GameUtil {
    private final Activity activity;

    public GameUtil(Activity activity) {
        this.activity = activity;
    }

    public boolean isDebug(Context context) {
        return SDKConfig.IS_DEBUG == 1;
    }

    /**
     * "wx://cache" becomes the folder "cache" in the app's own storage; other paths stay as given.
     */
    public String parseRealPath(String path) {
        if (path.startsWith("wx://")) {
            File dir = new File(activity.getFilesDir(), path.substring("wx://".length()));
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
        return path;
    }

    public void checkShowInterstitialAd() {
        AdSdkInterfaceManager manager = AdSdkInterfaceManager.getInstance();
        if (manager.isInterstitialReady()) {
            manager.showInterstitial(activity);
        }
    }
}
