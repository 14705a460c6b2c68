/*
 * Clipboard helper: replaces the primary clip with plain text labelled "id", overwriting whatever
 * was copied before.
 */
package com.example.littleGame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UUtils {
    /**
     * Puts text on the primary clip.
     */
    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("id", text));
    }
}
