// Stand-in for the ad SDK's media content (AdMob is not served here): a() is the aspect ratio, b() whether it holds video.
package com.google.android.gms.ads;

public interface MediaContent {
    float a();
    boolean b();
}
