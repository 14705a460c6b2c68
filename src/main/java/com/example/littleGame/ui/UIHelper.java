/*
 * Tracks the foreground activity through lifecycle callbacks registered on the Application and
 * uses it as the owner of one static progress dialog. Show and hide requests are posted to one
 * main-thread Handler in call order, so a hide issued after a show runs after it. Each show first
 * dismisses any open dialog and cancels a pending timed hide.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Keeps the current activity and shows one progress dialog on it. Every call may come from any
 * thread; the dialog is touched on the main thread only.
 */
public class UIHelper {
    /**
     * Set on create and resume and cleared only when that same activity is destroyed, so it holds
     * the most recently created or resumed activity still alive.
     */
    private static Activity currentActivity;
    private static ProgressDialog progressDialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by timed and explicit hides; when no dialog is open, the null check makes it do
     * nothing.
     */
    private static final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * Until this is registered, currentActivity stays null and every show request is dropped.
     */
    public static void initActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity registered when an older one is
                // destroyed afterwards.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showProgressDialog() {
        showProgressDialog(0);
    }

    /**
     * With ms above 0 the dialog hides itself after ms.
     */
    public static void showProgressDialog(final int ms) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removing the pending timed hide stops an earlier show's timer from closing this
                // new dialog.
                handler.removeCallbacks(hideRunnable);
                hideRunnable.run();
                // A finishing or absent activity cannot host a dialog, so the request is dropped
                // without an error.
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }
                progressDialog = new ProgressDialog(currentActivity);
                // Not cancelable, so only hideProgressDialog or the timer can close it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                if (ms > 0) {
                    handler.postDelayed(hideRunnable, ms);
                }
            }
        });
    }

    public static void hideProgressDialog() {
        handler.post(hideRunnable);
    }
}
