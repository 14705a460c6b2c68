/*
 * Turns app actions into Firebase Analytics events with fixed names and string or long Bundle
 * parameters. Session timing works in pairs: openGame stores a start time per game name in
 * gameTimeMap, and saveGameRuntime later takes that entry out to log a duration bucket, so a game
 * must be opened before its runtime is saved. Play days and new-user status come from
 * PersistenceData. checkAdArgs checks the server's MAX ad config against SDKConfig and the
 * manifest and returns 1, 0 or -1. All state is kept in instance fields of the singleton.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.PersistenceData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.singular.sdk.Singular;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;

/**
 * Singleton that sends analytics events to Firebase. addCustomEvent also sends to Singular,
 * SolarEngine and, when enabled, a helper loaded by reflection. initContext must run before any
 * logging method, because each one passes context to FirebaseAnalytics.getInstance.
 */
public class AnalyticsHaiwi {


    Context context;

    /**
     * Makes saveFirstGameName log only once per instance; nothing resets it, so a later, different
     * game name is never sent.
     */
    boolean isSaveFirstGameName = false;
    /**
     * Keys are game names and values are epoch milliseconds. An entry lasts from openGame until
     * saveGameRuntime removes it, and a second openGame for the same name overwrites the start
     * time.
     */
    Map<String, Long> gameTimeMap = new HashMap<String, Long>();//保存进入游戏的时间

    private static AnalyticsHaiwi instance;

    /**
     * Creates the instance on first use; synchronized so that two threads calling at once cannot
     * create two instances.
     */
    public static synchronized AnalyticsHaiwi getInstance() {
        if (instance == null) {
            instance = new AnalyticsHaiwi();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }


    /**
     * The time parameter is the current epoch time in milliseconds, stored as a long.
     */
    public void init() {
        Bundle bundle = new Bundle();
        bundle.putLong("time", System.currentTimeMillis());

        FirebaseAnalytics.getInstance(context).logEvent("app_init", bundle);


    }


    public void saveFirstGameName(String gamename) {
        if (!isSaveFirstGameName) {
            isSaveFirstGameName = true;
            Bundle bundle = new Bundle();
            bundle.putString("gameid", gamename);
            FirebaseAnalytics.getInstance(context).logEvent("yywlGameid", bundle);
        }
    }

    public void savePlayDay() {
        long start = PersistenceData.getInstance().getApkInstallMillis();//--开始游戏日，记录留存
        int days = PersistenceData.getDayInterval(start);
        boolean isSaveDay = PersistenceData.getInstance().isAllowPushDayPlayInfo(days);
        if (isSaveDay) {
            //上次push 的时间不是今天
            Bundle bundle = new Bundle();
            // The value is sent as text and is one more than the interval, so a days value of 0 is
            // sent as "1".
            bundle.putString("yywlLonginDay", (days + 1) + "");
            FirebaseAnalytics.getInstance(context).logEvent("yywlLonginDay", bundle);
        }
    }

    public void openGame(String game) {

        // Null or empty names are ignored and get no start time.
        if (!TextUtils.isEmpty(game)) {
            long nowTime = System.currentTimeMillis();

            gameTimeMap.put(game, nowTime);

        }
    }

    /**
     * push 游戏进行时常
     *
     * @param game
     */
    public void saveGameRuntime(String game) {
        // Does nothing unless openGame recorded this name. The entry is removed before logging, so
        // a second call with no new openGame logs nothing.
        if (!TextUtils.isEmpty(game) && gameTimeMap.containsKey(game)) {
            long oldTime = gameTimeMap.get(game);

            gameTimeMap.remove(game);
            long nowTime = System.currentTimeMillis();
            // Elapsed whole seconds, truncated: 125,900 ms gives 125.
            int usetime = (int) ((nowTime - oldTime) / 1000);
            String eventname = "";
            int target = 0;
            int[] eventlist = new int[]{100, 300, 500, 1000};
            // 取已达到的最高时长档位
            for (int index = eventlist.length - 1; index >= 0; index--) {
                if (usetime >= eventlist[index]) {
                    target = eventlist[index];
                    break;
                }
            }
            boolean isNewuserNeedPush = PersistenceData.getInstance().isNewUserWithTime();
            String newUserFlag = isNewuserNeedPush ? "_new" : "";
            // A duration under 100 s leaves target at 0 and is still logged, as game_0. For
            // example, 350 s gives game_300, or game_300_new when isNewUserWithTime returns true.
            eventname = String.format("game_%d%s", target, newUserFlag);

            Bundle bundle = new Bundle();
            bundle.putString("time", usetime + "");
            bundle.putString("gameName", game);
            FirebaseAnalytics.getInstance(context).logEvent(eventname, bundle);

        }

    }


    //@subtitle 适配时长
    public void saveAppUseTime(int usetime) {
        String eventname = "";
        int target = 0;
        int[] eventlist = new int[]{300, 400, 500, 600, 700, 800};
        int maxLength = 0;
        // The loop runs from the top and stops at the highest bucket reached, so 650 gives 600. A
        // usetime of 299 leaves 0, and nothing is logged.
        for (int index = eventlist.length - 1; index >= 0; index--) {
            int nowTime = eventlist[index];
            if (usetime >= nowTime) {
                maxLength = nowTime;
                break;
            }
        }
        if (usetime >= maxLength) {
            target = maxLength;
        }
        if (target == 0) {
            //无效，有问题
            return;
        }
        // Event names run from time300 to time800, and the app version is the only parameter.
        eventname = String.format("time%d", target);
        Bundle bundle = new Bundle();
        bundle.putString("version", SDKConfig.APP_VERSION);
        FirebaseAnalytics.getInstance(context).logEvent(eventname, bundle);
    }

    public void saveNetStatus(boolean isld) {

    }


    /**
     * 广告id是否正确
     */
    public int checkAdArgs() {

        // Returns 0 when no config is stored, when a key is missing or when an exception is
        // thrown; -1 on any mismatch; 1 when all five values match. The missing-key, mismatch and
        // match paths each log a maxAdIsOk event, but the other 0 paths log nothing.
        JSONObject jsonObject = PersistenceData.getInstance().getDynamicAdConfig();

        if (jsonObject != null) {
            if (!jsonObject.containsKey("MAXAD_BANNER")
                    || !jsonObject.containsKey("MAXAD_INTERSTITIAL")
                    || !jsonObject.containsKey("MAXAD_VIDEO")
                    || !jsonObject.containsKey("MAXAD_NATIVE")
                    || !jsonObject.containsKey("MAXAD_SDK_KEY")) {
                Log.d("AnalyticsYYWL", "checkAdArgs: Server adconfig null!!");

                Bundle bundle = new Bundle();
                bundle.putString("version", SDKConfig.APP_VERSION);
                bundle.putString("msg", "server_args_null!");
                bundle.putBoolean("isok", false);
                FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk", bundle);

                return 0;
            } else {
                String MAXAD_BANNER = jsonObject.getString("MAXAD_BANNER");//网络广告
                String MAXAD_INTERSTITIAL = jsonObject.getString("MAXAD_INTERSTITIAL");
                String MAXAD_VIDEO = jsonObject.getString("MAXAD_VIDEO");
                String MAXAD_NATIVE = jsonObject.getString("MAXAD_NATIVE");
                String MAXAD_SDK_KEY = jsonObject.getString("MAXAD_SDK_KEY");

                try {
                    // Reads the meta-data of a fixed package name. If that package is not found or
                    // has no meta-data bundle, the exception is caught and 0 is returned. If only
                    // the key is absent, the value is null, the equals check below fails, and the
                    // result is -1.
                    ApplicationInfo appInfo = MyApplication.getContext()
                            .getPackageManager()
                            .getApplicationInfo("com.dreamcitystory.dreamcitystory", PackageManager.GET_META_DATA);
                    String META_MAXAD_SDK_KEY = appInfo.metaData.getString("applovin.sdk.key");

                    // The server value is on the left of each equals, so a null local constant or
                    // meta value counts as unequal rather than throwing.
                    if (!MAXAD_BANNER.equals(SDKConfig.MAXAD_BANNER)
                            || !MAXAD_INTERSTITIAL.equals(SDKConfig.MAXAD_INTERSTITIAL)
                            || !MAXAD_VIDEO.equals(SDKConfig.MAXAD_VIDEO)
                            || !MAXAD_NATIVE.equals(SDKConfig.MAXAD_NATIVE)
                            || !MAXAD_SDK_KEY.equals(META_MAXAD_SDK_KEY)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("version", SDKConfig.APP_VERSION);
                        bundle.putBoolean("isok", false);
                        // The failure event reports the local IDs and the manifest key; the server
                        // values are not included.
                        bundle.putString("MAXAD_BANNER", SDKConfig.MAXAD_BANNER);
                        bundle.putString("MAXAD_INTERSTITIAL", SDKConfig.MAXAD_INTERSTITIAL);
                        bundle.putString("MAXAD_VIDEO", SDKConfig.MAXAD_VIDEO);
                        bundle.putString("MAXAD_NATIVE", SDKConfig.MAXAD_NATIVE);
                        bundle.putString("META_MAXAD_SDK_KEY", META_MAXAD_SDK_KEY);
                        bundle.putString("msg", "fail");

                        FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk", bundle);
                        return -1;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("version", SDKConfig.APP_VERSION);
                        bundle.putString("msg", "ok");
                        bundle.putBoolean("isok", true);
                        FirebaseAnalytics.getInstance(context).logEvent("maxAdIsOk", bundle);
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                }

            }
        } else {
            return 0;
        }
    }


    /**
     * Each value goes in through getString, so numbers and booleans reach the Bundle as text:
     * {"level":3} becomes level = "3".
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        for (String key : jsonObject.keySet()) {
            bundle.putString(key, jsonObject.getString(key));
        }
        return bundle;
    }


    public void addCustomEvent(String eventname, JSONObject jsonObject) {
        // Each destination has its own try, so a failure in one does not stop the others. A null
        // jsonObject makes each step throw inside its try, so nothing is sent and no exception
        // escapes.
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventname, jsonToBundle(jsonObject));
        } catch (Exception e) {
            Log.e("Analytics", "addCustomEvent:   ", e);
        }
        try {
            Singular.event(eventname, jsonObject.toJSONString());
        } catch (Exception e) {
            Log.e("Analytics", "Singular addCustomEvent: ", e);
        }

        try {
            // The SolarEngine model takes an org.json object, so the fastjson object is rebuilt
            // from its JSON text.
            org.json.JSONObject jsonObject_old = new org.json.JSONObject(jsonObject.toJSONString());
            SECustomEventModel customEventModel = new SECustomEventModel(eventname, null, jsonObject_old);
            SolarEngineManager.getInstance().track(customEventModel);

        } catch (Exception e) {
        }
        // The reflective call runs only when SdkManager.isChuanYinAd returns true, and it passes
        // the event data as a JSON string.
        if (SdkManager.getInstance().isChuanYinAd()) {
            try {
                ReflectionCallUtil.call(
                        "com.yywl.libs.chuanyin.Helper",
                        "addCustomEvent",
                        new Class[]{String.class, String.class},
                        eventname,
                        jsonObject.toJSONString());
            } catch (Exception e) {
                Log.e("ERROR", "addCustomEvent: ReflectionCallUtil  ", e);
            }
        }
    }


}
