// Stand-in for Google Mobile Ads (not served here): no ad ever loads.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {

    public abstract void setFullScreenContentCallback(com.google.android.gms.ads.FullScreenContentCallback callback);

    public abstract void show(android.app.Activity activity, com.google.android.gms.ads.OnUserEarnedRewardListener listener);
}
