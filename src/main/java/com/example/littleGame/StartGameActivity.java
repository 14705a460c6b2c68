/*
 * Hosts the game in a DWebView that loads the bundled index.html and bridges it with native code.
 * onCreate inflates the layout, and initActivity registers JS objects (the default namespace, "ls"
 * and "ad"). It also installs a chrome client that handles fullscreen video and checks the launch
 * intent for a shop jump once the first page load completes. mainLogic then loads the page and
 * starts the ad SDK if the user has agreed. Two static flags are shared across instances:
 * firstJumpToMall, which onDestroy resets, and isShowPayModel, which suppresses the interstitial
 * check in onResume. Two back presses within 2 seconds exit.
 */
package com.example.littleGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.AndroidBug5497Workaround;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class StartGameActivity extends BaseActivity {
    public DWebView dwebView;

    VideoEnabledWebChromeClient webChromeClient;


    /**
     * Static and set once the first page load reaches 100, so the launch-intent check runs once
     * per activity lifetime; onDestroy resets it so the next instance checks again.
     */
    static boolean firstJumpToMall = false;
    /**
     * True after a shop jump. While set, onResume skips the interstitial check; backToGameActivity
     * clears it.
     */
    static boolean isShowPayModel = false;

    boolean isInStateBarUse = false;

    /**
     * Time of the last back press that showed the quit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * True only until the first onResume finishes, so the initial resume never checks for an
     * interstitial ad.
     */
    boolean isFirstOnResume = true;

    /**
     * Loads the bundled page and starts the 1200 ms timer that hides the R.id.log view; the null
     * guard covers only the load.
     */
    public void loadWebViewUrl() {
        if (dwebView != null)
            dwebView.loadUrl("file:///android_asset/index.html");
        RunTimer();
    }



    void mainLogic() {
        //启动游戏,跳转到首页
        loadWebViewUrl();

        // The ad SDK is started here only after the user has accepted the agreement.
        if (PersistenceData.getInstance().isConfirmUserAgreement()) {
            AdSdkInterfaceManager.getInstance().initSdk(this);
        }

    }
    /**
     * Must run after setContentView and the dwebView lookup, since it uses the webview and layout
     * views; initGameUtil sets mGameUtil before isDebug is called on it.
     */
    void initActivity() {
        // js webview 交互代码
        initGameUtil(dwebView);

        /* **********   调试模式设置  ********** */
        dwebView.setWebContentsDebuggingEnabled(mGameUtil.isDebug(this));

        dwebView.SetBackGroundPlay(true);


        // js api injection
        JsApi jsApi = new JsApi(this);
        // A null namespace exposes JsApi methods without a prefix, while the objects below live
        // under "ls" and "ad".
        dwebView.addJavascriptObject(jsApi, null);

        JsLocalStorageApi jsLsApi = new JsLocalStorageApi(this);
        dwebView.addJavascriptObject(jsLsApi, "ls");

        AdApi adApi = new AdApi(this,null);
        dwebView.addJavascriptObject(adApi, "ad");

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);

        webChromeClient =  new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, dwebView) {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The check fires once, when progress first reaches 100, so the page is fully
                // loaded before any handler is called.
                if (progress == 100 && StartGameActivity.firstJumpToMall == false) {
                    StartGameActivity.firstJumpToMall = true;
                    // 如果直接从推送进来游戏，需要检查一次是否要跳转到官网
                    checkJumpHtmlPage(getIntent());
                }

            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {

                // Entering fullscreen adds the fullscreen and keep-screen-on flags, dims the
                // system UI and forces landscape. Leaving clears both flags, restores visible
                // system UI and forces portrait.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    StartGameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    StartGameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        webChromeClient.setContext(this);
        dwebView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = dwebView.getSettings();


        // A text zoom of 100 keeps page text at its designed size whatever the system font scale.
        webSettings.setTextZoom(100);

        initDeeplink();

        navigateToHtmlPage();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        userId = "100000";
        appId = "100000";
        setContentView(R.layout.layout1721725432231);

        dwebView = findViewById(R.id.webview);



        // initActivity runs before mainLogic so the bridge objects and chrome client are in place
        // before the page is loaded.
        initActivity();
        mainLogic();

        HttpUtils.allYYGamedata(null);

    }

    /**
     * Any exception, including a missing or malformed body, is swallowed, and no navigation
     * happens.
     */
    private void navigateToHtmlPage() {
        try {
            String body = getExtraBody();
            if (body != null) {
                dwebView.callHandler("navigateToPage", new Object[]{body}, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Expects a "body" extra holding JSON such as {"extra":{"page":"home"}} and returns "home". It
     * returns null when the intent has no extras and throws when the body or its keys are absent.
     */
    private String getExtraBody() throws JSONException {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String body = (String) extras.get("body");
            JSONObject jsBody = new JSONObject(body);
            JSONObject extra = jsBody.getJSONObject("extra");
            return extra.getString("page");
        }
        return null;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result is forwarded so the chrome client can complete whatever request started the
        // other activity.
        if (webChromeClient != null) {
            webChromeClient.onResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void showLoadingView(Object obj) throws JSONException {
        JSONObject data = (JSONObject) obj;
        final String zipUrl = data.getString("url");
        String path = data.getString("path");
        String gameId = data.getString("gameid");
        if (path.equals("")) {
            path = "wx://cache";
        }

        String realPath = mGameUtil.parseRealPath(path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View load_view = findViewById(R.id.loading_layer);
                load_view.setVisibility(View.VISIBLE);
                LoadingDialog dialog = new LoadingDialog(StartGameActivity.this, findViewById(R.id.loading_layer));
                dialog.load(zipUrl, realPath, gameId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000. A press
        // at 11500 ms gives 1500, which is at most 2000, so the activity finishes. A press at
        // 12500 ms instead would show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.quit), Toast.LENGTH_SHORT).show();
            }
            exitTime = System.currentTimeMillis();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finishAndRemoveTask also removes the task from the recents list.
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    /**
     * 1.2秒后 loading 消失
     */
    private void RunTimer() {
        // The Handler binds to the calling thread's looper, here the UI thread, so the view is
        // hidden on that thread after 1200 ms.
        Handler handler = new Handler();
        Runnable runnable = new Runnable(){
            public void run() {
                findViewById(R.id.log).setVisibility(View.INVISIBLE);
            }
        };
        handler.postDelayed(runnable, 1200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dwebView.destroy();
        // Reset so the next instance repeats the launch-intent check after its first page load.
        firstJumpToMall = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The page is already loaded in a running instance, so new intents are checked at once
        // rather than waiting for progress 100.
        checkJumpHtmlPage(intent);
    }

    public void checkJumpHtmlPage(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String type = (String) bundle.get("type");
            // Only type "formall" triggers the jump. The flag is set first so the onResume that
            // follows returning from the shop skips the interstitial.
            if (type != null && type.equals("formall")) {
                // 跳转到官网
                isShowPayModel = true;
                dwebView.callHandler("goToShop", null, null);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void backToGameActivity() {
        // Clearing the flag lets later onResume calls check for interstitial ads again.
        isShowPayModel = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the webview together with the activity; onResume resumes it.
        dwebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        dwebView.onResume();
        if (mGameUtil != null) {
            // The interstitial is checked on every resume except the first one and any resume
            // while the shop flag is set.
            if (isShowPayModel == false && isFirstOnResume == false) {
                // 如果是从官网返回游戏，不检查插页广告,因为点击官网后也会调用onPause和onResume
                mGameUtil.checkShowInterstitialAd();
            }
        }
        isFirstOnResume = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 通知js显示弹窗
     * @param pageId 弹窗页面
     */
    public void notificationJsShowPopPage(String pageId) {
        // Sends pageId to the JS handler "regNewGameNotice"; the call is skipped if the webview
        // was never found.
        if (dwebView != null) {
            dwebView.callHandler("regNewGameNotice", new Object[]{pageId});
        }
    }

    private void initDeeplink() {
  }

}
