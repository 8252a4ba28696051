// Stand-in for the ad SDK's app-open ad (AdMob is not served here): every load reports a failure, so none is shown.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Calls back before load returns; the real AppOpenAd.load answers asynchronously.
        callback.onAdFailedToLoad(new LoadAdError("No fill: the ad stand-in serves no ad"));
    }

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) { }
        public void onAdFailedToLoad(LoadAdError error) { }
    }
}
