/*
 * Pumps the main looper while real time passes, for tests whose answers come from other threads.
 */
package com.example.littleGame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper, its clock following real time, until the condition holds, for at most 10 s, so answers
 * posted from background threads (game server, downloads) arrive.
 */
public final class Wait {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is on the wall clock, since the looper clock only moves when
        // idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advancing the looper clock runs tasks that are due; the sleep then gives background
            // threads real time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
