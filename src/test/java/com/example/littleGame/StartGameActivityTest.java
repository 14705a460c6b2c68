/*
 * Drives StartGameActivity under Robolectric. It calls the activity's dsbridge JavaScript
 * interface directly, feeds events to its WebChromeClient, and reads back the last URL loaded or
 * script evaluated. Static flags on the activity persist across tests in one JVM, so setUp clears
 * them and starts the game server before each test. Answers from the server or from downloads come
 * on background threads and are waited for with Wait.until. Plain delayed UI steps are run by
 * advancing the paused main looper's clock.
 */
package com.example.littleGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.LocalStorageHelp;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.cocos2dx.javascript.activitys.skin4.DIYCollectionMall4;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;
import wendu.dsbridge.DWebView;

/** The game screen. */
@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {
    /**
     * isShowPayModel and firstJumpToMall are static, so values left by an earlier test would
     * otherwise leak into the next one.
     */
    @Before
    public void setUp() throws Exception {
        GameServer.start();
        StartGameActivity.isShowPayModel = false;
        StartGameActivity.firstJumpToMall = false;
    }

    private static StartGameActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartGameActivity.class, intent).setup().get();
    }

    /**
     * Invokes a bridge method as page script would, passing an argument object whose data field
     * holds the raw JSON given; for example, data "k" becomes {"data":"k"}.
     */
    private static String pageCall(StartGameActivity activity, String method, String data) {
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(activity.dwebView).getJavascriptInterface("_dsbridge");
        return bridge.call(method, "{\"data\":" + data + "}");
    }

    /**
     * Only the most recent script is kept, so tests read it right after the action that should
     * produce it.
     */
    private static String lastJs(StartGameActivity activity) {
        return shadowOf(activity.dwebView).getLastEvaluatedJavascript();
    }

    /**
     * Matches the text anywhere inside a message logged under the tag.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchLoadsThePageRegistersBridgesHidesSplashAndFetchesGameData() throws Exception {
        StartGameActivity activity = launch(new Intent());
        // The page is a bundled asset, loaded by its file URL.
        assertEquals("file:///android_asset/index.html", shadowOf(activity.dwebView).getLastLoadedUrl());

        // setItem then getItem round-trip through the local storage bridge; the answer wraps the
        // stored value with code 0.
        pageCall(activity, "ls.setItem", "{\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("{\"code\":0,\"data\":\"v\"}", pageCall(activity, "ls.getItem", "\"k\""));

        // The view with id log is still visible right after setup.
        View splash = activity.findViewById(R.id.log);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Advancing the looper 1200 ms runs the delayed hide, which leaves the view INVISIBLE
        // rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.INVISIBLE, splash.getVisibility());

        // Without a confirmed user agreement, launch does not initialise the ad SDK.
        assertFalse(logged("AdSdk", "initSdk"));
        // The ad config arrives from the server on a background thread, so the looper is pumped
        // until it is stored.
        Wait.until(() -> PersistenceData.getInstance().getDynamicAdConfig() != null);
        assertEquals("YOUR_APPLOVIN_SDK_KEY", PersistenceData.getInstance().getDynamicAdConfig().getString("MAXAD_SDK_KEY"));
    }

    @Test
    public void adSdkStartsOnceTheUserAgreementIsConfirmed() {
        // Storing confirmUserAgreement as "1" before launch makes start-up initialise the ad SDK.
        LocalStorageHelp.getInstance(RuntimeEnvironment.getApplication()).setItem("confirmUserAgreement", "1");
        launch(new Intent());
        assertTrue(logged("AdSdk", "initSdk"));
    }

    @Test
    public void pushBodyNavigatesToItsPageAndBadJsonIsSwallowed() {
        // The push body's extra.page value is forwarded to the page in a navigateToPage message.
        StartGameActivity activity = launch(new Intent().putExtra("body", "{\"extra\":{\"page\":\"event7\"}}"));
        assertTrue(lastJs(activity).contains("\"method\":\"navigateToPage\""));
        assertTrue(lastJs(activity).contains("event7"));

        // With an unparsable body the launch still succeeds and no script is evaluated at all.
        StartGameActivity bad = launch(new Intent().putExtra("body", "not json"));
        assertNull(lastJs(bad));
    }

    @Test
    public void formallOpensTheShopOncePerPageLoadAndOnANewIntent() {
        Intent intent = new Intent().putExtra("type", "formall");
        // The controller is kept so that newIntent can be delivered to this same instance later.
        ActivityController<StartGameActivity> controller = Robolectric.buildActivity(StartGameActivity.class, intent).setup();
        StartGameActivity activity = controller.get();
        WebChromeClient chrome = shadowOf(activity.dwebView).getWebChromeClient();

        // Progress below 100 does not open the shop.
        chrome.onProgressChanged(activity.dwebView, 60);
        assertNull(lastJs(activity));
        // Reaching 100 with type formall sends goToShop and sets the static isShowPayModel.
        chrome.onProgressChanged(activity.dwebView, 100);
        assertTrue(lastJs(activity).contains("\"method\":\"goToShop\""));
        assertTrue(StartGameActivity.isShowPayModel);

        // The marker shows whether anything is evaluated later: a second progress of 100 leaves it
        // last, so goToShop is not sent again.
        activity.dwebView.evaluateJavascript("marker", null);
        chrome.onProgressChanged(activity.dwebView, 100);
        assertEquals("marker", lastJs(activity));

        // A new intent of another type opens nothing, while a new formall intent sends goToShop
        // again at once.
        controller.newIntent(new Intent().putExtra("type", "other"));
        assertEquals("marker", lastJs(activity));
        controller.newIntent(intent);
        assertTrue(lastJs(activity).contains("\"method\":\"goToShop\""));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() throws Exception {
        StartGameActivity activity = launch(new Intent());
        String quit = activity.getString(R.string.quit);

        // The first press only shows the quit toast.
        activity.onBackPressed();
        assertEquals(quit, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Real time is slept here, not looper time, so the two-second window runs on the wall
        // clock; after it, the next press counts as a first press again.
        Thread.sleep(2100);
        // Resetting drops the earlier toast, so the next assertion sees a freshly shown one.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(quit, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press within two seconds finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showLoadingViewDownloadsAndUnpacksTheGame() throws Exception {
        // Builds a one-entry zip in memory holding game/main.js.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("game/main.js"));
            zip.write("start();".getBytes("UTF-8"));
        }
        try {
            // Serves the zip at /games/g1.zip. HttpServer.createContext throws
            // IllegalArgumentException when the path is already registered in this JVM, and that
            // case is ignored.
            GameServer.start().server.createContext("/games/g1.zip", exchange -> {
                exchange.sendResponseHeaders(200, bytes.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes.toByteArray());
                }
            });
        } catch (IllegalArgumentException alreadyServed) {
        }
        // The host runs FileDownloader's service when the app binds to it.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        // Binding to the downloader's separate-process service is routed to this in-process
        // instance, so the download runs inside the test.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.onBind(bind));
        StartGameActivity activity = launch(new Intent());
        String url = activity.getString(R.string.game_server_url) + "/games/g1.zip";

        // An empty path with gameid g1 is requested; the loading layer shows at once while the
        // download runs.
        pageCall(activity, "showLoadingView", "{\"url\":\"" + url + "\",\"path\":\"\",\"gameid\":\"g1\"}");
        View layer = activity.findViewById(R.id.loading_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());

        // The archive unpacks under files/cache and keeps the game/ folder from inside the zip.
        File unpacked = new File(activity.getFilesDir(), "cache/game/main.js");
        // The layer turns GONE once unpacking ends; by then the file exists and the downloaded
        // g1.zip has been deleted.
        Wait.until(() -> layer.getVisibility() == View.GONE);
        assertTrue(unpacked.isFile());
        assertFalse(new File(activity.getFilesDir(), "cache/g1.zip").exists());
    }

    @Test
    public void htmlVideoGoesFullscreenAndBack() {
        StartGameActivity activity = launch(new Intent());
        WebChromeClient chrome = shadowOf(activity.dwebView).getWebChromeClient();
        View video = new View(activity);
        View nonVideo = activity.findViewById(R.id.nonVideoLayout);
        android.view.ViewGroup videoLayout = activity.findViewById(R.id.videoLayout);
        // Both flags are set while the video is fullscreen and both are cleared afterwards.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        boolean[] hidden = {false};

        // The callback records that the activity called it when the video was hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        // The page layout becomes invisible while the video layout holds the custom view, and the
        // orientation turns landscape.
        assertEquals(View.INVISIBLE, nonVideo.getVisibility());
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding detaches the view, calls the callback, clears both flags and returns the
        // orientation to portrait.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, nonVideo.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void fileChooserAnswerReachesThePage() {
        StartGameActivity activity = launch(new Intent());
        WebChromeClient chrome = shadowOf(activity.dwebView).getWebChromeClient();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;
        // The activity starts a GET_CONTENT activity for a result to answer the chooser.
        chrome.onShowFileChooser(activity.dwebView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());

        Uri file = Uri.parse("content://media/1");
        // Returning RESULT_OK with a data uri delivers that uri to the callback as a one-element
        // array.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get());
    }

    @Test
    public void interstitialIsCheckedOnLaterResumesOutsideTheShop() {
        // The first resume after launch does not request an interstitial.
        ActivityController<StartGameActivity> controller = Robolectric.buildActivity(StartGameActivity.class).setup();
        assertFalse(logged("AdSdk", "interstitial requested"));

        // While isShowPayModel is true, a later resume skips the interstitial check.
        StartGameActivity.isShowPayModel = true;
        controller.pause().resume();
        assertFalse(logged("AdSdk", "interstitial requested"));

        // Only a later resume with the shop flag cleared requests one.
        StartGameActivity.isShowPayModel = false;
        controller.pause().resume();
        assertTrue(logged("AdSdk", "interstitial requested"));
    }

    @Test
    public void popPageNoticeReachesThePage() {
        StartGameActivity activity = launch(new Intent());
        // The given id reaches the page inside a regNewGameNotice message.
        activity.notificationJsShowPopPage("pop3");
        assertTrue(lastJs(activity).contains("\"method\":\"regNewGameNotice\""));
        assertTrue(lastJs(activity).contains("pop3"));
    }

    @Test
    public void storeOpenedFromThePageReturnsToTheGame() throws Exception {
        StartGameActivity activity = launch(new Intent());
        ShadowActivity shadow = shadowOf(activity);
        // Set true so the test can see the store's result clear it.
        StartGameActivity.isShowPayModel = true;

        // Two openMall calls in a row start the store only once; the second is ignored while the
        // first is pending.
        pageCall(activity, "openMall", "{\"index\":1}");
        pageCall(activity, "openMall", "{\"index\":1}");
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        // The store is DIYCollectionMall4, and the index argument becomes its int extra.
        assertEquals(DIYCollectionMall4.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("index", -1));
        assertNull(shadow.getNextStartedActivityForResult());

        // Runs the store from the captured intent and waits for the detail pager that index 1
        // opens.
        DIYCollectionMall4 store = Robolectric.buildActivity(DIYCollectionMall4.class, opened.intent).setup().get();
        Wait.until(() -> store.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
        // Waits out the store's short guard after switching pages, during which back is ignored.
        Thread.sleep(350);
        // The first back returns from the detail page to the list; the second finishes the store.
        store.findViewById(R.id.bigheji_back).performClick();
        store.findViewById(R.id.bigheji_back).performClick();
        assertTrue(store.isFinishing());
        ShadowActivity storeShadow = shadowOf(store);
        // Feeds the store's result code and intent back to the game screen, which clears
        // isShowPayModel.
        shadow.receiveResult(opened.intent, storeShadow.getResultCode(), storeShadow.getResultIntent());
        assertFalse(StartGameActivity.isShowPayModel);

        // With the flag cleared, openMall starts the store again.
        pageCall(activity, "openMall", "{\"index\":0}");
        assertNotEquals(null, shadow.getNextStartedActivityForResult());
    }
}
