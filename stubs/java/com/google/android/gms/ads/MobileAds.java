// Stand-in for Google Mobile Ads (not served here): no ad ever loads.
package com.google.android.gms.ads;

public class MobileAds {

    /** No ad network here: initialisation completes at once with nothing to report. */
    public static void initialize(android.content.Context context, com.google.android.gms.ads.initialization.OnInitializationCompleteListener listener) {
        // Synchronous here, unlike the SDK's later callback.
        listener.onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus());
    }
}
