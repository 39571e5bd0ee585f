/*
 * Covers the consent launch screen in three cases: a first launch, a later launch with the stored
 * state flag set to false, and accepting consent through the bridge. Each test first resets
 * AdSdkInitializer's private initialized flag by reflection. It counts ad SDK starts by the log
 * lines written under the TTAdManagerHolder tag.
 */
package com.dorratix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorratix.common.AdSdkInitializer;
import com.dorratix.common.GlobarVar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class InitActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void adSdkNotStarted() throws Exception {
        // The field is static, since it is set on null; without this reset an earlier test in the
        // same process would make the SDK look already started.
        Field initialized = AdSdkInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private int adStarts() {
        // The assertions count one logged line for each start, so two onCreate calls that still
        // give 1 show that the second call did not start the SDK again.
        return ShadowLog.getLogsForTag("TTAdManagerHolder").size();
    }

    private static void assertOpensMain(String startType, InitActivity init) {
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(startType, next.getStringExtra("startType"));
        // isFinishing shows that the consent screen closed itself after handing over to the main
        // screen.
        assertTrue(init.isFinishing());
    }

    @Test
    public void firstLaunchShowsConsentPageWithoutAds() {
        // With no stored flag, calling Application.onCreate by hand is the first-launch case, and
        // no ad start may follow.
        app.onCreate();
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        assertEquals(0, adStarts());
        assertEquals(GlobarVar.baseUrl + "pages/authority_page/authority_page.html?device_type=android",
                web(init, R.id.launch_web_view).getLastLoadedUrl());
        assertTrue(web(init, R.id.launch_web_view).getJavascriptInterface("DorraTix") instanceof JsBridge);
        // The root layout stays INVISIBLE while the consent web view is shown on top.
        assertEquals(View.INVISIBLE, init.findViewById(R.id.rootLayout).getVisibility());
        assertTrue(init.findViewById(R.id.launch_web_view).isShown());
        assertSame(init, GlobarVar.initActivity);
    }

    @Test
    public void returningLaunchStartsAdsOnceAndOpensMainScreen() {
        // commit writes synchronously, so the false flag is in place before onCreate reads it.
        app.getSharedPreferences("isFirstOpen", 0).edit().putBoolean("state", false).commit();
        app.onCreate();
        app.onCreate();
        assertEquals(1, adStarts());
        assertEquals("success: true", ShadowLog.getLogsForTag("TTAdManagerHolder").get(0).msg);
        // A returning launch hands startType "1" to the main screen, while the accepted-consent
        // path below hands "0".
        assertOpensMain("1", Robolectric.setupActivity(InitActivity.class));
    }

    @Test
    public void acceptedConsentStartsAdsAndOpensMainScreenLater() {
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        // Calling initPermissions stands in for the page accepting consent; afterwards the stored
        // flag reads false, the SDK has started once and the waiting toast is shown.
        new JsBridge(init).initPermissions();
        assertFalse(app.getSharedPreferences("isFirstOpen", 0).getBoolean("state", true));
        assertEquals(1, adStarts());
        assertEquals("初始化中..请稍等", ShadowToast.getTextOfLatestToast());
        // Advancing 1400 ms starts nothing and 100 ms more opens the main screen, so the hand-off
        // delay is over 1400 ms and at most 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain("0", init);
    }
}
