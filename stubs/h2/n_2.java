// Stand-in for the ad SDK's start-up entry points (AdMob is not served here): nothing to start.
package h2;

import android.content.Context;

public class n_2 {
    /** Starts the SDK and reports completion to the listener at once. */
    public static void b(Context context, n2.c_2 listener) {
        listener.a(new n2.b_2());
    }

    /** The one-argument start-up call made by the main screen. */
    public static void a(Context context) { }
}
