/*
 * Runs the app end to end under Robolectric and prints what it shows, asserting nothing. It starts
 * a local WinningNumbersServer on a free port and stores that server's URL under winServerUrl in
 * myPref, so the app's fetches go there. It then builds the manifest's launcher activity and idles
 * the main looper until that activity starts its next one. That next activity is built from the
 * recorded intent, and its view tree is walked to print every visible non-empty text, followed by
 * any dialog still showing over it.
 */
package com.garrirex.lottoalim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import lottoservice.WinningNumbersServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: Robolectric plays the phone. It starts the winning-numbers stand-in and points
 * the app's setting at it, creates the app as its manifest declares (MyApplication, then the launcher
 * activity), lets the splash hand over to LtprMain and prints what the main screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, so the actual port is read back from the
        // server's address below.
        HttpServer server = WinningNumbersServer.start(0, WinningNumbersServer.DEFAULT_DATA);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL is stored before any activity reads it.
        app.getSharedPreferences("myPref", 0).edit()
                .putString("winServerUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        System.out.println("application: " + app.getClass().getName());

        // The launcher is looked up through the package manager rather than named, so whichever
        // activity the manifest declares as launcher is the one that runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("launcher: " + launcher.getSimpleName());
        Intent next = null;
        // Polls at most 100 times, 50 ms apart (about 5 s of wall time). Each round runs pending
        // main-looper work so a delayed hand-over can fire, and the loop stops as soon as a
        // started activity is recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the recorded intent itself, so the screen sees whatever extras the launcher
        // put on it.
        Activity main = Robolectric.buildActivity(screen, next).setup().get();

        System.out.println("== " + screen.getSimpleName());
        print(main.getWindow().getDecorView());
        // Only the most recent dialog is checked, for example one the screen opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            print(dialog.getWindow().getDecorView());
        }
        server.stop(0);
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped along with its whole subtree.
     * Newlines inside a text are joined with " / " so each text prints on one line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
