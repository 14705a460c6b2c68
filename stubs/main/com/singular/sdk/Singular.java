// Stand-in for Singular SDK (not served by any registry here): logs what it is given.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public final class Singular {
    private static final String TAG = "Singular";

    private Singular() {
    }

    public static boolean init(Context context, SingularConfig config) {
        Log.d(TAG, "init apiKey=" + config.apiKey + " logging=" + config.loggingEnabled
                + " logLevel=" + config.logLevel);
        return true;
    }

    /**
     * Only logs here; the real SDK sends events to Singular.
     */
    public static boolean event(String name, String jsonArgs) {
        Log.d(TAG, "event " + name + " " + jsonArgs);
        return true;
    }
}
