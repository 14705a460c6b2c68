/*
 * Runs the main process's start-up analytics: the AnalyticsHaiwi singleton gets the context before
 * init, and savePlayDay runs after init.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import org.cocos2dx.javascript.utils.AnalyticsHaiwi;

/**
 * Start-up tasks of the main process.
 */
public class AllAppTask {
    public static void DoAllTask(Context context, Application application) {
        AnalyticsHaiwi analytics = AnalyticsHaiwi.getInstance();
        analytics.initContext(context);
        analytics.init();
        analytics.savePlayDay();
    }
}
