// Stand-in for the ad SDK's initialization status (AdMob is not served here): carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus { }
