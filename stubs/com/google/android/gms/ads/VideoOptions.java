// Stand-in for the ad SDK's video options (AdMob is not served here): no video plays.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * Ignored here, unlike the real builder.
         */
        public Builder setStartMuted(boolean startMuted) { return this; }

        public VideoOptions build() { return new VideoOptions(); }
    }
}
