/*
 * call resolves a public static method by name and parameter types and invokes it with a null
 * receiver. SingularInited uses call and turns any failure into a debug log. A single static slot
 * holds the billing handler: registering replaces any earlier one, and launchBillingFlowEnd
 * empties the slot before completing, so a second end call does nothing.
 */
package org.cocos2dx.javascript.utils;

import android.util.Log;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

/**
 * Calls into optional libraries by reflection, and carries the billing flow's end to whoever
 * waits for it.
 */
public class ReflectionCallUtil {
    private static CompletionHandler<String> launchBillingFlowHandler;

    /**
     * A static call by reflection; a missing class or method throws to the caller.
     */
    public static Object call(String className, String method, Class[] types, Object... args) throws Exception {
        Method m = Class.forName(className).getMethod(method, types);
        return m.invoke(null, args);
    }

    /**
     * Tells the ChuanYin helper, when that ad library is present, that Singular has started.
     */
    public static void SingularInited() {
        try {
            // Empty parameter types and no args match only a no-argument singularInited.
            call("com.yywl.libs.chuanyin.Helper", "singularInited", new Class[]{});
        } catch (Exception e) {
            Log.d("ReflectionCallUtil", "SingularInited: no ChuanYin helper: " + e);
        }
    }

    public static void registerLaunchBillingFlowHandler(CompletionHandler<String> handler) {
        launchBillingFlowHandler = handler;
    }

    /**
     * The billing flow has ended: completes the registered handler once.
     */
    public static void launchBillingFlowEnd() {
        CompletionHandler<String> handler = launchBillingFlowHandler;
        launchBillingFlowHandler = null;
        if (handler != null) {
            handler.complete();
        }
    }
}
