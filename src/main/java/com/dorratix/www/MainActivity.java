/*
 * Hosts the app's main WebView and the native services its pages call into. onCreate binds the
 * location service, shows a splash image and asks TTAdSdk for a splash ad, then sets up the
 * message handler, the location helper and the WebView. enterMainPage hides the splash layer when
 * the ad closes, when the user skips it, or two seconds after the ad fails.
 * shouldOverrideUrlLoading steers navigation, handing app schemes to other apps and reloading web
 * links with a Referer header. Pages call native code through the JsBridge named DorraTix, and
 * native code answers through loadUrl or evaluateJavascript; file choosers, the back key, compass
 * readings and share messages all pass through this activity and share state through static
 * GlobarVar fields.
 */
package com.dorratix.www;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.util.helper.LocationHelper;
import base.util.helper.PathHelper;
import base.util.helper.PermissionHelper;
import base.util.helper.PickerHelper;
import base.util.helper.VersionUpgrader;

import com.amap.api.location.AMapLocationClient;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dorratix.common.BitmapUtils;
import com.dorratix.common.GlobalHandler;
import com.dorratix.common.GlobarVar;
import com.dorratix.www.qq.QqLoginListener;
import com.dorratix.www.wxapi.WxShareHelper;
import com.luck.picture.lib.b0;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements FileChooserChromeClient.FileChooserHandler,
        GlobalHandler.HandleMsgListener,SensorEventListener {
    private final String TAG = "MainActivity";
    private X5WebView webView;
    private String shareImageUrl="";
    private String homeUrl = "";
    private GlobalHandler handler;
    private JsBridge jsBridge;
    private WxShareHelper wxShareHelper;
    private QqLoginListener qqLoginListener;
    private String pendingTitle="";
    private String pendingDesc="";
    private Intent pickIntent;
    private Bitmap shareBitmap = null;
    private int retryCount = 0;
    /**
     * Set by onReceivedError and consumed by the next onPageFinished, which swaps in the bundled
     * 404 page; the flag carries the failure from the error callback to the later finish callback.
     */
    private boolean loadFailed = false;
    /**
     * Same object as this, kept as a field so anonymous listeners can pass the activity without
     * writing MainActivity.this.
     */
    private MainActivity activity;
    /**
     * Pending Uri[] chooser callback, stored by handleFileChooser and answered by onActivityResult
     * or cancelFileChooser.
     */
    public ValueCallback<Uri[]> fileCallbackL;
    /**
     * Single-Uri callback form, consulted by the cancel paths and by the pre-Lollipop branch of
     * onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    private ConstraintLayout rootLayout;
    private ImageView splashImage;
    private TextView skipText;
    private TTAdNative adNative;
    private AdSlot splashSlot=null;
    /**
     * True when the launching intent's startType extra is "0"; while it is true, enterMainPage
     * only hides the splash views, and onCreate skips checkAppVersion.
     */
    Boolean coldStart=true;
    /**
     * Time of the back press that last showed the exit toast; exitApp measures the two-second
     * window from it.
     */
    private long lastBackTime = 0;
    private SensorManager sensorManager;
    private Sensor compassSensor;
    /**
     * Connection for the location service bound in onCreate and unbound in onDestroy.
     */
    private ServiceConnection apsConnection;
    /**
     * Created by the first registerWxApp call; its null check keeps the receiver from being
     * registered twice, and onDestroy unregisters it.
     */
    private BroadcastReceiver wxRefreshReceiver;

    /**
     * Hides the splash container and the skip label. Only on a warm start does it then register
     * with WeChat, start orientation updates at UI rate (which feed onSensorChanged), fetch the
     * share helper and drop the ad objects. It touches views, so the timer path reaches it through
     * runOnUiThread.
     */
    private void enterMainPage(){
        rootLayout.setVisibility(View.INVISIBLE);
        skipText.setVisibility(View.INVISIBLE);
        if(!coldStart){
            registerWxApp();
            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, compassSensor,SensorManager.SENSOR_DELAY_UI);
            wxShareHelper = WxShareHelper.getInstance(activity);
            splashSlot=null;
            adNative=null;
            System.gc();
        }
    }
    /**
     * Lets permission result 102 inject the start-location script only once; it is cleared after
     * the first run.
     */
    boolean locationPending = true;

    /**
     * Reads title, description, url, image_url and type from the query of a decoded share URL and
     * builds the share map, then loads the image on a separate thread and posts the map as message
     * 401 for onMessage. A missing or non-numeric type makes parseInt throw; the outer catch
     * swallows this, so nothing is shared. Example: ...?title=A&type=1 gives share_type 1.
     */
    private void shareWeixin(String params){
        if(params=="")return;
        try{
            Uri uri =Uri.parse(params);
            String shareTitle = uri.getQueryParameter("title");
            String shareDescription = uri.getQueryParameter("description");
            String shareLink = uri.getQueryParameter("url");
            String imageUrl = uri.getQueryParameter("image_url");
            String shareTypeText = uri.getQueryParameter("type");
            int shareType = Integer.parseInt( shareTypeText);
            final Map<String, Object> shareParams = new HashMap<String, Object>();
            shareParams.put("title", shareTitle);
            shareParams.put("content", shareDescription);
            shareParams.put("url_wx", shareLink);
            // The img_url entry takes the shareImageUrl field, while the picture itself comes from
            // the image_url query value loaded below.
            shareParams.put("img_url", shareImageUrl);
            shareParams.put("share_type", shareType);
            // loadBitmap runs on a fresh thread, and its result goes back through the handler as a
            // message instead of being used here.
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try {
                        // If loadBitmap throws, the catch below skips sendMessage, so no share
                        // takes place.
                        Bitmap bmp = BitmapUtils.loadBitmap(imageUrl);
                        shareParams.put("pic", bmp);
                        Message msg = new Message();
                        msg.what = 401; //标志消息的标志
                        msg.obj = shareParams;
                        handler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches messages from GlobalHandler, which has this activity as its listener since
     * onCreate. Message 501 carries a login code string that is forwarded to the page. Message 401
     * carries the map built by shareWeixin and becomes a share through WxShareHelper; the helper
     * is created here if enterMainPage has not created it, as on a cold start.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 501:
                String code = (String)msg.obj;
                Log.i("Handle_QQ_LOGIN","code="+code);
                // The code is appended to the login redirect page under GlobarVar.baseUrl, with
                // state qq_android_login.
                webView.loadUrl(GlobarVar.baseUrl+"pages/login_redirect/login_redirect.html?&state=qq_android_login&code="+code);
                break;
            case 401:
                Map<String,Object> params = (HashMap<String, Object>) msg.obj;
                if(wxShareHelper==null)wxShareHelper = WxShareHelper.getInstance(activity);
                WxShareHelper.ShareContent webPage =
                        wxShareHelper.createContent((String) params.get("title"), (String) params.get("content"),
                        (String) params.get("url_wx"), (Bitmap) params.get("pic"));
                // share_type is the int parsed from the URL's type parameter and is passed through
                // unchanged.
                wxShareHelper.share(webPage,  (Integer)params.get("share_type"));
                break;
        }
    }
    /**
     * Stores the WebView's callback and opens a picker chosen from the first accept type only;
     * onActivityResult or cancelFileChooser answers the callback later.
     */
    @Override
    public boolean handleFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams
    ) {
        fileCallbackL = filePathCallback;
        final String acceptTypes = fileChooserParams.getAcceptTypes()[0];
        showImageSelectOptions(acceptTypes);
        return true;
    }

    //两秒内再按一次返回键则退出
    public void exitApp() {
        // Example: a press at t=0 shows the toast and records 0; another press at t=1500 ms exits;
        // a press at t=2500 ms would instead show the toast again and reset the timer.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出"+getString(R.string.app_name),
                    Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
            // finish ends the activity, and System.exit then ends the whole process.
            System.exit(0);

        }
    }


    /**
     * 响应打开图片选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result for the document chooser (request 3) answers both callbacks with null
        // so the page's chooser is released. Cancelled results for other request codes still go
        // into the switch below.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 3) {
            if(fileCallback!=null)fileCallback.onReceiveValue(null);
            if(fileCallbackL!=null)fileCallbackL.onReceiveValue(null);
        } else {
            switch (requestCode) {
                case 188:
                    // Results of the media picker that showImageSelectOptions starts under request
                    // code 188; each LocalMedia becomes one file Uri, kept in list order.
                    List<LocalMedia> selectList = b0.d(intent);
                    Uri[] uris =new Uri[selectList.size()];
                    int i=0;
                    for (LocalMedia media : selectList) {

                        Log.i(TAG, "++++++++++++++++++++++++++++++++");
                        Log.i(TAG, "是否压缩:" + media.D());
                        Log.i(TAG, "压缩:" + media.f());
                        Log.i(TAG, "原图:" + media.x());
                        Log.i(TAG, "是否裁剪:" + media.E());
                        Log.i(TAG, "裁剪:" + media.h());
                        Log.i(TAG, "是否开启原图:" + media.F());
                        Log.i(TAG, "原图路径:" + media.w());
                        Log.i(TAG, "Android Q 特有Path:" + media.b());
                        Log.i(TAG, "ChooseModel:" + media.c());
                        Log.i(TAG, "++++++++++++++++++++++++++++++++");
                        Uri uri;
                        // Path choice: when media.D() is true the f() path is used; otherwise the
                        // b() path is used above Android P when it is non-null, and the x() path
                        // in all other cases.
                        if (media.D()) {
                            uri = Uri.fromFile(new File(media.f()));
                        } else {
                            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&media.b()!=null) {
                                uri = Uri.fromFile(new File(media.b()));
                            } else {
                                uri = Uri.fromFile(new File(media.x()));
                            }
                        }
                        uris[i++]=uri;
                        Log.i(TAG, "uri-路径:" + uri.getPath());
                    }
                    // Below Lollipop the single-Uri callback is answered with null and a toast is
                    // shown; otherwise every picked Uri goes to fileCallbackL in one array.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Toast.makeText(this, "Android版本太低，无法使用该功能", Toast.LENGTH_SHORT).show();
                        fileCallback.onReceiveValue(null);
                    } else {
                        fileCallbackL.onReceiveValue(uris);
                    }
                    break;
                case 3:
                    // Request 3 comes from the chooser intent in showImageSelectOptions; a missing
                    // intent or missing data sends null, meaning no file was chosen.
                    Uri pickedUri = intent == null ? null : intent.getData();
                    fileCallbackL.onReceiveValue(pickedUri == null ? null : new Uri[]{pickedUri});
                    break;
                case 11101:
                    //QQ SDK回调
                    Tencent.onActivityResultData(requestCode,resultCode,intent,qqLoginListener);
                    break;
            }
        }

        //用于QQ登录回调
        if(resultCode == Activity.RESULT_OK){
            //登录返回结果
            Tencent.handleResultData(intent,qqLoginListener);
        }
    }

    /**
     * Order matters here: the splash views must be found before the skip listener and the ad
     * callbacks use them, the JsBridge must exist before initWebView adds it, and the handler is
     * registered before the WebView can send share messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_statusbar));
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the status-bar icons draw dark against the
                // colour set above.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        setContentView(R.layout.activity_main);

                // Binds the location SDK's APSService by class name with BIND_AUTO_CREATE, so the
                // service is created if needed and kept while bound; the connection callbacks do
                // nothing.
                Intent intentAps = new Intent();
                intentAps.setClassName(this, "com.amap.api.location.APSService");

                apsConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // 服务连接成功
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // 服务断开连接
                    }
                };

                bindService(intentAps, apsConnection, Context.BIND_AUTO_CREATE);

        // Publishes this activity in GlobarVar so that other code, such as the toast in
        // onPageFinished, can reach it.
        GlobarVar.currentActivity = this;
        activity = this;
        rootLayout = findViewById(R.id.splash_container);
        splashImage = findViewById(R.id.splash);
        skipText = findViewById(R.id.skip_view);
        // Skip first removes any ad view added to the splash container, then hides the splash
        // layer.
        skipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                        rootLayout.removeAllViews();
                                        enterMainPage();
                                                                }
                                        });
        jsBridge = new JsBridge(this);
        Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_alpha);
        splashImage.setVisibility(View.VISIBLE);
        // 启动动画效果
        splashImage.startAnimation(splashAnimation);
        // startType "0" marks a cold start; any other value, or a missing extra, clears coldStart.
        String startState = getIntent().getStringExtra("startType");
        if("0".equals(startState))coldStart = true; else  coldStart = false;
        // This registration runs whatever the start type; enterMainPage repeats it on warm starts,
        // and the receiver guard keeps a single broadcast receiver.
        registerWxApp();
        // Only the ad failure callbacks use this task; they schedule it on a Timer thread, which
        // is why it hops to the UI thread.
        final TimerTask enterMainPageTask = new TimerTask() {
                        @Override
                        public void run() {
                                        // 进入首页（视图只能在主线程改动）
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                enterMainPage();
                                            }
                                        });
                                                                }
                                        };



        WindowManager wm = this.getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The ad area is 76% of the screen height. Example: a 1080×2000 px screen gives
        // splashAreaHeight 1520.
        final int splashAreaHeight = point.y*76 / 100;
        final int width = point.x;
        final int height = point.y;

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // The express view size is given in dp, so the pixel sizes are divided by density; at
        // density 2.75 the example becomes about 392.7 × 552.7 dp.
        float csjWidth = width / density;
        float csjHeight = splashAreaHeight / density;
        skipText.setVisibility(View.VISIBLE);
        // On render success the ad's view is added to the splash container, and enterMainPage
        // waits for the close callback. On load or render failure the timer task runs after 2 s.
        // Any exception while showing the ad dismisses the splash at once.
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("SPLASH_AD_CODE_ID_PLACEHOLDER")
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(csjWidth, csjHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                try {
                    Log.d(TAG, "开屏广告请求成功");
                    if (csjSplashAd==null) {
                        enterMainPage();
                                        } else {//获取SplashView
                        View view = csjSplashAd.getSplashView();
                        // The view is attached only if the layout exists and the activity is not
                        // finishing; otherwise the splash is dismissed at once, but the listeners
                        // below are still set.
                        if (view != null && rootLayout != null && !isFinishing()) {
                            rootLayout.addView(view, width, splashAreaHeight);
                        } else {
                            enterMainPage();
                        }
                        // 开屏广告
                        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                        enterMainPage();
                                                                                                }
                        });
                        // 下载类开屏广告
                        if (csjSplashAd.getInteractionType() == 4) {
                          csjSplashAd.setDownloadListener(new TTAppDownloadListener() {
                                           boolean hasShow = false;
                                                            
                             @Override
                            public void onIdle() {
                                                    
                             }

                             @Override
                              public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                              if (!hasShow) {
                              Log.d(TAG,"开屏广告下载中");
                              hasShow = true;
                                        }
                                                            
                             }
                                                     
                             @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                              
                                 Log.d(TAG, "开屏广告下载暂停");
                            }
                          
                                     @Override
                                      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                       
                                         Log.d(TAG, "开屏广告下载失败");
                                     }
                                     
                                       @Override
                                      public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        
                                       Log.d(TAG, "开屏广告下载完成");
                                     }
                            
                                   @Override
                                     public void onInstalled(String fileName, String appName) {
                                       
                                     Log.d(TAG, "开屏广告安装完成");
                                     }
                                                                   });
                                                    }
                                                
                        }
                    } catch (Exception e) {
                        enterMainPage();
                                }
            }
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd){
            }
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d(TAG, "开屏广告请求失败"+error.getMsg());
                // On failure the splash image stays for two seconds before the main page is shown.
                new Timer().schedule(enterMainPageTask, 2000);
            }
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                Log.d(TAG, "开屏广告请求失败"+error.getMsg());
                new Timer().schedule(enterMainPageTask, 2000);
            }
        }, 3600);

        // Routes messages 401 and 501 to onMessage through the shared GlobalHandler instance,
        // which is also exposed through GlobarVar.
        handler = GlobalHandler.getInstance();
        handler.setListener(this);
        GlobarVar.globalHandler = handler;
        try{
            // Failures in fixFontScale are ignored so they cannot stop startup.
            fixFontScale();
        }catch (Exception e){
        }
        // The helper is stored globally before init, so the field is set even if init throws.
        GlobarVar.locationHelper = new LocationHelper();
        try{
            GlobarVar.locationHelper.init();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The version check runs on warm starts only.
        if(!coldStart){checkAppVersion();}
        initWebView();
        GlobarVar.mainWebView = webView;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Allows third-party cookies inside the main WebView; the call exists from Lollipop
            // on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        qqLoginListener = new QqLoginListener();
        }
    /**
     * Compares the stored version code under the curAppVer key with the installed one. Example:
     * stored 5 and installed 6 runs VersionUpgrader.upgrade and then stores 6. On the first run
     * the stored value is -1, so the current code is only stored. An exception stores -1, so the
     * next run is treated as a first run.
     */
    private void checkAppVersion(){
        SharedPreferences option = this.getSharedPreferences("curAppVer", MODE_PRIVATE);
        try{
            int curAppVer = BitmapUtils.getVersionCode(this);
            int last_version= option.getInt("curAppVer",-1);
            if (last_version!= -1 && last_version < curAppVer) {
                VersionUpgrader.upgrade(this);
            }
            option.edit().putInt("curAppVer",curAppVer).commit();
        }catch(Exception e){
            option.edit().putInt("curAppVer",-1).commit();
        }
    }
    /**
     * On Android M and newer, requests storage, location and camera permissions together under
     * code 101; onRequestPermissionsResult gets the answer and cancels any pending file chooser.
     */
    private void askPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms_all = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,};
            PermissionHelper.requestPermissions(this, 101, perms_all);
        }
    }
    /**
     * Pins fontScale to 1 and recomputes scaledDensity from density, so text is sized as with the
     * default system font setting; at density 3, scaledDensity becomes 3. updateConfiguration
     * applies this to the base context's resources.
     */
    private void fixFontScale() {
        Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = 1f;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
            // Back is always consumed. The page's closeTopWin script decides what happens: a
            // result of "0" goes to exitApp's double-press check, and any other result leaves the
            // app open. evaluateJavascript delivers the script's value as a JSON string, so a
            // numeric 0 arrives as "0".
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                GlobarVar.mainWebView.evaluateJavascript("javascript:models.baseWin.closeTopWin()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value.equals("0")) {
                            exitApp();
                        }
                    }
                });
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

    /**
     * Wires the main WebView. It adds the JsBridge as DorraTix, a FileChooserChromeClient with
     * this activity as its handler, and a client that logs requests, cancels SSL errors, shows the
     * bundled 404 page after a load error and routes navigations. It then loads the URL from a
     * VIEW intent or the index page, and adds a long-press handler that saves base64 images.
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        webView = findViewById(R.id.open_map);
        Intent intent = getIntent();

        webView.setDrawingCacheEnabled(true);
        GlobarVar.mainWebView   = webView;
        webView.addJavascriptInterface(jsBridge,"DorraTix");
        webView.setWebChromeClient( new FileChooserChromeClient(this));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("onPageFinished", url);
                GlobarVar.currentUrl = url;
                // The flag is cleared before 404.html loads, so that page's own onPageFinished
                // does not trigger a second redirect.
                if(loadFailed){
                    loadFailed = false;
                    webView.loadUrl("file:///android_asset/www/404.html");
                    Toast.makeText(GlobarVar.currentActivity, "页面加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  //拒绝证书无效的页面
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                     Log.i("onPageFinished", url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    Log.i("onPageFinished", request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("refreshurl-load","page:" + url);
                // If the app is not installed, this branch only shows a toast and drops out of the
                // chain, so the method returns false.
                if(url.contains("weixinshare")) {
                    boolean hasWx = BitmapUtils.isAppInstalled(activity, "com.tencent.mm");
                    if (hasWx) {
                        try{
                            String decodedUrl = URLDecoder.decode(url, "UTF-8");
                            shareWeixin(decodedUrl);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(activity, "打开微信分享失败", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                    Toast.makeText(activity, "请先安装微信", Toast.LENGTH_LONG).show();
                }else if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if(url.startsWith("https://uri.amap.com/navigation") || url.startsWith("amapuri:")) {
                    boolean hasInstall = BitmapUtils.isAppInstalled(activity, "com.autonavi.minimap");
                    if (hasInstall) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }else{
                        Toast.makeText(activity, "请先安装高德地图", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                else if(url.contains("alipays://platformapi")){
                    boolean hasInstall = BitmapUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone");
                    if (hasInstall) {
                        Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                        startActivity(intent);
                    }else{
                        Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                else if( url.contains("https://m.bilibili.com/video")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                //h5微信支付
                 else if(url.contains("wx.tenpay.com")){
                    // On Android 4.4.3 and 4.4.4 the payment URL is reached through a script
                    // redirect under a base URL, and the branch does not return, so the method
                    // reaches return false. Other releases load it with a Referer header and
                    // return true.
                    String os = Build.VERSION.RELEASE;
                    // Android 4.4.3/4.4.4 上改用脚本跳转
                    if("4.4.3".equals(os) || "4.4.4".equals(os)){
                        String redirectHtml = "<script>window.location.href=\"" + url +"\";</script>";
                        view.loadDataWithBaseURL("https://www.site-a.example", redirectHtml, "text/html", "utf-8", null);
                    }else{
                        Map<String,String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://www.site-a.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    }
                    else if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(url));

                        startActivity(intent);
                        return true;
                    }
                else if (url.contains("/mobile/mrankmap.html")|| url.contains("/rankmap.aspx") || url.contains("open_other_page=1")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, StandAlonePageActivity.class);
                        intent.putExtra("URL", url);
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "打开第三方页面失败", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                else if(url.contains("changyan")||url.contains("mrankmap.html")){
                    // The URL's cookie is cached in GlobarVar before the same URL loads in this
                    // WebView; a null cookie keeps the previously cached value.
                    CookieManager cm = CookieManager.getInstance();
                     String cookie = cm.getCookie( url);
                    if(null != cookie){
                        GlobarVar.cachedCookie  = cookie;
                    }
                    view.loadUrl(url);
                    return true;
                }  else if (url.startsWith("http://") || url.startsWith("https://") ) {
                    Log.i("loginMgmt","1");
                    Map<String,String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://www.site-b.example");
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                Log.i("loginMgmt","2");
                return false;
            }
        });
        // A VIEW intent with data loads its URL directly. Otherwise the index page is queued with
        // post, which runs once the view is attached.
        if(Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData()!=null) {
            String url = intent.getData().toString();
            Log.i("intenturl-load","page:" + url);
            webView.loadUrl(url);
        }else{

            // currentUrl is set before the load; onPageFinished later overwrites it with the URL
            // that actually finished.
            GlobarVar.currentUrl = GlobarVar.baseUrl  + "pages/index/index.html?device_type=android";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(GlobarVar.currentUrl);//加载要显示的URL
                }
            });
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A null hit result is consumed. Only image hits are handled here; any other type
                // returns false, so the default long-press behaviour continues.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null == result)
                    return true;
                int type = result.getType();
                if (type != WebView.HitTestResult.IMAGE_TYPE &&
                        type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                    return false;
                //处理长按事件获取图片
                String imgUrl = result.getExtra();
                // Only JPEG data URIs can be saved: the prefix is stripped and the rest is base64.
                // Long-pressing a remote image URL is consumed without a dialog.
                if(imgUrl.contains("data:image/jpeg;base64")){
                    final String base64Data = imgUrl.replace("data:image/jpeg;base64,","");
                    showSaveImageDialog(base64Data);
                }
                return true;
            }
        });

    }
    /**
     * Answers a pending chooser with null and clears it so it is not answered twice. When both
     * callbacks are set the single-Uri one is chosen, so each call answers at most one callback.
     */
    private void cancelFileChooser() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if (fileCallbackL != null) {
            fileCallbackL.onReceiveValue(null);
            fileCallbackL = null;
        }
    }
    /**
     * Asks before saving. On confirm the base64 text is decoded to a bitmap and passed to
     * saveBitmap under a name made of the current milliseconds plus .jpg.
     */
    private void showSaveImageDialog(final String imageData){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle("选中图片")
                .setMessage("是否下载图片?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String picName = System.currentTimeMillis() + ".jpg";
                        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        saveBitmap(bitmap,picName);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }
    /**
     * Releases what onCreate and enterMainPage acquired: the location service binding, the
     * orientation listener and the WeChat refresh receiver. The null checks cover a cold start,
     * where no sensor listener was registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
                if(apsConnection != null) {
            unbindService(apsConnection);
                }
        if(sensorManager != null) sensorManager.unregisterListener(this);
        if(wxRefreshReceiver != null) unregisterReceiver(wxRefreshReceiver);
            }
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles VIEW intents that arrive while the activity already exists by loading their URL
        // in the same WebView; other intents are only logged.
        super.onNewIntent(intent);

            Log.i("intenturl-load","page:1");
            if(Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData()!=null) {
                String url = intent.getData().toString();
                Log.i("intenturl-load","page:" + url);
                webView.loadUrl(url);
            }
        }

    /**
     * Code 101 comes from askPermissions: the result goes to PermissionHelper and the pending file
     * chooser is cancelled. Code 102 starts location from the page once, through a script that
     * waits 2 s before calling DorraTix.startLoc. Other codes get the default handling.
     */
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                Log.i("MainActivity", "onRequestPermissionsResult");
                PermissionHelper.onRequestPermissionsResult(this, permissions, grantResults);
                cancelFileChooser();
                break;
            case 102:
                if(locationPending){
                    GlobarVar.mainWebView.loadUrl("javascript:setTimeout(function(){DorraTix.startLoc()},2000)");
                    locationPending=false;
                }
                break;
            default:
                Log.i("MainActivity", "onRequestPermissionsResult2");
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Chooses the input by accept type. A type containing "image" or "video" opens the media
     * picker, whose result returns under request 188. Anything else, including an empty type,
     * checks storage read permission and opens the chooser intent under request 3. Missing
     * permission or a failed start answers the chooser with null, so the page is not left waiting.
     */
    public void showImageSelectOptions(String acceptTypes) {
        Log.i("showImageSelectOptions", "" + acceptTypes);
        if (acceptTypes.contains("image")) {
                // This builder chain sets up the picker; onActivityResult case 188 handles its
                // result.
                b0.a(this)
                        .f(com.luck.picture.lib.config.a_2.q())
                        .j(PathHelper.getInstance())
                        .h(true)
                        .g(false)
                        .t(PickerHelper.getSavePath(getApplicationContext()))
                        .k(10)
                        .m(1)
                        .c(4)
                        .f(false)
                        .u(-1)
                        .e(true)
                        .r((System.currentTimeMillis()) + ".jpg")
                        .s(2)
                        .o(true)
                        .d(true)
                        .i(true)
                        .a(true)
                        .v(true)
                        .n(100)
                        .b(188);
        } else if (acceptTypes.contains("video")) {
                b0.a(this).f(com.luck.picture.lib.config.a_2.r())
                        .j(PathHelper.getInstance())
                        .h(true)
                        .g(false)
                        .p(true)
                        .r(((System.currentTimeMillis())) + ".mp4")
                        .l(1)
                        .w(16)
                        .x(1)
                        .q(15)
                        .y(1)

                        .d(true)
                        .a(true)
                        .v(true)
                        .n(1000 * 10)
                        .b(188);
        } else {
            // Without permission the chooser is released first and the permissions are requested
            // afterwards, so the user has to pick again.
            if (!PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                cancelFileChooser();
                askPermissions();
                return;
            }
            try {
                pickIntent = PickerHelper.createChooserIntent();
                startActivityForResult(pickIntent, 3);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "请去\"设置\"中开启本应用的文件管理器访问权限", Toast.LENGTH_SHORT).show();
                cancelFileChooser();
            }
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rounds the first value to two decimals: 123.456 gives round(12345.6) = 12346, which
        // becomes 123.46.
        float azimuth = Math.round(event.values[0] * 100) / 100f;     //方位角
        // Readings within 5 of the last sent bearing are ignored: with a bearing of 120, a reading
        // of 123.46 returns here and 126 goes on.
        if (azimuth - GlobarVar.bearing< 5 && azimuth - GlobarVar.bearing > -5)return;
        AMapLocationClient locationClient = LocationHelper.locationClient;
        // The map script is called only while the location client is running, and bearing changes
        // only when a value is sent, so skipped readings are compared against the last value
        // actually sent.
        if(locationClient !=null && locationClient.isStarted())
        {
                webView.loadUrl("javascript:swmap.setBearing(" + azimuth + ")");
            GlobarVar.bearing = azimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Each call creates and registers the WeChat API object in GlobarVar. Only the first call
     * registers the refresh broadcast receiver, which registers the app again whenever that
     * broadcast arrives.
     */
    public void registerWxApp(){
        GlobarVar.wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "WX_APP_ID_PLACEHOLDER", true);
        GlobarVar.wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        if(wxRefreshReceiver == null) registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                GlobarVar.wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
            }
        },new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
    /**
     * Writes the bitmap as a quality-100 JPEG into a folder under the EXTERNAL_STORAGE environment
     * path, creating the folder if it is absent. An existing file of the same name returns false
     * without writing, and an IOException also returns false. On success a media-scanner broadcast
     * makes the file visible to other apps, and the method returns true.
     */
    public boolean saveBitmap(Bitmap bitmap, String picName){
        try{

            String path =  System.getenv("EXTERNAL_STORAGE")+"/享钓/";
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Log.i("SaveImg", "file uri==>" + path);
            File imageFile = new File(path + picName);
            if(imageFile.exists()){
                Toast.makeText(this,"该图片已存在!",Toast.LENGTH_SHORT).show();
                return false;
            }
            Toast.makeText(this,"图片已下载，存储在'/享钓/" + picName + "'路径下",Toast.LENGTH_LONG).show();
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            Uri uri = Uri.fromFile(imageFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
