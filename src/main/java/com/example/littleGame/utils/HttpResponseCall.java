/*
 * Callback pair for HttpUtils requests: each request calls exactly one of onResponse or onError.
 */
package com.example.littleGame.utils;

/**
 * Answer of a request to the game server, delivered on the main thread.
 */
public interface HttpResponseCall {
    void onResponse(Object response);

    void onError(Exception exception);
}
