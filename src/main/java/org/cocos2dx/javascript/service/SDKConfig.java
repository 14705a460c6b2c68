/*
 * Holds build settings as public static fields: feature switches, the channel name, app identity
 * and version, ad unit IDs for several ad networks, keys for attribution and analytics SDKs,
 * agreement links and a screen orientation. Most fields are static final String, boolean or int
 * constants set from literals, so the compiler copies their values into each class that reads
 * them, and changing one means rebuilding those classes too. IS_CLEAR_VERSION and YYWL_APP_ID are
 * not final, so any code can reassign them at run time.
 */
package org.cocos2dx.javascript.service;

/**
 * 基础设置中的各种参数
 * 
 */
public class SDKConfig {
	public static final boolean IS_HUAWEI_AD_TEST = false;    //是否是huawei广告测试

	/**
	 * An int flag, unlike the boolean switches around it, so callers test it against a number
	 * rather than as a condition.
	 */
	public static final int IS_DEBUG = 0;    //当前是否是debug状态

  public static final boolean IS_TEST_PAY = false;    //是否是支付测试

  public static final boolean IS_NO_AD = false; // 外网和海外全NoAd 内购版本

  public static final boolean IS_NEIGOU = false;    // 内购标识
  /**
   * Not final, so its value can differ at run time from the literal here, and readers see whatever
   * was last assigned.
   */
  public static boolean IS_CLEAR_VERSION = true;

  public static final String CHANNEL_ = "google";

  public static final String CONTACT = "";

  public static final String APP_ID = "782";

  /**
   * AnalyticsHaiwi attaches this value as the version parameter of its time and maxAdIsOk events,
   * so raising it changes what those reports carry.
   */
  public static final String APP_VERSION = "1.0.0";

  public static final int BANNER_POS = 1;

  //*----------------Applovin Max--------------------------
  public static final String MAXAD_BANNER = "YOUR_MAXAD_BANNER_ID";
  /**
   * AnalyticsHaiwi.checkAdArgs compares this ID, MAXAD_BANNER above and the video and native IDs
   * below with the server's dynamic ad config by exact string equality, and any difference is
   * logged as a failed check. The SDK key is checked against the manifest meta-data instead of a
   * field here.
   */
  public static final String MAXAD_INTERSTITIAL = "YOUR_MAXAD_INTERSTITIAL_ID";
  public static final String MAXAD_SPLASH = "YOUR_MAXAD_SPLASH_ID";
  public static final String MAXAD_NATIVE = "YOUR_MAXAD_NATIVE_ID";
  public static final String MAXAD_VIDEO = "YOUR_MAXAD_VIDEO_ID";

  public static final String MAXAD_BANNER_AMAZON = "";
  public static final String MAXAD_INTERSTITIAL_AMAZON = "";
  public static final String MAXAD_SPLASH_AMAZON = "";
  public static final String MAXAD_NATIVE_AMAZON = "";
  public static final String MAXAD_VIDEO_AMAZON = "";

  // *----------------google ad--------------------------
  public static final String GOOGLE_AD_APPID = "YOUR_GOOGLE_AD_APPID";
  public static final String GOOGLE_AD_APPID_AMAZON = "%GOOGLE_AD_APPID_AMAZON%";

  //*----------------converty----------------------------
  public static final String KOCHAVA_API_KEY = "";

  public static final String SOLARENGINE_SDK_KEY = "YOUR_SOLARENGINE_SDK_KEY";

  //gameanalytics
  public static final String GAMEANALYTICS_KEY = "";

  public static final String GAMEANALYTICS_SECRET = "";

  public static final String HW_AD_ID = "";

  //*----------------Singular--------------------------------------------
  public static final String SINGULAR_SDK_KEY = "1";
  public static final String SINGULAR_SDK_SECRET = "1";

  //*----------------Tenjin-----------------------------------
  public static final String TENJIN_API_KEY = "";

  //*--------------------Protocol txt--------------------------------
  public static final String PROTOCOL_SERVICE = "";
  public static final String PROTOCOL_PRIVATET = "http://www.privacy-site.example/private.html";

  //*------------畅阅对接---------------------------------
  //是否使用默认appkey
  public static final String USE_FOR_NOVEL = "0";

  /**
   * Written as an Android screenOrientation attribute name, not as an ActivityInfo integer
   * constant.
   */
  public static final String SCREEN_ORIENTATION = "sensorLandscape";

  //*-------------------------------至易推SDK初始化参数---------------------------
  public static final String AT_APPID = "";

  public static final String AT_APPKEY = "";

  public static final String AT_SPLASH = "";//开屏
  public static final String AT_INTERSTITIAL = "";//插屏
  public static final String AT_INTERSTITIAL_LAND = "";//横屏插屏
  public static final String AT_BANNER = "";//banner
  public static final String AT_VIDEO = "";//视频
  public static final String AT_VIDEO_LAND = "";//横屏视频
  public static final String AT_NATIVE_LEFT = "";//原生位1
  public static final String AT_NATIVE_RIGHT = "";//原生位2
  public static final String AT_NBANNER = "";//原生Banner
  public static final String AT_CUSTOM = "";//自渲染，备用

  //*-------------------------------AdMob SDK初始化参数---------------------------

  public static final String ADMOB_INTERSTITIAL = "";
  public static final String ADMOB_VIDEO = "";
  public static final String ADMOB_BANNER = "";

  //*-------------------------------HuaweiAD SDK初始化参数---------------------------

  public static final String HWAD_INTERSTITIAL = "";
  public static final String HWAD_VIDEO = "";
  public static final String HWAD_VIDEO_LAND = "";
  public static final String HWAD_SPLASH = "";
  public static final String HWAD_SPLASH_LAND = "";
  public static final String HWAD_BANNER = "";
  public static final String HWAD_NATIVE = "";

  // 各种深度分析SDK初始化参数

  public static String YYWL_APP_ID = "dreamcitystory_yy";

  public static final String VERTICAL_GAME_NAMES = "";//竖版游戏名字, 逗号分割橙字，无空格
}
