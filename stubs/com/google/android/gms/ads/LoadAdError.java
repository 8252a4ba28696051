// Stand-in for the ad SDK's load error (AdMob is not served here).
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) { this.message = message; }

    @Override
    public String toString() { return message; }
}
