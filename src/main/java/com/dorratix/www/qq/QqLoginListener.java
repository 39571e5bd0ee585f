/*
 * Receives the QQ SDK login result and forwards only the access token, as message 501 to
 * GlobarVar.globalHandler, for the handler to finish login. Error and cancel results are ignored.
 */
package com.dorratix.www.qq;

import android.os.Message;
import android.util.Log;

import com.dorratix.common.GlobarVar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginListener implements IUiListener {
    private String tag = "QQSignInListener";

    @Override
    public void onComplete(Object obj) {
        Log.e(tag, "response received");
        try {
            // A response that lacks access_token throws JSONException, which is printed; no
            // message is then sent.
            String accessToken = ((JSONObject) obj).getString("access_token");
            Message message = new Message();
            // 501 is the code the global handler must match to recognise a QQ token.
            message.what = 501;
            message.obj = accessToken;
            GlobarVar.globalHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
