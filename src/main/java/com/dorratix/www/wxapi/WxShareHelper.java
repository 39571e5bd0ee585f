/*
 * Shares web pages to WeChat. getInstance keeps the first Context it gets, and the first
 * construction registers GlobarVar.wxApi if no API exists yet. Callers call createContent to wrap
 * title, description, URL and thumbnail, then share with a scene value. sendWebPage turns that
 * content into a WeChat message request. A missing or unscalable thumbnail still lets the share go
 * out without an image.
 */
package com.dorratix.www.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.dorratix.common.GlobarVar;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WxShareHelper {
    private static WxShareHelper instance;
    private Context context;
    private ShareContent content;
    /**
     * Builds a request ID from the type plus the current time in milliseconds, such as "webpage"
     * followed by the digits. A null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    private WxShareHelper(Context context) {
        this.context = context;
        registerWxApp(context);
    }
    /**
     * Later calls reuse the existing instance and ignore their context argument.
     */
    public static WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper(context);
        }
        return instance;
    }
    /**
     * An inner class, so it needs an enclosing WxShareHelper; createContent supplies it.
     */
    public class WebPageContent extends ShareContent {
        private String title;
        private String description;
        private String url;
        private Bitmap thumbnail;

        public WebPageContent(String title, String description, String url,
                              Bitmap thumbnail) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumbnail = thumbnail;
        }

        @Override
        protected String getDescription() {
            return description;
        }
        @Override
        protected Bitmap getThumbnail() {
            return thumbnail;
        }
        @Override
        protected String getTitle() {
            return title;
        }
        @Override
        protected String getUrl() {
            return url;
        }
    }
    public abstract class ShareContent {
        /**
         * The private constructor limits subclasses to classes nested in WxShareHelper.
         */
        private ShareContent() {
        }

        protected abstract String getDescription();
        protected abstract Bitmap getThumbnail();
        protected abstract String getTitle();
        protected abstract String getUrl();

    }
    private void registerWxApp(Context context) {
        // A wxApi already set elsewhere is kept as is and not registered again.
        if (GlobarVar.wxApi == null) {
            // 实例化WXApi
            GlobarVar.wxApi = WXAPIFactory.createWXAPI(context, GlobarVar.wxAppId, true);
            // 向微信注册应用Id
            GlobarVar.wxApi.registerApp(GlobarVar.wxAppId);
        }
    }
    public void share(ShareContent content,int shareTo) {
        sendWebPage(content,shareTo);
    }
    public ShareContent createContent(String title, String desc,
                                      String url, Bitmap thumbNail) {
        // Also kept in the content field; share uses only the argument it is given.
        content = new WebPageContent(title, desc, url, thumbNail);
        return content;
    }
    private void sendWebPage(ShareContent content,int shareTo) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = content.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        Bitmap thumbnail = null;
        try {
            // A null thumbnail makes createScaledBitmap throw. The exception is logged and the
            // share continues without thumbData.
            thumbnail = Bitmap.createScaledBitmap(content.getThumbnail(), 120, 120, true);
        } catch (Exception e) {
            Log.i("shareWebPage", "shareWebPage: 图片获取失败");
        }
        if (thumbnail != null) {
            // createScaledBitmap can return the source bitmap when it is already 120x120. This
            // check passes true only for a new scaled copy, so the caller's own bitmap is never
            // marked for recycling.
            msg.thumbData = Util.bmpToByteArray(thumbnail, thumbnail != content.getThumbnail());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // shareTo is passed through unchecked as the WeChat scene value.
        req.scene = shareTo;
        try{
            // An exception here, such as a null wxApi, shows a toast instead of reaching the
            // caller.
            GlobarVar.wxApi.sendReq(req);
        }catch (Exception e){
            Toast.makeText(context,"打开微信失败",Toast.LENGTH_SHORT).show();
        }
    }
}
