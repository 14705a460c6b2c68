/*
 * Bridge object whose methods the page calls. showLoadingView passes its argument straight to the
 * activity. openMall starts the store screen for a result with request code MALL_REQUEST,
 * throttled by a timestamp shared with CCJsApi.
 */
package com.example.littleGame.utils;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.littleGame.StartGameActivity;

import org.cocos2dx.javascript.activitys.skin4.DIYCollectionMall4;
import org.cocos2dx.javascript.utils.CCJsApi;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's calls without a namespace.
 */
public class JsApi {
    /**
     * The same number that BaseActivity checks as the result code when the store closes.
     */
    public static final int MALL_REQUEST = 1542;

    private final StartGameActivity activity;

    public JsApi(StartGameActivity activity) {
        this.activity = activity;
    }

    /**
     * {url, path, gameid}: downloads and unpacks a game behind the loading layer.
     */
    @JavascriptInterface
    public void showLoadingView(Object msg) throws JSONException {
        activity.showLoadingView(msg);
    }

    /**
     * Opens the store screen, on {index} straight at that item. A second open within 2 s is
     * dropped; the store resets touchTime when it closes.
     */
    @JavascriptInterface
    public void openMall(Object msg) {
        long now = System.currentTimeMillis();
        // For example, a call at 10,000 ms after one at 9,000 ms is ignored, while one at 11,500
        // ms opens the store.
        if (now - CCJsApi.touchTime < 2000) {
            return;
        }
        CCJsApi.touchTime = now;
        Intent intent = new Intent(activity, DIYCollectionMall4.class);
        if (msg instanceof JSONObject) {
            // A JSONObject without an index sends -1; any other kind of message sends no extra at
            // all.
            intent.putExtra("index", ((JSONObject) msg).optInt("index", -1));
        }
        activity.startActivityForResult(intent, MALL_REQUEST);
    }
}
