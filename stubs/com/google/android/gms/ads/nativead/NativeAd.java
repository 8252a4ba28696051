// Stand-in for the ad SDK's native ad (AdMob is not served here; no instance is ever made):
// a() destroys it, c() body, d() call to action, e() headline, f() icon, g() media content.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract void a();
    public abstract String c();
    public abstract String d();
    public abstract String e();
    public abstract Image f();
    public abstract MediaContent g();

    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
