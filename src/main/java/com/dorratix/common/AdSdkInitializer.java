/*
 * Starts the TTAdSdk once per process. init registers the config from buildConfig, and start then
 * reports the outcome to a callback that only logs it. The static initialized flag makes later
 * calls return before start, so start runs only after the first init that returns.
 * GlobarVar.onCreate calls init when the first-open flag is false.
 */
package com.dorratix.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

//穿山甲 广告初始化类
public class AdSdkInitializer {
    private static boolean initialized = false;

    public static void init(Context context) {
        initSdk(context);
    }

//    启动
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            // The flag is set only after TTAdSdk.init returns. If init throws, initialized stays
            // false and a later call tries again.
            initialized = true;
        } else {
            return;
        }
        // success and fail only write to the log, so callers get no result back.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
            }

            @Override
            public void success() {
                Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isSdkReady());
            }
        });
    }

    //配置
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("示例应用")
                .allowShowNotify(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
//                不提供设备标识、定位和手机状态
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
                }).build();
    }
}
