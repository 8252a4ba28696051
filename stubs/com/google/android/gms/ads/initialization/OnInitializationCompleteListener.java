// Stand-in for the ad SDK's initialization-complete listener (AdMob is not served here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
