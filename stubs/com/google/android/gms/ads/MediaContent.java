// Stand-in for the ad SDK's media content (AdMob is not served here).
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
    boolean hasVideoContent();
}
