/*
 * Looks drawables up by name through the application context's resources, so callers need no
 * Context of their own.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;

import com.example.littleGame.MyApplication;

public class UiUtils {
    /**
     * The id of the app's drawable of that name, or 0.
     */
    public static int getDrawableResourcesId(String name) {
        Context context = MyApplication.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
