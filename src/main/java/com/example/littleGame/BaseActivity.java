/*
 * Base for the game screen activities: subclasses get a GameUtil from initGameUtil and public user
 * and app id fields. Any activity result that carries result code 1542 triggers their
 * backToGameActivity hook.
 */
package com.example.littleGame;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import wendu.dsbridge.DWebView;

/**
 * Base of the game screen: holds the game util and the ids, and hands the store screen's result
 * (1542) on to backToGameActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public GameUtil mGameUtil;
    public String userId;
    public String appId;

    public void initGameUtil(DWebView webView) {
        mGameUtil = new GameUtil(this);
    }

    /**
     * Called when the store screen closes and the game shows again.
     */
    public abstract void backToGameActivity();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the result code is compared, never the request code, so any screen that finishes
        // with code 1542 brings the game back.
        if (resultCode == 1542) {
            backToGameActivity();
        }
    }
}
