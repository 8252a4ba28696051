package com.garrirex.lottoalim;

import android.app.Application;

import h2.n_2;

public class MyApplication extends Application
{
    /**
     * Static, so the manager created in onCreate stays referenced for the life of the process.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Mobile Ads SDK.
        n_2.b(this, new n2.c_2()
        {
            @Override
            public void a(n2.b_2 initializationStatus) {}
        });

        // AdMob 시작
        appOpenManager = new AppOpenManager(this);
    }
}
