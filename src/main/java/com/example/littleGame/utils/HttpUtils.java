/*
 * Every request goes through get. The path is appended to the server URL read by init and fetched
 * on a single background thread. The reply goes to a ReplyParser, which may store results in
 * DataManager or PersistenceData before the answer is posted to the main thread. Because the
 * executor has one thread, requests run one at a time in call order, and each parser's stores
 * finish before the next request starts. init must run first, or the URL begins with "null" and
 * new URL throws, which reaches onError. Purchases go through the billing client first and are
 * then confirmed with the server.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wendu.dsbridge.CompletionHandler;

/**
 * Requests to the game server, whose address is the setting R.string.game_server_url. Requests
 * run on a background thread; answers come back on the main thread.
 */
public class HttpUtils {
    private static String serverUrl;
    /**
     * One thread runs all requests in turn, so a slow request delays the ones queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the reply on the background thread, keeps what it carries, and answers what the
     * caller is handed.
     */
    private interface ReplyParser {
        /**
         * Runs on the executor thread, so its writes to shared singletons happen off the main
         * thread; any exception it throws becomes onError.
         */
        Object parse(String reply) throws IOException;
    }

    public static void init() {
        serverUrl = MyApplication.getContext().getString(R.string.game_server_url);
    }

    /**
     * This install's id at the game server.
     */
    private static String deviceId() {
        // Kept in its own preferences file "http_utils", apart from other stored data.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("http_utils", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // The first call generates and saves a random UUID; later calls return the same one until
        // the app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    private static void get(final String path, final ReplyParser parser, final HttpResponseCall call) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reading and parsing both run inside the try, so network failures,
                    // unparseable replies and a non-zero errcode all take the error path.
                    final Object response = parser.parse(read(serverUrl + path));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null call is allowed; the request still runs for the parser's side
                            // effects.
                            if (call != null) call.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    Log.e("HttpUtils", "request failed: " + path, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (call != null) call.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 seconds; a timeout throws and is reported
        // through onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws for HTTP error statuses, so only successful replies get this far.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered and decoded as UTF-8, whatever charset the response
            // declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A reply whose errcode is not 0 is an error.
     */
    private static JSONObject ok(String reply) throws IOException {
        JSONObject data = JSON.parseObject(reply);
        // getIntValue treats a missing errcode as 0, so a reply without one passes.
        if (data.getIntValue("errcode") != 0) {
            throw new IOException("server answered " + reply);
        }
        return data;
    }

    public static void androidLogin(HttpResponseCall call) {
        get("/login?uuid=" + Uri.encode(deviceId()), new ReplyParser() {
            @Override
            public Object parse(String reply) throws IOException {
                // The whole parsed reply, errcode included, becomes the login data that
                // DataManager's purchase checks read.
                DataManager.getInstance().setAndroidLoginData(ok(reply));
                return reply;
            }
        }, call);
    }

    public static void rechargeInfo(HttpResponseCall call, String version) {
        get("/recharge?version=" + Uri.encode(version), new ReplyParser() {
            @Override
            public Object parse(String reply) throws IOException {
                JSONObject data = ok(reply);
                // The new list replaces the previous items wholesale. A reply without "list" makes
                // getJSONArray return null, so the call fails through onError.
                DataManager.getInstance().setDIYRecharges(data.getJSONArray("list").toJavaList(RechargeData.class));
                // A reply without a version stores null in dataVersion.
                DataManager.getInstance().dataVersion = data.getString("version");
                return reply;
            }
        }, call);
    }

    /**
     * Fetches the game data and keeps its dynamic ad config.
     */
    public static void allYYGamedata(HttpResponseCall call) {
        get("/gamedata?appid=" + Uri.encode(SDKConfig.YYWL_APP_ID), new ReplyParser() {
            @Override
            public Object parse(String reply) throws IOException {
                // A reply without adconfig passes null, which clears any saved config.
                PersistenceData.getInstance().setDynamicAdConfig(ok(reply).getString("adconfig"));
                return reply;
            }
        }, call);
    }

    /**
     * Asks the server for this player's purchases; the reply's errcode is the caller's to read.
     */
    public static void findUserBack(HttpResponseCall call) {
        get("/restore?uuid=" + Uri.encode(deviceId()), new ReplyParser() {
            @Override
            public Object parse(String reply) {
                // There is no ok check, so a reply with a non-zero errcode still reaches
                // onResponse as raw text.
                return reply;
            }
        }, call);
    }

    /**
     * Buys {product_id, sub_game_id} through Google Play billing, reports a paid purchase to the
     * server and answers "pay success!..."; any other outcome answers a failure text.
     */
    public static void payLogic_other_google(String json, final CompletionHandler<String> handler, Activity activity) {
        JSONObject order = JSON.parseObject(json);
        final String productId = order.getString("product_id");
        final String subGameId = order.getString("sub_game_id");
        BillingClient.launchBillingFlow(activity, productId, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, String purchaseToken) {
                // Runs first on every billing outcome, before the response code is checked.
                ReflectionCallUtil.launchBillingFlowEnd();
                // Any code other than BillingClient.OK answers a failure at once, and the server
                // is never contacted.
                if (responseCode != BillingClient.OK) {
                    handler.complete("pay fail! billing response " + responseCode);
                    return;
                }
                get("/pay?uuid=" + Uri.encode(deviceId()) + "&product_id=" + Uri.encode(productId)
                        + "&sub_game_id=" + Uri.encode(subGameId) + "&token=" + Uri.encode(purchaseToken), new ReplyParser() {
                    // The pay request sends the install id, product, sub game and billing token,
                    // each URL-encoded so that characters such as & or = cannot split the query.
                    @Override
                    public Object parse(String reply) throws IOException {
                        // The reply is the login data with the new purchase.
                        DataManager.getInstance().setAndroidLoginData(ok(reply));
                        return reply;
                    }
                }, new HttpResponseCall() {
                    @Override
                    public void onResponse(Object response) {
                        // The product id is appended without a separator, for example "pay
                        // success!gem_100".
                        handler.complete("pay success!" + productId);
                    }

                    @Override
                    public void onError(Exception exception) {
                        // Reached after a successful billing when the server request or its
                        // errcode check fails; the page receives the exception's message.
                        handler.complete("pay fail! " + exception.getMessage());
                    }
                });
            }
        });
    }
}
