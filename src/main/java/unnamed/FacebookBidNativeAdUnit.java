/*
 * Loads a bid-backed native ad through the Facebook Audience Network SDK, and releases it again.
 * load checks both required extras, reports a missing-parameter failure for the first empty one
 * and stops there. It then picks a full NativeAd or a NativeBannerAd from the requested media
 * assets, and starts the load with a FacebookAdListener that wraps the callback. destroy clears
 * the listener's reference to the ad before destroying the ad itself.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.ContextProvider;
import io.bidmachine.MediaAssetType;
import io.bidmachine.NetworkAdUnit;

public final class FacebookBidNativeAdUnit extends BaseNetworkAdUnit {

    /**
     * Set by load and cleared by destroy; it holds either a NativeAd or a NativeBannerAd.
     */
    public NativeAdBase nativeAd;
    public FacebookAdListener listener;

    @Override
    public final void load(ContextProvider contextProvider,
                     LoadCallback loadCallback,
                     BidResponse adResponse,
                     Extras extras,
                     NetworkAdUnit networkAdUnit) {
        CallbackHolder callback = (NativeLoadCallback) loadCallback;
        NativeBidResponse response = (NativeBidResponse) adResponse;
        String placementId = extras.getString("meta_key");
        String bidPayload = extras.getString("bid_payload");
        if (TextUtils.isEmpty(placementId)) {
            LoadError error = LoadError.missingParameter("meta_key");
            ((AdProcessCallback) callback.callback).processLoadFail(error);
            return;
        }
        if (TextUtils.isEmpty(bidPayload)) {
            LoadError error = LoadError.missingParameter("bid_payload");
            ((AdProcessCallback) callback.callback).processLoadFail(error);
            return;
        }
        MediaAssets mediaAssets = response.getMediaAssets();
        boolean isVideoSupport = mediaAssets.supports(MediaAssetType.Video);
        Context context = contextProvider.getApplicationContext();
        // A request for all assets, for images or for video needs a full NativeAd; with none of
        // these requested, the lighter NativeBannerAd is created.
        if (mediaAssets.supports(MediaAssetType.All) || mediaAssets.supports(MediaAssetType.Image) || isVideoSupport) {
            nativeAd = new NativeAd(context, placementId);
        } else {
            nativeAd = new NativeBannerAd(context, placementId);
        }
        listener = new FacebookAdListener(callback);
        // The listener keeps a reference to the ad it reports for, and destroy clears that
        // reference.
        listener.ad = nativeAd;
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media during loading, and withBid ties
        // the load to the bid payload checked above.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(listener)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withBid(bidPayload)
                .build());
    }

    @Override
    public final void destroy() {
        if (listener != null) {
            listener.ad = null;
            listener = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
