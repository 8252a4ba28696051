/*
 * Holds at most one loaded app-open ad and spends it on activity starts. Registering for lifecycle
 * callbacks in the constructor is what wires it up. After that, each onActivityStarted either
 * shows the held ad over the starting activity and drops it, or asks AppOpenAd.load for a new one,
 * whose callback fills the field. So a start only requests when nothing is ready, and a later
 * start shows what arrived.
 */
package com.garrirex.lottoalim;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ads. When an activity starts and an ad has loaded, the ad is shown over that activity
 * once; otherwise the next one is requested from the ad SDK.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks
{
    private final Application application;
    /**
     * Written asynchronously by the load callback and cleared once shown; null means no ad is
     * ready.
     */
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A failed load leaves appOpenAd null, so the next activity start simply requests again.
     */
    private void fetchAd() {
        AppOpenAd.load(application, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) { appOpenAd = ad; }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) { }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            // Cleared straight after show so the same ad is never shown twice; the following start
            // begins a fresh load.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
