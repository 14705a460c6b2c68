// Stand-in for SolarEngine SDK's SolarEngineManager (not served by any registry here): logs what it is given.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.infos.SECustomEventModel;

public final class SolarEngineManager {
    /** Code passed to onAttributionFail: this offline stand-in never has attribution data. */
    public static final int ATTRIBUTION_UNAVAILABLE_OFFLINE = 100;
    private static final String TAG = "SolarEngine";
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        Log.d(TAG, "preInit appKey=" + appKey);
    }

    /**
     * Calls back at once with 0 and always fails attribution, where the real SDK can hand
     * attribution data to the listener.
     */
    public void initialize(Context context, String appKey, SolarEngineConfig config,
            OnInitializationCallback callback) {
        Log.d(TAG, "initialize appKey=" + appKey + " config=" + config);
        if (callback != null) {
            callback.onInitializationCompleted(0);
        }
        if (config != null && config.getOnAttributionListener() != null) {
            config.getOnAttributionListener().onAttributionFail(ATTRIBUTION_UNAVAILABLE_OFFLINE);
        }
    }

    public void track(SECustomEventModel model) {
        Log.d(TAG, "track " + model.getCustomEventName() + " pre=" + model.getPreProperties()
                + " custom=" + model.getCustomProperties());
    }
}
