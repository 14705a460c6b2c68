/*
 * Drives AnalyticsHaiwi's public calls under Robolectric and checks what reaches the stubbed
 * analytics SDKs by reading their debug lines back from ShadowLog. Each test starts with an empty
 * log. Before it calls the code under test, a test may back-date the install time through the
 * shadow package manager or replace the dynamic ad config in PersistenceData. The ad-config test
 * also starts the local GameServer and waits for HttpUtils to store the config that the server
 * serves.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.Wait;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** AnalyticsHaiwi's public calls and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHaiwiTest {
    /**
     * One day in milliseconds. The L suffix makes the product a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final AnalyticsHaiwi analytics = AnalyticsHaiwi.getInstance();

    @Before
    public void setUp() {
        // The log is the only record of events here, so it is emptied first; otherwise lines from
        // earlier calls would show up in events().
        ShadowLog.clear();
    }

    private static List<String> events() {
        // Keeps only the logEvent lines that the Firebase stub writes under its tag, in the order
        // they were logged, so setUserProperty lines are dropped.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent ")).collect(Collectors.toList());
    }

    private static void installedAgo(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the shadow package info's firstInstallTime so that code reading it sees the app as
        // installed millis ago.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - millis;
    }

    @Test
    public void initAndFirstGameNameAreLoggedTheFirstGameOnce() {
        analytics.init();
        // Cleared here so that the first save logs. The later call with poker must add nothing,
        // which the count of two checks.
        analytics.isSaveFirstGameName = false;
        analytics.saveFirstGameName("slots");
        analytics.saveFirstGameName("poker");
        List<String> events = events();
        assertEquals(2, events.size());
        // The init event carries a time that changes on every run, so only its prefix is compared.
        assertTrue(events.get(0).startsWith("logEvent app_init {time="));
        assertEquals("logEvent yywlGameid {gameid=slots}", events.get(1));
    }

    @Test
    public void playDayIsLoggedAtMostOnceADay() {
        // 3 * DAY + DAY / 2 is 302,400,000 ms, three and a half days, and it must be reported as
        // day 4. The second call on the same day must log nothing.
        installedAgo(3 * DAY + DAY / 2);
        analytics.savePlayDay();
        analytics.savePlayDay();
        assertEquals(List.of("logEvent yywlLonginDay {yywlLonginDay=4}"), events());
    }

    @Test
    public void gameRuntimeGoesToTheHighestBucketReachedAndMarksNewUsers() {
        // Saving right after opening is expected in bucket game_0. The second save must add no
        // event.
        analytics.openGame("slots");
        analytics.saveGameRuntime("slots");
        analytics.saveGameRuntime("slots");
        assertEquals(1, events().size());
        assertTrue(events().get(0).startsWith("logEvent game_0 "));

        // An install only half a day old is expected to carry the _new suffix on the bucket name.
        installedAgo(DAY / 2);
        ShadowLog.clear();
        analytics.openGame("slots");
        // Moves the stored open time 600,000 ms back, which needs openGame to have put a
        // millisecond start time here first. The runtime then reads as 600 s and is expected in
        // bucket game_500.
        analytics.gameTimeMap.put("slots", analytics.gameTimeMap.get("slots") - 600_000);
        analytics.saveGameRuntime("slots");
        assertEquals(1, events().size());
        assertTrue(events().get(0).startsWith("logEvent game_500_new "));
        assertTrue(events().get(0).contains("time=600"));
    }

    @Test
    public void appUseTimeIsLoggedAtTheHighestBucketFrom300Seconds() {
        // Below 300 s nothing is logged. 650 s is expected as time600, the highest bucket that
        // does not exceed it.
        analytics.saveAppUseTime(299);
        assertTrue(events().isEmpty());
        analytics.saveAppUseTime(650);
        assertEquals(List.of("logEvent time600 {version=1.0.0}"), events());
    }

    @Test
    public void customEventReachesEveryAnalyticsAndChuanYinWhenOn() {
        JSONObject params = new JSONObject();
        params.put("level", 3);
        // One call must reach the Firebase, Singular and SolarEngine stubs. While the ad flag is
        // off, no ERROR line is written.
        analytics.addCustomEvent("level_up", params);
        assertEquals(List.of("logEvent level_up {level=3}"), events());
        assertTrue(ShadowLog.getLogsForTag("Singular").get(0).msg.startsWith("event level_up {\"level\":3}"));
        assertTrue(ShadowLog.getLogsForTag("SolarEngine").get(0).msg.startsWith("track level_up"));
        assertTrue(ShadowLog.getLogsForTag("ERROR").isEmpty());

        // With IS_CHUANYIN_AD on, the same call loads a class by name, which fails here. The
        // expected ClassNotFoundException logged under ERROR means the failure is logged rather
        // than thrown out of addCustomEvent.
        PersistenceData.getInstance().setDynamicAdConfig("{\"IS_CHUANYIN_AD\":true}");
        analytics.addCustomEvent("level_up", params);
        assertTrue(ShadowLog.getLogsForTag("ERROR").get(0).throwable instanceof ClassNotFoundException);
    }

    @Test
    public void adArgsMatchMismatchOrAreMissing() throws Exception {
        // While the config lacks the MAXAD values, the result is 0.
        assertEquals(0, analytics.checkAdArgs());

        GameServer.start();
        // The game data is fetched in the background, so the test polls until a config has been
        // stored.
        HttpUtils.allYYGamedata(null);
        Wait.until(() -> PersistenceData.getInstance().getDynamicAdConfig() != null);
        // The served values match the expected ones, giving 1 and isok=true.
        assertEquals(1, analytics.checkAdArgs());
        assertTrue(events().get(0).contains("isok=true"));

        JSONObject config = PersistenceData.getInstance().getDynamicAdConfig();
        // Changing only the SDK key gives -1, with isok=false in the maxAdIsOk event.
        config.put("MAXAD_SDK_KEY", "another-key");
        PersistenceData.getInstance().setDynamicAdConfig(config.toJSONString());
        ShadowLog.clear();
        assertEquals(-1, analytics.checkAdArgs());
        assertTrue(events().get(0).startsWith("logEvent maxAdIsOk"));
        assertTrue(events().get(0).contains("isok=false"));

        // config still holds the mismatched key, so a missing value outranks a mismatch: the
        // result is 0 and the event reports server_args_null! instead of isok=true.
        config.remove("MAXAD_NATIVE");
        PersistenceData.getInstance().setDynamicAdConfig(config.toJSONString());
        ShadowLog.clear();
        assertEquals(0, analytics.checkAdArgs());
        assertTrue(events().get(0).contains("server_args_null!"));
        assertFalse(events().get(0).contains("isok=true"));
    }
}
