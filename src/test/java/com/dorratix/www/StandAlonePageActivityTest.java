/*
 * Robolectric tests for the activity that shows one URL, passed as the "URL" extra, in a WebView
 * under a title bar with a back button and a close button. JUnit builds a new instance for each
 * test, so every test gets a new main activity, stand-alone activity and captured clients from the
 * field initialisers. The main activity is built first, so tests can check what the stand-alone
 * activity's links, buttons and closing do to the main page. The test methods call the
 * WebViewClient's methods directly and read back what the shadow WebView recorded.
 */
package com.dorratix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorratix.common.GlobarVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

public class StandAlonePageActivityTest extends AppTest {
    private static final String FIRST = "https://c.example/mobile/mrankmap.html";
    private final MainActivity main = main("0");
    private final ShadowWebView mainPage = web(main, R.id.open_map);
    /**
     * setup() takes the activity through create, start and resume, so FIRST has already been
     * loaded before any test body runs.
     */
    private final StandAlonePageActivity outside = Robolectric.buildActivity(StandAlonePageActivity.class,
            new Intent().putExtra("URL", FIRST)).setup().get();
    private final WebView view = outside.findViewById(R.id.standalone_web_view);
    private final ShadowWebView page = shadowOf(view);
    /**
     * The client is captured once, and tests feed it URLs themselves, because the shadow WebView
     * only records loads and never navigates.
     */
    private final WebViewClient client = page.getWebViewClient();

    // A title-bar button's frame: its image, then the word drawn over it.
    private ViewGroup button(int id) {
        return (ViewGroup) outside.findViewById(id).getParent();
    }

    // Taps the middle of a title-bar button, through the word drawn over it.
    private void tap(int id) {
        ViewGroup button = button(id);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at the frame's centre, dispatched to the frame, so the word drawn over
            // the image gets the touch first; the click is only reached if that touch passes
            // through the word.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.getWidth() / 2f, button.getHeight() / 2f, 0));
        }
        idle();
    }

    private String text(View view) {
        // The cast also checks that the view is a TextView: any other view throws
        // ClassCastException and fails the test.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void opensUrlUnderTitleBarAndButtonsGoBackOrClose() {
        assertEquals(FIRST, page.getLastLoadedUrl());
        assertTrue(outside.findViewById(R.id.layout_title).isShown());
        // The title comes from the page through the chrome client, so the test hands a title to
        // that client directly.
        page.getWebChromeClient().onReceivedTitle(view, "Rank");
        assertEquals("Rank", text(outside.findViewById(R.id.txt_title)));
        // Child 1 of each button frame is its word: "返回" on the left, "关闭" on the right.
        assertEquals("返回", text(button(R.id.left_btn).getChildAt(1)));
        assertEquals("关闭", text(button(R.id.right_btn).getChildAt(1)));
        assertNotNull(page.getJavascriptInterface("DorraTix"));
        WebSettings settings = view.getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
        // Two history entries make going back possible, so the left button must step back rather
        // than close.
        page.pushEntryToHistory(FIRST);
        page.pushEntryToHistory("https://c.example/2");
        tap(R.id.left_btn);
        assertEquals(1, page.getGoBackInvocations());
        tap(R.id.right_btn);
        // The close button finishes the activity and leaves the main page on INDEX.
        assertTrue(outside.isFinishing());
        assertEquals(INDEX, mainPage.getLastLoadedUrl());
    }

    @Test
    public void closeAfterPaymentReloadsMainIndex() {
        // Completing a payment through the main activity's bridge sets the shared reloadFlag to 1.
        new JsBridge(main).payComplete();
        assertEquals(1, GlobarVar.reloadFlag);
        // The main WebView is moved to the pay page, so closing has to send it back to INDEX.
        GlobarVar.mainWebView.loadUrl("https://c.example/mobile/pay.html");
        // performClick skips touch routing, unlike tap, so this test checks only the click
        // handler.
        outside.findViewById(R.id.right_btn).performClick();
        assertEquals(INDEX, mainPage.getLastLoadedUrl());
        // GlobarVar is static and shared by all tests, so the flag must be back at 0 after the
        // close.
        assertEquals(0, GlobarVar.reloadFlag);
        assertTrue(outside.isFinishing());
    }

    @Test
    public void routesAppLinksAndLoadsWebLinksHere() {
        // Only the Alipay and bilibili packages are installed, yet the loop expects the weixin
        // link to start an activity as well.
        install("com.eg.android.AlipayGphone", "tv.danmaku.bili");
        for (String app : new String[]{"alipays://platformapi/startapp", "bilibili://video/1", "weixin://wap/pay?prepay=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, app));
            assertEquals(app, started().getDataString());
        }
        // The tenpay pay link is taken over and loaded again with a Referer header.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/pay"));
        assertEquals(Collections.singletonMap("Referer", "https://www.angler-app.example"), page.getLastAdditionalHttpHeaders());
        // A plain web link still returns true, but it is loaded into this same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://d.example/"));
        assertEquals("https://d.example/", page.getLastLoadedUrl());
        // Finishing a ranking info map page injects a javascript: URL that stretches the first
        // image to full width.
        client.onPageFinished(view, "https://d.example/s/ranking/info/map?id=1");
        assertTrue(page.getLastLoadedUrl().contains("getElementsByTagName('img')[0].style.width = '100%'"));
    }

    @Test
    public void mainIndexLinkRefreshesMainPageAndCloses() {
        // The main index link refreshes the main page through JavaScript and closes this activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://c.example/mobile/index.html"));
        assertEquals("javascript:plugins.anno_ctrl.refresh()", mainPage.getLastLoadedUrl());
        assertTrue(outside.isFinishing());
        // Once this view is on the login page, the same link makes the main page reload instead of
        // refresh.
        view.loadUrl("https://c.example/mobile/login.html");
        client.shouldOverrideUrlLoading(view, "https://c.example/mobile/index.html");
        assertEquals(1, mainPage.getReloadInvocations());
    }

    @Test
    public void backReturnsThroughPageThenCloses() {
        page.pushEntryToHistory(FIRST);
        page.pushEntryToHistory("https://c.example/2");
        // With two entries, the first back only steps back and the activity stays open.
        outside.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(outside.isFinishing());
        // No earlier entry is left now, so the second back closes the activity.
        outside.onBackPressed();
        assertTrue(outside.isFinishing());
    }

    @Test
    public void backClosesWhenFirstPageRedirected() {
        // The current URL is no longer FIRST and no history was pushed, and back is expected to
        // close.
        view.loadUrl(FIRST + "?moved=1");
        outside.onBackPressed();
        assertTrue(outside.isFinishing());
    }
}
