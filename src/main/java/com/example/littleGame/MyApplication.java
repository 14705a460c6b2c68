/*
 * Sets up process-wide services when the app starts. onCreate first does the setup every process
 * needs: lifecycle callbacks, the WebView data directory and the file downloader. Only in the main
 * process, whose name equals the package name, does it go on to initialize HTTP, persistence, app
 * tasks, analytics and the attribution SDKs. The static context is captured first so that static
 * helpers such as initSingular can use it. IS_SINGULAR_INITED records whether initSingular has
 * run.
 */
package com.example.littleGame;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.HttpUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.filedownloader.FileDownloader;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.tenjin.android.TenjinSDK;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.utils.ProcessUtil;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
	 /**
	  * Set to true only by initSingular. It can be read directly or through isSingularInited.
	  */
	 public static boolean IS_SINGULAR_INITED = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before initSingular runs below, because initSingular passes this static
		// context to Singular.init.
		context = getApplicationContext();
		UIHelper.initActivityLifecycleCallbacks(MyApplication.this);
		initWebViewDataDirectory(MyApplication.this);
		FileDownloader.setupOnApplicationOnCreate(this);
		String processName = ProcessUtil.getCurrentProcessName(this);
		// Everything below runs only in the main process; other processes of the app stop after
		// the shared setup above.
		if (getApplicationContext().getPackageName().equals(processName)) {
			HttpUtils.init();
			// PersistenceData needs its context before isNewUserWithTime is queried below.
			PersistenceData.getInstance().setContext(this);
			AllAppTask.DoAllTask(MyApplication.this, MyApplication.this);

			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			mFirebaseAnalytics.setUserProperty("channel","google");

			// Singular is initialized here only when isNewUserWithTime is false; otherwise
			// IS_SINGULAR_INITED stays false until some other caller invokes initSingular.
			if (!PersistenceData.getInstance().isNewUserWithTime()) {
				Log.d("jsw","initSingular  22: ");
				initSingular();
			}

			SolarEngineManager.getInstance().preInit(context,"YOUR_SOLAR_ENGINE_APP_KEY");
			SolarEngineConfig config = new SolarEngineConfig.Builder()
					// 设置用户主动申请或者拒绝的广告个性化推荐权限、APP中的一些用户敏感信息；
					.adPersonalizationEnabled(true)
					.adUserDataEnabled(true)
					.isGDPRArea(true)
					.isDebugModel(false)
					// 在logcat中输出log
					.logEnabled()
					.build();
			// The listener only logs, either the attribution JSON or the failure code.
			config.setOnAttributionListener(new OnAttributionListener() {
				@Override
				public void onAttributionSuccess(JSONObject attribution) {
					Log.e("SolarEngineSDK", "onAttributionSuccess: " + attribution.toString());
				}

				@Override
				public void onAttributionFail(int i) {
					Log.e( "SolarEngineSDK","onAttributionFail: " + i);
				}
			});

			SolarEngineManager.getInstance().initialize(this, "YOUR_SOLAR_ENGINE_APP_KEY",config,
					new OnInitializationCallback() {
						@Override
						public void onInitializationCompleted(int code) {
							// A code of 0 is treated as success; any other code is logged as a
							// failure.
							if (code == 0){
								Log.d("SolarEngineSDK","onInitializationCompleted: ");
							}else{
								Log.d("SolarEngineSDK","onInitialization Failed: ");
							}

						}
					});
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs secondary dex files so classes stored in them can be loaded.
		MultiDex.install(base);
	}

	void initTenjin(){
		String apiKey = "";

		if (!TextUtils.isEmpty(apiKey) ) {
			TenjinSDK instance = TenjinSDK.getInstance(this, apiKey);
			instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
			instance.connect();
		}
	}

	/**
	 * Below Android P nothing is set, and the main process always keeps the default directory;
	 * each other process gets a suffix equal to its own name.
	 */
	public static void initWebViewDataDirectory(Context context) {
		// 9.0以上手机，WebView的父子进程目录不同.
		// 以下设为一样的会抛出运行时异常.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = ProcessUtil.getCurrentProcessName(context);
			if (!context.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
	}


	/**
	 * Returns null until onCreate has assigned the context.
	 */
	public static Context getContext()
	{
        return context;
    }

	/**
	 * Requires the static context to be set already. The flag is raised only after Singular.init
	 * returns, and ReflectionCallUtil is then notified.
	 */
	public static void initSingular(){
		Log.d("jsw","initSingular  11: ");
		SingularConfig config =
				new SingularConfig("1",  "1").withLoggingEnabled().withLogLevel(1);
		Singular.init(context, config);
		IS_SINGULAR_INITED = true;
		ReflectionCallUtil.SingularInited();
	}

	public static boolean isSingularInited(){
		return IS_SINGULAR_INITED;
	}

    private static  Context context;
}
