/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods, so each method
 * runs when the page calls it, on the WebView's JavaScript bridge thread rather than the UI
 * thread. The methods launch external apps (map navigation, QQ and WeChat login, the app store),
 * show toasts and dialogs, and report location and static values back as strings or numbers. Much
 * of the state is shared through static GlobarVar fields: currentActivity, initActivity,
 * mainWebView, locationHelper, wxApi and the values read back by getters. Login results do not
 * return here; they arrive later in QqLoginListener and WXEntryActivity. Location needs startLoc
 * to be called once before later calls can report a permission state.
 */
package com.dorratix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import base.util.helper.PermissionHelper;

import com.dorratix.common.AdSdkInitializer;
import com.dorratix.common.BitmapUtils;
import com.dorratix.common.CoordinateTransform;
import com.dorratix.common.GlobarVar;
import com.dorratix.www.qq.QqLoginListener;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.Tencent;

public class JsBridge {
    Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void initPermissions() {
        // Stores false under "state" in the "isFirstOpen" preferences, so the first-open path is
        // recorded as done before the SDKs start.
        SharedPreferences preferences = context.getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("state", false).commit();
        AdSdkInitializer.init(context);
        Toast.makeText(context, "初始化中..请稍等", Toast.LENGTH_SHORT).show();
        // After a 1500 ms delay, starts MainActivity with startType "0" and then finishes
        // GlobarVar.initActivity, so the launch screen closes only once the main screen is on its
        // way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("startType", "0");
                context.startActivity(intent);
                GlobarVar.initActivity.finish();
            }
        }, 1500);
    }

    @JavascriptInterface
    public void openBMapNav(double lng, double lat, String desc) {
        // Only the transformed pair is sent to Baidu, with element 0 used as longitude and element
        // 1 as latitude.
        double[] bdGps = CoordinateTransform.transform(lng, lat);
        double lng2 = bdGps[0];
        double lat2 = bdGps[1];
        // Baidu's location parameter takes latitude first. Given lng2 = 116.4 and lat2 = 39.9, the
        // URI contains "location=39.9,116.4". Uri.encode escapes desc so spaces, '&' or non-ASCII
        // text cannot split the query.
        String path = "baidumap://map/marker?location=" + lat2 + "," + lng2 + "&title=" + Uri.encode(desc) + "&content=&output=html";
        if (!BitmapUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
            Toast.makeText(context, "请先安装百度地图", Toast.LENGTH_LONG).show();
        } else {
            Uri uri = Uri.parse(path);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void openAMapNav(double lng, double lat, String desc) {
        // Unlike openBMapNav, the coordinates go out untransformed, with latitude and longitude in
        // separate lat and lon parameters.
        String path = "androidamap://viewMap?sourceApplication=dorratix&poiname=" + Uri.encode(desc) + "&lat=" + lat + "&lon=" + lng + "&dev=0";
        if (!BitmapUtils.isAppInstalled(context, "com.autonavi.minimap")) {
            Toast.makeText(context, "请先安装高德地图", Toast.LENGTH_LONG).show();
        } else {
            Uri uri = Uri.parse(path);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void LoginByQQ() {
        // 检查是否安装QQ
        if (!BitmapUtils.isAppInstalled(context, "com.tencent.qqlite") && !BitmapUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // context must be an Activity for this cast. A failed cast or SDK error lands in the
            // catch and is shown as a toast. The login result is delivered to QqLoginListener, not
            // returned here.
            Tencent.createInstance(GlobarVar.qqAppId, context.getApplicationContext()).login((Activity) context, "all", new QqLoginListener());
        } catch (Exception e) {
            Toast.makeText(context, "QQ唤起失败-" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void wxLogin() {
        // 已安装微信时才发送登录请求
        if (GlobarVar.wxApi.isWXAppInstalled()) {
            //发送微信授权登录请求
            final SendAuth.Req loginRequest = new SendAuth.Req();
            loginRequest.scope = "snsapi_userinfo";
            loginRequest.state = "makeamap_wx_login";
            GlobarVar.wxApi.sendReq(loginRequest);
        }
    }

    // 复制文本到剪贴板
    @JavascriptInterface
    public int copyInfo(String copyText) {
        try {
            ClipboardManager cm = (ClipboardManager) GlobarVar.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", copyText);
            cm.setPrimaryClip(clipData);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Finishes both the launch activity and the current activity.
     */
    @JavascriptInterface
    public void pageClose() {
        GlobarVar.initActivity.finish();
        GlobarVar.currentActivity.finish();
    }


    @JavascriptInterface
    public String getClientType() {
        return "android";
    }

    @JavascriptInterface
    public String getVer() {
        // 获取app版本号
        return "1.26";
    }

    @JavascriptInterface
    public void showToast(String text) {
        Toast.makeText(
                context,
                text,
                Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void appUpdate() {
        // 打开应用商店中本应用的页面
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // There is no catch here. If no app handles market: URIs, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

    @JavascriptInterface
    public float getMobileAngle() {
        // 获取手机角度
        return GlobarVar.bearing;
    }

    @JavascriptInterface
    public String getResVer() {
        return GlobarVar.resVersion;
    }

    /**
     * Overloads showToast(String) by argument count. type 0 gives a short toast; any other value
     * gives a long one.
     */
    @JavascriptInterface
    public void showToast(String msg, int type) {
        // 显示消息
        if(type==0){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }
    @JavascriptInterface
    public void showMsgDialog(String msg) {
        // The confirm listener is empty; the dialog closes on its own when the button is pressed.
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_coin)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }
    @JavascriptInterface
    public void showChooseDialog(String msg,String js,String title) {
        if(title==null||title.isEmpty()){
            title="确认";
        }
        // title is reassigned above, so it cannot be captured by the listener. This final copy
        // can be.
        String title2=title;
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_coin)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(title2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 在UI线程中执行页面传入的JS
                        GlobarVar.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // js comes from the page and runs as a javascript: URL in the main
                                // WebView. It is posted to the UI thread because WebView methods
                                // must be called there.
                                GlobarVar.mainWebView.loadUrl("javascript:"+js);
                            }
                        });

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }
    @JavascriptInterface
    public void payComplete() {
        // Only sets the flag; whatever reads GlobarVar.reloadFlag decides what happens next.
        GlobarVar.reloadFlag = 1;
    }
    /**
     * Per instance, so a new JsBridge repeats the first-call path of startLoc.
     */
    private boolean locationStarted = false;
    @JavascriptInterface
    public String startLoc() {
        // On the first call, this asks for permission and returns a location right away without
        // waiting for a grant. Later calls return "error" until ACCESS_FINE_LOCATION is granted. The
        // result joins array elements 0 and 1 with a comma.
        if(!locationStarted){
            requestLocationPermission();
            locationStarted = true;
            double[] arrayGps = GlobarVar.locationHelper.getLocation();
            // For a location array of {116.4, 39.9}, the result is "116.4,39.9".
            return "" + arrayGps[0] + "," + arrayGps[1];
        }else{
            if (GlobarVar.currentActivity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return "error";
            }else{
                double[] arrayGps = GlobarVar.locationHelper.getLocation();
                return "" + arrayGps[0] + "," + arrayGps[1];
            }

        }
    }

    /**
     * On Android 6.0 and later, when fine location is missing, shows an explanation dialog first.
     * The runtime request with code 102 is made only if the user presses confirm, and the result
     * goes to the current activity. Refusing or cancelling does nothing, so later startLoc calls
     * keep returning "error". On earlier versions, or when permission is already granted, the
     * method does nothing.
     */
    private void requestLocationPermission() {
        final String finePermission = "android.permission.ACCESS_FINE_LOCATION";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissions = {finePermission, "android.permission.ACCESS_COARSE_LOCATION"};
            // 检查是否授权
            if (!PermissionHelper.hasPermission(GlobarVar.currentActivity, finePermission)) {
                new AlertDialog.Builder(GlobarVar.currentActivity).setTitle("定位权限申请说明").setMessage("在地图上定位当前所在位置时均需要使用手机位置获取权限，为保证功能的正常使用请您允许对应的权限申请或手动打开对应权限后再进行定位操作。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestPermissions(GlobarVar.currentActivity, 102, permissions);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                }).create().show();
                return;
            }

        }


    }

    @JavascriptInterface
    public int stopLoc() {
        // 停止定位
        try {
            GlobarVar.locationHelper.stopLocation();
        } catch (Exception e) {
            // Any exception from stopping, including a null locationHelper, gives 0; success gives
            // 1.
            return 0;
        }
        return 1;
    }

}
