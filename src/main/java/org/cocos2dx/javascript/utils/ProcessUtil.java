/*
 * Finds this process's name by matching its pid against the running app processes that
 * ActivityManager reports.
 */
package org.cocos2dx.javascript.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {
    /**
     * The name of this process, or null when the system does not list it.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        // The first entry with a matching pid wins; if none matches, the loop ends and null is
        // returned.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
