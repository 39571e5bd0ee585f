/*
 * Tests the main screen's behaviour: splash timing and skipping, the compass turning the map,
 * cache clearing after an app update, incoming links, load and SSL errors, page alerts, the back
 * key, saving an image on long press, file inputs and permission results. File inputs are driven
 * through the chrome client's onShowFileChooser with a fake FileChooserParams, and the page
 * callback records whether an answer came and which URIs it carried. Most tests start their own
 * screen with startType "0"; warm starts use "1".
 */
package com.dorratix.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorratix.common.GlobarVar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

public class MainActivityTest extends AppTest {
    /**
     * A null value means either that no answer has come yet or that the answer was null; answered
     * tells the two apart.
     */
    private Uri[] picked;
    private boolean answered;

    private final ValueCallback<Uri[]> page = value -> {
        answered = true;
        picked = value;
    };

    /**
     * Supplies a single accept type, single-file open mode and capture turned off; the other
     * values are null.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    private ShadowActivity.IntentForResult chooseFile(MainActivity main, String type) {
        WebView view = main.findViewById(R.id.open_map);
        // onShowFileChooser must return true to take ownership of the callback; the next
        // result-request is the picker the screen started, or null if the screen answered at once.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, accepting(type)));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void splashShowsThenHidesTwoSecondsAfterNoAdAndIndexLoads() throws Exception {
        MainActivity main = main("0");
        View splash = main.findViewById(R.id.splash_container);
        View skip = main.findViewById(R.id.skip_view);
        // Right after start, the splash and skip views are showing, one animation is attached to
        // the splash image, and the index page has already loaded behind them.
        assertTrue(splash.isShown() && skip.isShown());
        assertEquals(1, shadowOf((View) main.findViewById(R.id.splash)).getAnimations().size());
        assertEquals(INDEX, web(main, R.id.open_map).getLastLoadedUrl());
        // After one real second the splash is still visible.
        Thread.sleep(1000);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Polls for up to 50 × 100 ms; the splash must stay shown until idle lets the main thread
        // hide it.
        for (int i = 0; i < 50 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            assertTrue(splash.isShown() && skip.isShown()); // only the main thread hides them
            idle();
        }
        // Both views end INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertEquals(View.INVISIBLE, skip.getVisibility());
    }

    @Test
    public void skipHidesSplashAtOnceAndWarmStartTurnsMapWithCompass() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A fake orientation sensor is registered before start, so the warm-start screen can find
        // it and listen to it.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        MainActivity main = main("1");
        main.findViewById(R.id.skip_view).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.splash_container).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.skip_view).getVisibility());
        // bearing is reset so the first event counts as a change.
        GlobarVar.bearing = 0;
        float bearing = 87.64f;
        // The first value, 87.64, is sent to the page as a setBearing call and stored as the
        // bearing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{bearing, 0, 0}).build());
        assertEquals("javascript:swmap.setBearing(87.64)", web(main, R.id.open_map).getLastLoadedUrl());
        assertEquals(bearing, new JsBridge(main).getMobileAngle(), 0);
        // A turn of 4 degrees leaves the stored bearing at 87.64, so this small change is ignored.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{bearing + 4, 0, 0}).build());
        assertEquals(bearing, GlobarVar.bearing, 0);
    }

    @Test
    public void warmStartAfterUpdateClearsCachedPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getFilesDir(), "webcache");
        cache.mkdirs();
        // The stored version 26 differs, so this warm start clears webcache and stores 27; the
        // second warm start finds 27 and leaves the recreated folder in place.
        app.getSharedPreferences("curAppVer", 0).edit().putInt("curAppVer", 26).commit();
        main("1");
        assertFalse(cache.exists());
        assertEquals(27, app.getSharedPreferences("curAppVer", 0).getInt("curAppVer", -1));
        cache.mkdirs();
        main("1");
        assertTrue(cache.exists());
    }

    @Test
    public void linkHandedToTheAppLoadsInMainPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.angler-app.example/a.html"));
        // The URL of a VIEW intent is loaded at creation, and a later intent delivered through
        // newIntent replaces it.
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals("https://www.angler-app.example/a.html", web(controller.get(), R.id.open_map).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.angler-app.example/b.html")));
        assertEquals("https://www.angler-app.example/b.html", web(controller.get(), R.id.open_map).getLastLoadedUrl());
    }

    @Test
    public void failedLoadShowsErrorPageAndSslErrorCancels() {
        MainActivity main = main("0");
        WebView view = main.findViewById(R.id.open_map);
        ShadowWebView shadow = shadowOf(view);
        // An error on the index page followed by its finish loads the bundled 404 page with one
        // toast; finishing the 404 page itself does not toast again, so the count stays at 1.
        shadow.getWebViewClient().onReceivedError(view, -2, "offline", INDEX);
        shadow.getWebViewClient().onPageFinished(view, INDEX);
        assertEquals("file:///android_asset/www/404.html", shadow.getLastLoadedUrl());
        assertEquals("页面加载失败", ShadowToast.getTextOfLatestToast());
        shadow.getWebViewClient().onPageFinished(view, "file:///android_asset/www/404.html");
        assertEquals(1, ShadowToast.shownToastCount());
        boolean[] cancelled = {false};
        // The handler must be cancelled rather than allowed to proceed; the error argument is null
        // here.
        shadow.getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void pageAlertShowsAsToastUnlessEmpty() {
        MainActivity main = main("0");
        WebView view = main.findViewById(R.id.open_map);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // An empty message is still handled and returns true, but no toast is shown.
        assertTrue(chrome.onJsAlert(view, INDEX, "", new JsResult(result -> { })));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(chrome.onJsAlert(view, INDEX, "hello", new JsResult(result -> { })));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksPageThenToastsThenCloses() {
        MainActivity main = main("0");
        // Back first asks the page to close its top window; answer 1 ends there with no toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowWebView page = web(main, R.id.open_map);
        assertEquals("javascript:models.baseWin.closeTopWin()", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertEquals(0, ShadowToast.shownToastCount());
        // The first answer of 0 shows the press-again prompt and leaves the activity running.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A security manager that allows everything except exit turns System.exit into a
        // SecurityException that the test can catch and read.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            page.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally, so later tests run without the exit trap even when the assertion
            // fails.
            System.setSecurityManager(null);
        }
        // The exception stopped the callback, so the activity was finished before exit was
        // attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressOnBase64JpegSavesItOnce() {
        MainActivity main = main("0");
        String jpeg = "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////////////////////////////////////////////wgALCAABAAEBAREA/8QAFBABAAAAAAAAAAAAAAAAAAAAAP/aAAgBAQABPxA=";
        // The hit test reports an image whose URL is a base64 data URL, so saving it needs no
        // network.
        web(main, R.id.open_map).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/jpeg;base64," + jpeg));
        View page = main.findViewById(R.id.open_map);
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否下载图片?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The saved file's name is taken from the toast by its digits-plus-.jpg pattern; the file
        // under the external storage folder must be non-empty, and the first broadcast carries its
        // file URI.
        String name = ShadowToast.getTextOfLatestToast().replaceAll("图片已下载，存储在'/享钓/(\\d+\\.jpg)'路径下", "$1");
        File file = new File(System.getenv("EXTERNAL_STORAGE") + "/享钓/" + name);
        assertTrue(file.length() > 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(file), scan.getData());
        // Saving again under the same name returns false and shows the already-exists toast, even
        // with a null bitmap.
        assertFalse(main.saveBitmap(null, name));
        assertEquals("该图片已存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageInputPicksSeveralImagesAsFileUris() {
        MainActivity main = main("0");
        ShadowActivity.IntentForResult pick = chooseFile(main, "image/*");
        // Image inputs use request code 188 with multiple selection allowed; several picks arrive
        // through ClipData and reach the page in order.
        assertEquals(188, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent answer = new Intent();
        answer.setClipData(ClipData.newRawUri("", Uri.parse("file:///sdcard/a.jpg")));
        answer.getClipData().addItem(new ClipData.Item(Uri.parse("file:///sdcard/b.jpg")));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg")}, picked);
    }

    @Test
    public void videoInputPicksOneVideo() {
        MainActivity main = main("0");
        ShadowActivity.IntentForResult pick = chooseFile(main, "video/mp4");
        assertEquals(188, pick.requestCode);
        assertEquals("video/*", pick.intent.getType());
        assertFalse(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/v.mp4")}, picked);
    }

    @Test
    public void otherInputNeedsStoragePermissionThenUsesSystemChooser() {
        MainActivity main = main("0");
        // Other types need storage permission first: the page receives a null answer, a settings
        // toast appears, and permissions are requested with code 101.
        chooseFile(main, ".pdf");
        assertTrue(answered && picked == null);
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = chooseFile(main, ".pdf");
        // Once permission is granted, the system chooser starts with request code 3; a cancelled
        // result then answers the page with null.
        assertEquals(3, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, picked);
        answered = false;
        pick = chooseFile(main, ".pdf");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered && picked == null);
    }

    @Test
    public void permissionAnswersCancelFileInputOrRetryLocationOnce() {
        MainActivity main = main("0");
        chooseFile(main, "image/*");
        // A refused permission under code 101 answers the pending file input with null, and the
        // toast names the permission by its short name.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(answered && picked == null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("CAMERA"));
        // Code 102 retries location by loading a startLoc call delayed by 2000 ms; after the page
        // loads something else, a second 102 answer loads no retry.
        main.onRequestPermissionsResult(102, new String[0], new int[0]);
        String retry = "javascript:setTimeout(function(){DorraTix.startLoc()},2000)";
        assertEquals(retry, web(main, R.id.open_map).getLastLoadedUrl());
        GlobarVar.mainWebView.loadUrl(INDEX);
        main.onRequestPermissionsResult(102, new String[0], new int[0]);
        assertEquals(INDEX, web(main, R.id.open_map).getLastLoadedUrl());
    }
}
