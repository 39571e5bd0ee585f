/*
 * An Application subclass that keeps process-wide static state shared by the activities, such as
 * the main WebView, the base page URL and the reloadFlag read by StandAlonePageActivity. onCreate
 * turns off RuntimeFlags debug and logging, then starts the ad SDK unless this is the first
 * launch.
 */
package com.dorratix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import base.util.helper.LocationHelper;
import lib.app.core.config.runtime.util.RuntimeFlags;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class GlobarVar extends Application {
    // WEB的主页面
    public static WebView mainWebView;
    // 微信 API
    public static IWXAPI wxApi;

    public static GlobalHandler globalHandler;
    /*定位*/
    public static LocationHelper locationHelper;
    public static float bearing;
    /**
     * When this is 1, closing StandAlonePageActivity reloads the main index page and sets it back
     * to 0.
     */
    public static int reloadFlag;
    // 基本地址
    public static String baseUrl = "https://www.angler-app.example:833/client/mobile/";
    public static String cachedCookie = "";
    public static String currentUrl = "";
    public static Activity initActivity;
    public static String resVersion = "";
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String wxToken;
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        RuntimeFlags.setDebugMode(false);
        RuntimeFlags.setLogEnabled(false);

        //判断是不是首次打开  若不是，在这初始化广告
        boolean firstOpen = getSharedPreferences("isFirstOpen",
            Context.MODE_PRIVATE).getBoolean("state",true);

        // The state key defaults to true when absent, so a fresh install skips ad init here.
        if (!firstOpen) {
            AdSdkInitializer.init(this);
        }
    }
}
