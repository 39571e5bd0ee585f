/*
 * Calls the main web view's WebViewClient.shouldOverrideUrlLoading directly with chosen URLs and
 * checks where each one goes. Share, phone and app-scheme links become started intents; some web
 * links reload in the page with a Referer header; others open StandAlonePageActivity; a missing
 * app gives a toast. open returns the client's answer, which is true when the app handled the URL
 * itself.
 */
package com.dorratix.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dorratix.common.GlobarVar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class LinkRoutingTest extends AppTest {
    private final MainActivity main = main("0");
    private final WebView view = main.findViewById(R.id.open_map);
    private final ShadowWebView page = shadowOf(view);

    private boolean open(String url) {
        return page.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * Checks that the override claimed the URL and that the next started intent is ACTION_VIEW
     * carrying the URL unchanged.
     */
    private void assertStartsView(String url) {
        assertTrue(open(url));
        Intent intent = started();
        assertEquals(url, intent.getDataString());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
    }

    @Test
    public void weixinShareSendsWebPageWithThumbnail() throws Exception {
        install("com.tencent.mm");
        // A real 300×200 PNG is written to a temp file so the share path can load it through a
        // file URI.
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The target url and the image URI are encoded so their own ?, = and : characters cannot
        // break up the share link's query.
        assertTrue(open("https://h5.example/weixinshare?title=T&description=D&url=" + Uri.encode("https://a.example/p?x=1")
                + "&image_url=" + Uri.encode(image.toURI().toString()) + "&type=1"));
        Intent request = null;
        // The request appears some time after the call, so the loop sleeps in real time and drains
        // the looper until one shows up, for at most 400 × 50 ms, twenty seconds.
        for (int i = 0; i < 400 && request == null; i++) {
            Thread.sleep(50);
            idle();
            request = started();
        }
        // type=1 in the link arrives as scene 1, and the url, title and description come through
        // decoded.
        assertEquals("https://a.example/p?x=1|T|D|1", request.getStringExtra("webpageUrl") + "|" + request.getStringExtra("title")
                + "|" + request.getStringExtra("description") + "|" + request.getIntExtra("scene", -1));
        byte[] thumb = request.getByteArrayExtra("thumbData");
        Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The 300×200 source image comes back as a 120×120 thumbnail.
        assertEquals(120, thumbnail.getWidth());
        assertEquals(120, thumbnail.getHeight());
    }

    @Test
    public void appLinksStartTheirApps() {
        install("com.autonavi.minimap", "com.eg.android.AlipayGphone");
        // A tel: link becomes an ACTION_DIAL intent with the number unchanged.
        Intent dial = (open("tel:10086") ? started() : null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Both the map app's own scheme and its web navigation link are passed to it unchanged.
        for (String amap : new String[]{"amapuri://route/plan", "https://uri.amap.com/navigation?to=1,2"}) {
            assertTrue(open(amap));
            assertEquals(amap, started().getDataString());
        }
        assertStartsView("alipays://platformapi/startapp?appId=1");
        assertStartsView("https://m.bilibili.com/video/BV1");
        assertStartsView("weixin://wap/pay?prepay=1");
    }

    @Test
    public void missingAppsToastInsteadOfStarting() {
        JsBridge bridge = new JsBridge(main);
        // Each missing app gives its own install-first toast, and no intent is started for any of
        // them.
        open("https://h5.example/weixinshare?title=T&type=1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(open("amapuri://route/plan"));
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        bridge.openBMapNav(116.4, 39.9, "a");
        assertEquals("请先安装百度地图", ShadowToast.getTextOfLatestToast());
        bridge.LoginByQQ();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void webLinksLoadWithRefererOrOpenOutsidePage() {
        // These web links load in the same view with a Referer header chosen by host, so the two
        // hosts here get different Referer values.
        assertTrue(open("https://wx.tenpay.com/pay?1"));
        assertEquals("https://wx.tenpay.com/pay?1", page.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "https://www.site-a.example"), page.getLastAdditionalHttpHeaders());
        assertTrue(open("https://b.example/x"));
        assertEquals("https://b.example/x", page.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "https://www.site-b.example"), page.getLastAdditionalHttpHeaders());
        // URLs matching these map pages, or carrying open_other_page=1, open
        // StandAlonePageActivity with the URL in its URL extra.
        for (String url : new String[]{"https://c.example/mobile/mrankmap.html", "https://c.example/rankmap.aspx", "https://c.example/p?open_other_page=1"}) {
            assertTrue(open(url));
            Intent outside = started();
            assertEquals(StandAlonePageActivity.class.getName(), outside.getComponent().getClassName());
            assertEquals(url, outside.getStringExtra("URL"));
        }
        // The cookie stored for this host is copied into GlobarVar.cachedCookie, and the page then
        // reloads in place.
        CookieManager.getInstance().setCookie("https://changyan.example/c", "sid=9");
        assertTrue(open("https://changyan.example/c"));
        assertEquals("sid=9", GlobarVar.cachedCookie);
        assertEquals("https://changyan.example/c", page.getLastLoadedUrl());
        // about:blank is not claimed, so the WebView loads it itself.
        assertFalse(open("about:blank"));
    }
}
