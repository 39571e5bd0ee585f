/*
 * Exercises the JavaScript bridge against one MainActivity started with startType "0", and asserts
 * on the intents, toasts, dialogs, clipboard and WebView URLs that the bridge produces. The login
 * tests pass answers back through the entry activity or an activity result. The location tests
 * grant or withhold fine location permission and push fake GPS fixes. mainPage reads the last URL
 * loaded into the main web view, which is how redirects and script calls are observed.
 */
package com.dorratix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.dorratix.common.CoordinateTransform;
import com.dorratix.common.GlobarVar;
import com.dorratix.www.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class JsBridgeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run for each test instance, so every test gets a newly built main screen
     * and bridge.
     */
    private final MainActivity main = main("0");
    private final JsBridge bridge = new JsBridge(main);

    private String mainPage() {
        return web(main, R.id.open_map).getLastLoadedUrl();
    }

    @Test
    public void wxLoginAsksInstalledWeChatAndItsAnswerLoadsLoginRedirect() {
        // Before the package is installed, the call starts nothing; after install, the same call
        // must produce the login request intent.
        bridge.wxLogin();
        assertNull(started());
        install("com.tencent.mm");
        bridge.wxLogin();
        Intent request = started();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        assertEquals("makeamap_wx_login", request.getStringExtra("state"));
        // errCode -2 leaves the page on the index URL, while errCode 0 loads the redirect page
        // with the token as the code; the space in "c d" is encoded as %20, and the entry activity
        // finishes in both cases.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -2)).setup().get();
        assertEquals(INDEX, mainPage());
        assertTrue(entry.isFinishing());
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("token", "c d")).setup().get();
        assertEquals(GlobarVar.baseUrl + "pages/login_redirect/login_redirect.html?code=c%20d&state=wx_android_login", mainPage());
        assertTrue(entry.isFinishing());
    }

    private void answerQqLogin(String response) {
        // Each answer starts a new login, so every call leaves one result-request with request
        // code 11101 to answer.
        bridge.LoginByQQ();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        // The response JSON travels in the key_response extra of the result intent; idle then runs
        // the work the result queued.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
        idle();
    }

    @Test
    public void qqLoginAnswerWithTokenLoadsLoginRedirectOnce() {
        install("com.tencent.mobileqq");
        // An answer without access_token leaves the index page in place; only the answer that
        // carries T1 loads the redirect, and the single entry under the handler's log tag shows it
        // was handled once.
        answerQqLogin("{\"openid\":\"1\"}");
        assertEquals(INDEX, mainPage());
        answerQqLogin("{\"access_token\":\"T1\"}");
        assertEquals(GlobarVar.baseUrl + "pages/login_redirect/login_redirect.html?&state=qq_android_login&code=T1", mainPage());
        assertEquals(1, ShadowLog.getLogsForTag("Handle_QQ_LOGIN").size());
        // A bridge built on the application context instead of an activity cannot start the login,
        // and shows a toast that begins with the failure prefix.
        new JsBridge(app).LoginByQQ();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("QQ唤起失败-"));
    }

    @Test
    public void navigationOpensMapApps() {
        install("com.baidu.BaiduMap", "com.autonavi.minimap");
        // The title is URL-encoded, with the space as %20 and the ampersand as %26; the
        // coordinates are converted by CoordinateTransform first and written latitude before
        // longitude.
        bridge.openBMapNav(116.4, 39.9, "a b&c");
        double[] bd = CoordinateTransform.transform(116.4, 39.9);
        assertEquals("baidumap://map/marker?location=" + bd[1] + "," + bd[0] + "&title=a%20b%26c&content=&output=html", started().getDataString());
        // This link keeps the raw coordinates, lat 39.9 and lon 116.4, and encodes only the name.
        bridge.openAMapNav(116.4, 39.9, "a b");
        assertEquals("androidamap://viewMap?sourceApplication=dorratix&poiname=a%20b&lat=39.9&lon=116.4&dev=0", started().getDataString());
    }

    @Test
    public void copyInfoAndPageQueries() {
        // copyInfo returns 1 after it puts the text on the clipboard, and returns 0 once
        // currentActivity is null.
        assertEquals(1, bridge.copyInfo("fish"));
        assertEquals("fish", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        GlobarVar.currentActivity = null;
        assertEquals(0, bridge.copyInfo("fish"));
        GlobarVar.bearing = 45;
        GlobarVar.resVersion = "r7";
        // Four answers joined with bars: client type, app version, resVersion and bearing; a
        // bearing set to 45 comes back as 45.0.
        assertEquals("android|1.26|r7|45.0", bridge.getClientType() + "|" + bridge.getVer() + "|" + bridge.getResVer() + "|" + bridge.getMobileAngle());
    }

    @Test
    public void toastsAndDialogs() {
        bridge.showToast("a");
        // Without a length argument the toast is short; length 1 gives LENGTH_LONG and 0 gives
        // LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        bridge.showToast("b", 1);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        bridge.showToast("c", 0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals("c", ShadowToast.getTextOfLatestToast());
        bridge.showMsgDialog("m");
        assertEquals("m", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // An empty label gives the positive button the default confirm text, and clicking it loads
        // the script as a javascript: URL.
        bridge.showChooseDialog("q", "go()", "");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认", choose.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:go()", mainPage());
        bridge.showChooseDialog("q", "x()", "去");
        choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去", choose.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button closes the dialog without running x(), so the page still shows the
        // earlier go() call.
        choose.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(choose.isShowing());
        assertEquals("javascript:go()", mainPage());
    }

    @Test
    public void locationAsksPermissionOnceThenErrorUntilGranted() {
        // Without permission, the first call returns "0.0,0.0" and shows an explanation dialog;
        // after its positive button, the permission request uses code 102 and later calls return
        // "error".
        assertEquals("0.0,0.0", bridge.startLoc());
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位权限申请说明", shadowOf(explain).getTitle());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("error", bridge.startLoc());
    }

    @Test
    public void locationReturnsGpsFixAndStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This test uses its own screen and bridge, both started after the permission grant.
        MainActivity main = main("0");
        JsBridge bridge = new JsBridge(main);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String answer = bridge.startLoc();
        // Up to ten rounds: each round advances looper time by one second, simulates a GPS fix,
        // waits briefly in real time and drains the looper, and stops once startLoc returns
        // something other than the zero pair.
        for (int i = 0; i < 10 && answer.equals("0.0,0.0"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(2.35);
            fix.setLatitude(48.85);
            fix.setAltitude(30);
            fix.setSpeed(1);
            fix.setBearing(10);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(gps).simulateLocation(fix);
            Thread.sleep(200);
            idle();
            answer = bridge.startLoc();
        }
        // The reply gives longitude, then latitude: 2.35, then 48.85.
        assertEquals("2.35,48.85", answer);
        // The listener count before stopping is the baseline; stopLoc returns 1, and the loop then
        // waits up to 40 × 50 ms, two seconds, for exactly one listener to be removed.
        int listening = shadowOf(gps).getLocationUpdateListeners().size();
        assertEquals(1, bridge.stopLoc());
        for (int i = 0; i < 40 && shadowOf(gps).getLocationUpdateListeners().size() == listening; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(listening - 1, shadowOf(gps).getLocationUpdateListeners().size());
    }

    @Test
    public void pageCloseFinishesConsentAndCurrentScreens() {
        // pageClose must finish both the consent screen and whatever currentActivity holds.
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        GlobarVar.currentActivity = main;
        bridge.pageClose();
        assertTrue(init.isFinishing() && main.isFinishing());
    }

    @Test
    public void appUpdateOpensStorePage() {
        bridge.appUpdate();
        // The store link targets the app's own package id.
        assertEquals("market://details?id=com.dorratix.www", started().getDataString());
    }
}
