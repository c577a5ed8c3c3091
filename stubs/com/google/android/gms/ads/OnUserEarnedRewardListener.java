// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads, not served by Maven Central):
// told when the user earns a reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
