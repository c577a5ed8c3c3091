package unnamed;

import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

/**
 * Bundles a rewarded ad handler and a reward listener with three callback objects, each built from
 * this wrapper and an int tag.
 */
public final class ScarRewardedAdWrapper extends AdWrapperBase {
    public final ScarRewardedAdHandler handler;
    public final RewardedLoadCallback loadListener;
    public final RewardListener listener;
    public final ShowAction showListener;
    public final FullScreenAdCallback dismissListener;

    public ScarRewardedAdWrapper(ScarRewardedAdHandler scarRewardedAdHandler, RewardListener rewardListener) {
        super();
        // The callbacks receive this before handler and listener are assigned.
        this.loadListener = new RewardedLoadCallback(this, 1);
        this.showListener = new ShowAction(this, 4);
        this.dismissListener = new FullScreenAdCallback(this, 3);
        this.handler = scarRewardedAdHandler;
        this.listener = rewardListener;
    }
}
