/*
 * Shows one web page, passed as the "URL" extra, under a title bar whose text follows the page
 * title. Its WebViewClient handles every navigation: payment and app schemes go to external apps,
 * a link to mobile/index.html refreshes the main WebView in GlobarVar and closes this screen, and
 * other http(s) links load in place. Back walks the history until the launch URL is reached.
 */
package com.dorratix.www;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratix.common.BitmapUtils;
import com.dorratix.common.GlobarVar;

import java.util.HashMap;
import java.util.Map;

public class StandAlonePageActivity extends Activity implements View.OnClickListener {
    private X5WebView webView = null;
    // 标题栏
    private TextView titleView = null;
    private Dialog loadingDialog = null;
    /**
     * url tracks the page shown and is updated when loading reaches 100%. originalUrl keeps the
     * launch URL, so onBackPressed knows where this screen's history starts.
     */
    private String url = "", originalUrl = "", pageUrl = "";
    private StandAlonePageActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.standalone_page_layout);
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        originalUrl = intent.getStringExtra("URL");
        LinearLayout titleLayout = findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        // bindViews runs before initWebView assigns webView. This works because the left button's
        // listener reads the field only when clicked, and by then it is set.
        bindViews();
        initWebView(url);
    }

    // 标题栏里的事件
    private void bindViews() {
        titleView = findViewById(R.id.txt_title);
        ImageView leftBtn = findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        ImageView rightBtn = findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With reloadFlag at 1, the main WebView loads the index page before this screen
                // closes. Resetting the flag to 0 stops later closes from reloading it again.
                if (GlobarVar.reloadFlag == 1) {
                    GlobarVar.mainWebView.loadUrl(GlobarVar.baseUrl + "pages/index/index.html?device_type=android");
                    GlobarVar.reloadFlag = 0;
                }
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    // 웹뷰 초기화
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView = findViewById(R.id.standalone_web_view);
        // setMixedContentMode exists only from API 21, hence the version check. NEVER_ALLOW stops
        // an https page from loading http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 지바스크립트 실행을 가능하게 하다
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before the first loadUrl, so the first page can already call
        // DorraTix, the same name InitActivity uses.
        webView.addJavascriptInterface(new JsBridge(this), "DorraTix");
        // 웹페지의 로드를 관리하는 클라이언트

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //当进度加载到100%时 再获取页面真实地址
                if (newProgress == 100) {
                    StandAlonePageActivity.this.url = webView.getUrl();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("s/ranking/info/map")) {
                    scaleImages();
                }
            }
            // URL跳转事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true at the end means the WebView never navigates on its own. Each URL
                // is sent to an app, loaded by an explicit call, or dropped when no branch
                // matches, such as a tel: link. Branches are tested in order with contains, so an
                // https URL holding mobile/index.html closes this screen instead of loading.
                if (url.contains("alipays://platformapi")) {//支付宝
                    if (BitmapUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                        //如果支付宝支付
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_LONG).show();
                    }
                } else if (url.contains("mobile/index.html")) {
                    // 如果页面加载的是第一个页面
                    if (view.getUrl().contains("mobile/maps.html") || view.getUrl().contains("mobile/login.html") || view.getUrl().contains("mobile/signup.html")) {
                        // From the maps, login or signup page, the main WebView is fully reloaded.
                        // From any other page, only its loadData and plugin refresh scripts run.
                        GlobarVar.mainWebView.reload();
                    } else {
                        GlobarVar.mainWebView.loadUrl("javascript:loadData()");
                        GlobarVar.mainWebView.loadUrl("javascript:plugins.anno_draw.refresh()");
                        GlobarVar.mainWebView.loadUrl("javascript:plugins.anno_ctrl.refresh()");
                    }
                    // The index URL itself is never loaded here; the screen closes and the main
                    // WebView shows the result.
                    activity.finish();
                } else if (url.contains("bilibili://")) {
                    if (BitmapUtils.isAppInstalled(activity, "tv.danmaku.bili")) {
                        //打开bilibili
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "未安装Bilibili", Toast.LENGTH_LONG).show();
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("wx.tenpay.com")) {
                    // 在 HEADER 中设置 Referer
                    String version = Build.VERSION.RELEASE;
                    // On releases 4.4.3 and 4.4.4, the payment URL is reached through a small HTML
                    // page loaded under the site's base URL, whose script sets window.location.
                    // Other releases load the URL directly with a Referer header set to that site.
                    if ("4.4.3".equals(version) || "4.4.4".equals(version)) {//Android 4.4.3、4.4.4时的处理方法
                        String redirectHtml = "<script>window.location.href=\"" + url + "\";</script>";
                        view.loadDataWithBaseURL("https://www.angler-app.example", redirectHtml, "text/html", "utf-8", null);
                    } else {
                        Map<String, String> head = new HashMap<>();
                        head.put("Referer", "https://www.angler-app.example");
                        view.loadUrl(url, head);
                    }
                } else if (url.contains("alipays://platformapi")) {//支付宝
                    if (BitmapUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_LONG).show();
                    }

                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Because the method returns true, this explicit load is what makes an http or
                    // https link open at all.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    // 调整第一张图片宽度并设置初始缩放
    private void scaleImages() {
        // The script sets only the first img element to 100% width. setInitialScale(50) asks the
        // view to start at 50% zoom.
        String script = "javascript:(function(){" +
                "document.getElementsByTagName('img')[0].style.width = '100%' })()";
        webView.loadUrl(script);
        webView.setInitialScale(50);
    }

    //复写 BACK键을 눌러서 WEB VIEW에 있는 페이지를 닫기
    @Override
    public void onBackPressed() {
        if (webView != null) {
            String wUrl = webView.getUrl();
            // The screen closes when there is no history or when the current page is the launch
            // URL. Example: launched at A, the user goes A to B to A. At the second A, canGoBack
            // is true but wUrl equals originalUrl, so Back closes instead of returning to B.
            if (!webView.canGoBack() || wUrl.equals(originalUrl)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

}
