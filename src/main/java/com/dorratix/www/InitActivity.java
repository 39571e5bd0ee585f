/*
 * The launch screen chooses between the authorization page and MainActivity, using the same
 * isFirstOpen/state preference that GlobarVar reads. On first open it loads the authority page
 * into its WebView with the DorraTix JavaScript bridge and stays open. Otherwise it starts
 * MainActivity with startType "1" and finishes.
 */
package com.dorratix.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorratix.common.GlobarVar;

public class InitActivity extends Activity {

    private ConstraintLayout rootLayout;

    private X5WebView webView;

    // 首次打开
    Boolean firstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        //创建对象
        SharedPreferences sharedPreferences = getSharedPreferences("isFirstOpen",
                Context.MODE_PRIVATE);

        //得到相应的值，若第一次进来是默认值true
        firstOpen = sharedPreferences.getBoolean("state", true);

        //绑定主界面的显示布局
        rootLayout = findViewById(R.id.rootLayout);
        //绑定主界面的 WebView
        webView = findViewById(R.id.launch_web_view);
        // 增加接口
        webView.addJavascriptInterface(new JsBridge(this), "DorraTix");

        //传递 this
        GlobarVar.initActivity = this;

        //判断是不是 第一次打开APP。第一次显示授权页面，其他情况下直接跳转到首页。
        if (firstOpen) {
            webView.loadUrl(GlobarVar.baseUrl + "pages/authority_page/authority_page.html?device_type=android");
            rootLayout.setVisibility(View.INVISIBLE);
        } else {
            Intent intent = new Intent(InitActivity.this, MainActivity.class);
            intent.putExtra("startType","1");
            startActivity(intent);
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // come back here.
            finish();
        }
    }
}
