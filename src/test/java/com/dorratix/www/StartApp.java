/*
 * Starts the manifest's launcher activity under Robolectric and prints one line for each view that
 * has an id. Each line gives the view's entry name, class and shown state, the loaded URL and
 * DorraTix interface for a WebView, and the text for a TextView.
 */
package com.dorratix.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start in its host (not a test): opens the launcher activity that the manifest names,
 * as the phone's launcher would, under Robolectric, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and then getComponent()
        // throws a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast needs the suppression; forName throws if the class is not on the test
        // classpath.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main thread during startup, so the printout shows the
        // screen after them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher activity: " + launcher.getName());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // getResourceEntryName needs a real id, so views without one are skipped; the content root
        // is left out as well.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String line = indent + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + "): " + (view.isShown() ? "shown" : "hidden");
            if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                line += ", loaded " + web.getLastLoadedUrl() + ", JavaScript interface DorraTix "
                        + (web.getJavascriptInterface("DorraTix") != null ? "attached" : "missing");
            } else if (view instanceof TextView) {
                line += ", text \"" + ((TextView) view).getText() + "\"";
            }
            System.out.println(line);
        }
        // Children are printed with the same indent, so the output is a flat list, and children of
        // groups without an id are still reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
