/*
 * At process start, initializes the Mobile Ads SDK with a completion listener that does nothing
 * and creates an AppOpenManager for this application. The manager is held in a static field so it
 * stays referenced for the life of the process.
 */
package com.garrirex.lottoalim;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application
{
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // AdMob 시작
        appOpenManager = new AppOpenManager(this);
    }
}
