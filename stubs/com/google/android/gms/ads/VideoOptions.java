// Stand-in for the ad SDK's video options (AdMob is not served here): b() sets start-muted, a() builds; no video plays.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder b(boolean startMuted) { return this; }

        public VideoOptions a() { return new VideoOptions(); }
    }
}
