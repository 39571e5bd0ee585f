package com.dorratix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorratix.common.GlobarVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

public class StandAlonePageActivityTest extends AppTest {
    private static final String FIRST = "https://c.example/mobile/mrankmap.html";
    private final MainActivity main = main("0");
    private final ShadowWebView mainPage = web(main, R.id.open_map);
    private final StandAlonePageActivity outside = Robolectric.buildActivity(StandAlonePageActivity.class,
            new Intent().putExtra("URL", FIRST)).setup().get();
    private final WebView view = outside.findViewById(R.id.standalone_web_view);
    private final ShadowWebView page = shadowOf(view);
    private final WebViewClient client = page.getWebViewClient();

    @Test
    public void opensUrlUnderTitleBarAndButtonsGoBackOrClose() {
        assertEquals(FIRST, page.getLastLoadedUrl());
        assertTrue(outside.findViewById(R.id.layout_title).isShown());
        assertNotNull(page.getJavascriptInterface("DorraTix"));
        page.pushEntryToHistory(FIRST);
        page.pushEntryToHistory("https://c.example/2");
        outside.findViewById(R.id.left_btn).performClick();
        assertEquals(1, page.getGoBackInvocations());
        outside.findViewById(R.id.right_btn).performClick();
        assertTrue(outside.isFinishing());
        assertEquals(INDEX, mainPage.getLastLoadedUrl());
    }

    @Test
    public void closeAfterPaymentReloadsMainIndex() {
        new JsBridge(main).payComplete();
        assertEquals(1, GlobarVar.reloadFlag);
        GlobarVar.mainWebView.loadUrl("https://c.example/mobile/pay.html");
        outside.findViewById(R.id.right_btn).performClick();
        assertEquals(INDEX, mainPage.getLastLoadedUrl());
        assertEquals(0, GlobarVar.reloadFlag);
        assertTrue(outside.isFinishing());
    }

    @Test
    public void routesAppLinksAndLoadsWebLinksHere() {
        for (String app : new String[]{"alipays://platformapi/startapp", "bilibili://video/1", "weixin://wap/pay?prepay=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, app));
            assertEquals(app, started().getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/pay"));
        assertEquals(Collections.singletonMap("Referer", "https://www.angler-app.example"), page.getLastAdditionalHttpHeaders());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://d.example/"));
        assertEquals("https://d.example/", page.getLastLoadedUrl());
        client.onPageFinished(view, "https://d.example/s/ranking/info/map?id=1");
        assertTrue(page.getLastLoadedUrl().contains("getElementsByTagName('img')[0].style.width = '100%'"));
    }

    @Test
    public void mainIndexLinkRefreshesMainPageAndCloses() {
        assertTrue(client.shouldOverrideUrlLoading(view, "https://c.example/mobile/index.html"));
        assertEquals("javascript:plugins.anno_ctrl.refresh()", mainPage.getLastLoadedUrl());
        assertTrue(outside.isFinishing());
        view.loadUrl("https://c.example/mobile/login.html");
        client.shouldOverrideUrlLoading(view, "https://c.example/mobile/index.html");
        assertEquals(1, mainPage.getReloadInvocations());
    }

    @Test
    public void backReturnsThroughPageThenCloses() {
        page.pushEntryToHistory(FIRST);
        page.pushEntryToHistory("https://c.example/2");
        outside.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(outside.isFinishing());
        outside.onBackPressed();
        assertTrue(outside.isFinishing());
    }
}
