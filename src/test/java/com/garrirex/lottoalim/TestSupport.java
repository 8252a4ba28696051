/*
 * Static helpers the Robolectric tests share: they reach the myPref settings and the LottoDatabase
 * store, seed draws and games, build screens, read toasts, lay out list rows and read backgrounds.
 * Every store() call opens a new LottoDatabase instance, so seeding and later queries each use
 * their own. openWinningCheckOffline ties the parts together: it points the fetch setting at a
 * dead address, builds the screen, then waits until the failed fetch has settled.
 */
package com.garrirex.lottoalim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the app's store and settings, waiting for fetches, reading toasts. */
final class TestSupport {
    private TestSupport() { }

    static Context context() { return RuntimeEnvironment.getApplication(); }

    static SharedPreferences myPref() { return context().getSharedPreferences("myPref", Context.MODE_PRIVATE); }

    static LottoDatabase store() { return new LottoDatabase(context()).open(); }

    /** A stored draw with trver built from its date, as the service gives it. */
    static void draw(int seq, String date, int n1, int n2, int n3, int n4, int n5, int n6, int bonus) {
        // trver is the date plus "2100", so 20260307 gives the twelve-digit 202603072100.
        store().upsertWinning(seq, n1, n2, n3, n4, n5, n6, bonus, date, date + "2100");
    }

    /** A screen started once the first-run access rights are agreed. */
    static <T extends Activity> T start(Class<T> screen) {
        // commit writes synchronously, so the agreement is in place before the screen is built.
        myPref().edit().putInt("AppGrantAgree", 1).commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** An address on this machine that nothing listens on, so a fetch sent there fails at once. */
    private static String deadAddress() throws IOException {
        // Port 0 makes the system pick a free port; the socket closes on leaving the block, so the
        // address then refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** The winning check once the fetch that outdated draws start has failed, leaving the stored draws as they were. */
    static LtprView openWinningCheckOffline() throws Exception {
        // Points the winServerUrl setting at the dead address before the screen is built.
        myPref().edit().putString("winServerUrl", deadAddress()).commit();
        LtprView view = Robolectric.buildActivity(LtprView.class).setup().get();
        // txtTransWin turning enabled is taken as the sign that the fetch is over.
        waitFor(() -> view.findViewById(R.id.txtTransWin).isEnabled());
        return view;
    }

    /** Runs the main looper until the condition holds, letting background fetches finish meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 20 ms sleeps, about ten seconds, before the final check fails
        // with "timed out".
        for (int i = 0; i < 500; i++) {
            // Runs the tasks queued on the main looper, so results posted back from background
            // work get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The latest toast's text, whether made by Toast.makeText or by AppUtils' custom layout. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a view came from the custom layout and is read through R.id.text; otherwise
        // Robolectric's recorded text is used. Returns null when no toast has been shown.
        View view = toast.getView();
        return view != null ? ((TextView) view.findViewById(R.id.text)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A stored game: round, ticket group, game slot, kind (1 QR, 2 direct, 3 generated) and six numbers. */
    static long entry(int seq, int qrp, int grp, int kind, int... n) {
        return store().insertNumber(seq, qrp, grp, kind, n[0], n[1], n[2], n[3], n[4], n[5], 1, "0", "0");
    }

    static int rows(Activity activity) {
        return ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount();
    }

    /** The list row at position, laid out by the screen's own adapter. */
    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Passing no convertView asks the adapter for a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    static int background(View parent, int id) {
        return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
