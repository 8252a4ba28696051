// Stand-in for the permission library's check (not served here): with() starts a builder that takes the
// listener, the rationale, denied message and settings-button text, and the permissions; check() checks
// them for real. It does not prompt: a permission not yet granted is reported as denied.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {
    public static Builder with(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) { this.context = context; }

        public Builder setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }

        public Builder setRationaleMessage(String rationaleMessage) { return this; }

        public Builder setDeniedMessage(String deniedMessage) { return this; }

        public Builder setGotoSettingButtonText(String settingsButtonText) { return this; }

        public Builder setPermissions(String... permissions) { this.permissions = permissions; return this; }

        /**
         * Answers before check returns and drops the rationale and messages; the real library can
         * prompt with them and calls back later.
         */
        public void check() {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
            }
            if (denied.isEmpty()) listener.onPermissionGranted();
            else listener.onPermissionDenied(denied);
        }
    }
}
