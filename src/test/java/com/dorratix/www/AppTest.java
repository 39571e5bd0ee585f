/*
 * Base class for the Robolectric tests. Its helpers start MainActivity through the full lifecycle,
 * drain the main looper, read WebView shadows, register fake installed packages and fetch the next
 * activity the application started. Each call to started takes one intent off the recorded queue,
 * so repeated calls return later intents or null.
 */
package com.dorratix.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.dorratix.common.GlobarVar;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

// Starts the app's screens as Android would and reads what they did.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The page the main screen is expected to load first; tests compare the WebView's last URL
     * with it.
     */
    static final String INDEX = GlobarVar.baseUrl + "pages/index/index.html?device_type=android";

    // A warm start's splash timer registers WeChat again two seconds on: let it run here, not in a later test.
    @After
    public void letSplashTimerRunOut() throws Exception {
        // Only a warm start (coldStart false) is waited for; clearing currentActivity afterwards
        // keeps the global from reaching the next test.
        if (GlobarVar.currentActivity instanceof MainActivity && !((MainActivity) GlobarVar.currentActivity).coldStart) {
            // The wait uses wall-clock time, 500 ms longer than the two-second timer, and idle
            // then drains the main looper.
            Thread.sleep(2500);
            idle();
            GlobarVar.currentActivity = null;
        }
    }

    static MainActivity main(Intent intent) {
        // setup runs create, start, post-create, resume and visible in order; idle then runs the
        // work those steps queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity main(String startType) {
        return main(new Intent().putExtra("startType", startType));
    }

    static void idle() {
        // Runs every task on the main looper that is due now; delayed tasks wait until a test
        // advances time with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // A PackageInfo holding only the package name is enough for the package manager to
            // report that package as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
