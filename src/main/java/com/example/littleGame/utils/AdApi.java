/*
 * Stores the activity and the DSBridge completion handler passed in at construction; both are
 * final and set once.
 */
package com.example.littleGame.utils;

import android.app.Activity;

import wendu.dsbridge.CompletionHandler;

/**
 * The page's ad calls under "ad".
 */
public class AdApi {
    private final Activity activity;
    private final CompletionHandler<String> handler;

    public AdApi(Activity activity, CompletionHandler<String> handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
