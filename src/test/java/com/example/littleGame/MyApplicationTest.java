/*
 * Checks MyApplication.onCreate through its log output. Robolectric creates the application before
 * each test. Tests that change the install time or the process list clear the log and call
 * onCreate again. The main process sets the shared contexts and logs analytics, attribution and
 * Singular start-up; a new install skips Singular; a process with a suffixed name only sets its
 * WebView data directory.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Collections;

/** App start. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * True when any log line under the tag contains the text anywhere, not only as a prefix.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void mainProcessStartsDownloadsAnalyticsAndAttribution() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame checks identity: both context holders must hold this very application object.
        assertSame(app, MyApplication.getContext());
        assertSame(app, FileDownloadHelper.getAppContext());
        assertTrue(logged("FirebaseAnalytics", "setUserProperty channel=google"));
        assertTrue(logged("FirebaseAnalytics", "logEvent app_init"));
        assertTrue(logged("SolarEngine", "preInit"));
        assertTrue(logged("SolarEngineSDK", "onAttributionFail: 100"));
        assertTrue(logged("SolarEngineSDK", "onInitializationCompleted"));
        // Installed long ago (Robolectric's install time is 0): no longer a new user.
        assertTrue(logged("Singular", "init apiKey=1"));
    }

    @Test
    public void newUserStartsWithoutSingular() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A first install time of now makes the re-run onCreate treat the app as a new user.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // Clearing first means only logs from the second onCreate are checked.
        ShadowLog.clear();
        app.onCreate();
        assertTrue(logged("FirebaseAnalytics", "setUserProperty channel=google"));
        assertFalse(logged("Singular", "init"));
    }

    @Test
    public void otherProcessGetsItsOwnWebViewDataDirAndSkipsTheMainWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pairs the current pid with the package name plus :filedownloader, so
        // getCurrentProcessName returns that suffixed name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":filedownloader", Process.myPid(), null);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
        ShadowLog.clear();
        app.onCreate();
        // The data directory suffix is read back through WebViewFactory's non-public getter, by
        // reflection.
        Method getSuffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        getSuffix.setAccessible(true);
        Object suffix = getSuffix.invoke(null);
        assertEquals(app.getPackageName() + ":filedownloader", suffix);
        // No analytics or SolarEngine logs shows the main-process work was skipped.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SolarEngine").isEmpty());
    }

    @Test
    public void initSingularStartsSingularAndTellsTheHelpers() {
        // Clearing the flag first makes initSingular run its full path even if app start already
        // set it.
        MyApplication.IS_SINGULAR_INITED = false;
        ShadowLog.clear();
        MyApplication.initSingular();
        assertTrue(MyApplication.isSingularInited());
        assertTrue(logged("Singular", "init apiKey=1 logging=true logLevel=1"));
        // No ChuanYin helper class exists here, so ReflectionCallUtil catches and logs instead of
        // throwing.
        assertTrue(logged("ReflectionCallUtil", "no ChuanYin helper"));
    }
}
