// Stand-in for the permission library's check (not served here): k() starts a builder, d() sets the
// listener, f()/b()/c() the rationale, denied message and settings-button text, e() the permissions,
// g() checks them for real. It does not prompt: a permission not yet granted is reported as denied.
package w6;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class e_2 {
    public static b_2 k(Context context) { return new b_2(context); }

    public static class b_2 {
        private final Context context;
        private w6.b_2 listener;
        private String[] permissions = new String[0];

        b_2(Context context) { this.context = context; }

        public b_2 d(w6.b_2 listener) { this.listener = listener; return this; }

        public b_2 f(String rationaleMessage) { return this; }

        public b_2 b(String deniedMessage) { return this; }

        public b_2 c(String settingsButtonText) { return this; }

        public b_2 e(String... permissions) { this.permissions = permissions; return this; }

        public void g() {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
            }
            if (denied.isEmpty()) listener.b();
            else listener.a(denied);
        }
    }
}
