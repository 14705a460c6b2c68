/*
 * Wraps one main-looper Handler: scheduleOnce posts a runnable after a delay, and clear removes
 * every runnable this instance posted that has not yet run.
 */
package com.example.littleGame.operation;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed runs on the main thread that can all be dropped at once.
 */
public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void scheduleOnce(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
