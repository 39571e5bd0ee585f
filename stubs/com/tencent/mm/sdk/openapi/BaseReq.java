// Stand-in for the WeChat SDK (not served here): only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
