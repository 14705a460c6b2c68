/*
 * Lazily created singleton that reports whether the ChuanYin ad flag is on in the persisted
 * dynamic ad config.
 */
package org.cocos2dx.javascript.service;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.PersistenceData;

/**
 * Which ad SDKs are on, from the dynamic ad config the app holds.
 */
public class SdkManager {
    private static SdkManager instance;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public boolean isChuanYinAd() {
        JSONObject config = PersistenceData.getInstance().getDynamicAdConfig();
        // A missing config, or one without IS_CHUANYIN_AD, reads as false.
        return config != null && config.getBooleanValue("IS_CHUANYIN_AD");
    }
}
