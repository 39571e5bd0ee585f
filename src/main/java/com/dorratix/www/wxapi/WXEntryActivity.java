/*
 * Receives WeChat SDK callbacks. The SDK starts this activity, and handleIntent passes the reply
 * to onResp or onReq. On a successful auth reply it stores the code in GlobarVar.wxToken and
 * points the main WebView at the login redirect page. Every path of onResp finishes the activity.
 */
package com.dorratix.www.wxapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorratix.common.GlobarVar;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GlobarVar.wxApi must already exist when WeChat starts this activity.
        GlobarVar.wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXEntryActivityLog", "onResp: " + resp.errStr);
        Log.d("WXEntryActivityLog", "onResp: 错误码" + resp.errCode);
        // Only ERR_OK is acted on. Other codes are logged and this activity is finished.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            try {
                // A reply that is not SendAuth.Resp fails this cast. The catch then only finishes
                // the activity, so the WebView is not redirected.
                GlobarVar.wxToken = ((SendAuth.Resp)resp).token;
                // Logs the redirect URL without the code parameter.
                Log.d("WXEntryActivityLog", "token: " + GlobarVar.baseUrl + "pages/login_redirect/login_redirect.html?state=wx_android_login");
                // The token is URI-encoded into code=, and state=wx_android_login is added for the
                // redirect page.
                GlobarVar.mainWebView.loadUrl(GlobarVar.baseUrl + "pages/login_redirect/login_redirect.html?code=" + Uri.encode(GlobarVar.wxToken) + "&state=wx_android_login");
                finish();
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
    }
    @Override
    public void onReq(BaseReq req) {
    }

}
