/*
 * Banner ad view that creates a banner-type BidMachineAdView and reports the size of the creative
 * loaded into it.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import io.bidmachine.AdView;
import io.bidmachine.AdsType;
import io.bidmachine.BannerAdSize;
import io.bidmachine.BidMachineAd;
import io.bidmachine.ViewAd;
import io.bidmachine.ViewAdObject;

public final class BidMachineBannerView extends AdView {
    @Override
    public final ViewAd createAd(Context context) {
        return (ViewAd)(new BidMachineAdView(context, AdsType.Banner));
    }

    @Nullable
    public BannerAdSize getAdSize() {
        // Yields null until an ad exists and has a loaded object; the size always comes from the
        // loaded object's own width and height.
        BidMachineAd ad = (BidMachineAdView)this.getAd();
        if (ad != null) {
            ViewAdObject loadedAdObject = (ViewAdObject)ad.getLoadedAdObject();
            if (loadedAdObject != null) {
                int width = loadedAdObject.getWidth();
                int height = loadedAdObject.getHeight();
                BannerRequestParameters parameters = (BannerRequestParameters) ((BannerAdRequest) loadedAdObject.getAdRequest()).getAdRequestParameters();
                // An adaptive request gives an adaptive size of the loaded dimensions, e.g. 360 by
                // 120; otherwise a fixed size is looked up for the same numbers, which can be
                // null.
                return parameters.bannerSize.isAdaptive() ? BannerAdSize.adaptive(width, height) : BannerAdSize.firstFixedOrNull(width, height);
            }
        }

        return null;
    }

    public BidMachineBannerView(Context context) {
        super(context);
    }
}
