// Stand-in for the ad SDK's ad listener (AdMob is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) { }
}
