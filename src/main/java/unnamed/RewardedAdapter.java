/*
 * Adapts the Google Mobile Ads RewardedAd to the BaseAdapter2 load, show and destroy lifecycle,
 * with the loaded ad kept in the rewardedAd field. loadAd requests an ad for the waterfall ad
 * unit, and the outcome goes to a callback object that receives this adapter. showAd needs a
 * non-null rewardedAd and otherwise reports a show failure; destroyAd detaches listeners and
 * clears the field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public final class RewardedAdapter extends BaseAdapter2 {
    public RewardedAd rewardedAd;
    @Override
    public final void destroyAd() {
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            // Listeners are cleared before the reference is dropped, so later events from the
            // released ad reach no callbacks.
            rewardedAd.setFullScreenContentCallback(null);
            this.rewardedAd.setOnPaidEventListener(null);
            this.rewardedAd = null;
        }
    }

    @Override
    public final void loadAd(Context context, AdCallback2 adRequestCallback) {
        Waterfall.Configuration.AdUnit adUnit = this.adUnit;
        RewardedAd.load(context, adUnit.getAdUnitId(), AdRequestFactory2.create(adUnit),
                new com.appodeal.ads.adapters.admobmediation.rewarded_video.a(this, adRequestCallback, 2));
    }

    @Override
    public final void showAd(Activity activity, ShowCallback showCallback) {
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenCallback(showCallback, 1));
            this.rewardedAd.show(activity, new ShowOptions());
            return;
        }

        AdError2 error = AdError2.create("Internal GAM rewarded object is null or not loaded");
        // This failure path requires showCallback to be a ShowCallbackHolder whose adapter is a
        // CallbackBridge; any other type throws ClassCastException.
        CallbackBridge bridge = (CallbackBridge) ((ShowCallbackHolder) showCallback).adapter;
        ((AdProcessCallback) bridge.processCallback).processShowFail(error);
    }

    public RewardedAdapter(TaggedHolder AdapterEntry,
                           AdExecutor executor, AdsFormat AdvertisingNetworkFormat,
                           Waterfall.Configuration.AdUnit adUnit,
                           AdCacheStore AdCache) {
        super(AdapterEntry, executor, AdvertisingNetworkFormat, adUnit, AdCache);
    }

}
