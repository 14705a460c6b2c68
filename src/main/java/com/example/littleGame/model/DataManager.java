/*
 * Process-wide singleton holding the store's server data: HttpUtils fills the login JSON and the
 * recharge list, and callers read purchase state from them. Purchase checks take the expiry time
 * in milliseconds for a sub game from the login data's purchases object and compare it with the
 * current clock. Their answers therefore change over time without any new data.
 */
package com.example.littleGame.model;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.pay.RechargeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's data from the game server: the login data (player id and purchases) and the
 * recharge items.
 */
public class DataManager {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static DataManager instance;

    /**
     * Version of the recharge items held, sent with the recharge info request.
     */
    public String dataVersion = "0";
    private JSONObject androidLoginData;
    /**
     * Starts empty, so callers can iterate before the first recharge info arrives; setDIYRecharges
     * replaces the whole list reference.
     */
    private List<RechargeData> diyRecharges = new ArrayList<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * {"showid": player id, "purchases": {sub_game_id: expiry millis}}, or null before login.
     */
    public JSONObject getAndroidLoginData() {
        return androidLoginData;
    }

    public void setAndroidLoginData(JSONObject data) {
        androidLoginData = data;
    }

    public List<RechargeData> getDIYRecharges() {
        return diyRecharges;
    }

    public void setDIYRecharges(List<RechargeData> list) {
        diyRecharges = list;
    }

    /**
     * The items without the ads-free one, which has no detail page.
     */
    public List<RechargeData> getNotAdsDIYRecharges() {
        List<RechargeData> list = new ArrayList<>();
        for (RechargeData data : diyRecharges) {
            // The constant is written first so that an item with a null product id is kept rather
            // than throwing.
            if (!"adsfree".equals(data.getProduct_id())) {
                list.add(data);
            }
        }
        return list;
    }

    private long expiry(String subGameId) {
        // Missing login data, a missing purchases object, or a missing sub game key (getLongValue
        // gives 0) all count as expired.
        if (androidLoginData == null || androidLoginData.getJSONObject("purchases") == null) {
            return 0;
        }
        return androidLoginData.getJSONObject("purchases").getLongValue(subGameId);
    }

    public boolean isPurchased(String subGameId) {
        return expiry(subGameId) > System.currentTimeMillis();
    }

    /**
     * Days left of the purchase, a started day counting whole; 0 when not purchased.
     */
    public int vipDay(String subGameId) {
        long left = expiry(subGameId) - System.currentTimeMillis();
        // Rounds up. With 1.5 days left, (1.5 d + 1 d - 1 ms) / 1 d = 2; with exactly 1 day left,
        // (2 d - 1 ms) / 1 d = 1.
        return left > 0 ? (int) ((left + DAY_MILLIS - 1) / DAY_MILLIS) : 0;
    }
}
