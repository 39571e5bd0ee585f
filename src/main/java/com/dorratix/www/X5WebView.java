/*
 * A WebView subclass created from a layout, since its only constructor takes an AttributeSet. It
 * applies one fixed set of settings when built and ties pull-to-refresh to the scroll position. By
 * default its own client loads every link inside the view; StandAlonePageActivity replaces that
 * client with its own, while InitActivity keeps it.
 */
package com.dorratix.www;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/*WEB VIEW의 配置类库*/
public class X5WebView extends WebView {

    Context context;
    String tag = "X5WebView";

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(tag, "shouldOverrideUrlLoading:" + url);
            view.loadUrl(url);
            return false;
        }
    };

    SwipeRefreshLayout refreshLayout;

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context is stored before initSettings runs, because initSettings uses it to build the
        // cache path under getFilesDir().
        this.context = context;
        Log.i(tag, "arg0arg1");
        this.setWebViewClient(pageClient);
        initSettings();
        this.setClickable(true);
        // 使用硬件加速层
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void initSettings() {
        WebSettings webSetting = this.getSettings();
        // 지바스크립트 허가
        webSetting.setJavaScriptEnabled(true);
        // 允许 JS 自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        // 布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 使用内置缩放控件
        webSetting.setBuiltInZoomControls(true);
        // 使用宽视口
        webSetting.setUseWideViewPort(true);
        // 启用 DOM Storage
        webSetting.setDomStorageEnabled(true);
        // 启用定位
        webSetting.setGeolocationEnabled(true);
        // 插件按需加载
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 不允许 file URL 跨域访问
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // 不允许 file URL 访问其他文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        // 应用缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = context.getFilesDir().getAbsolutePath() + "/webcache";
        Log.i(tag, "cacheDirPath:" + appCachePath);
        webSetting.setAppCachePath(appCachePath);   //APP CACHE路径설정
        // 启用数据库存储
        webSetting.setDatabaseEnabled(true);
        // 优先使用缓存，没有缓存时从网络加载
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 不支持多窗口
        webSetting.setSupportMultipleWindows(false);

        // 关闭 WebView 调试
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.i("onScrollChanged", "onScrollChanged:" + getScrollY());
        // While refreshLayout is null, scrolling only logs.
        if (refreshLayout == null) return;
        // Pull-to-refresh is enabled only at the very top. For example, scrollY 0 enables it and
        // scrollY 120 disables it, so a downward swipe mid-page scrolls instead of refreshing.
        if (getScrollY() == 0)
            refreshLayout.setEnabled(true);
        else
            refreshLayout.setEnabled(false);
    }


}
