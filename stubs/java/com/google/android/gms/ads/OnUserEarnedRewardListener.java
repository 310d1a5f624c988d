// Stand-in for Google Mobile Ads (not served here): no ad ever loads.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem);
}
