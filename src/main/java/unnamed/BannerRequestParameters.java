/*
 * Request parameters for banner ads that fix one BannerAdSize at construction and use it both to
 * validate a display placement and to decide whether another parameter set matches. The size comes
 * from the config's format when that format is AdFormat.Banner; any other format gets
 * BannerAdSize.Banner.
 */
package unnamed;

import com.explorestack.protobuf.adcom.Placement;

import io.bidmachine.AdFormat;
import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdRequestParameters;
import io.bidmachine.BannerAdSize;

public final class BannerRequestParameters extends AdRequestParameters {

    public final BannerAdSize bannerSize;

    public BannerRequestParameters(AdPlacementConfig adPlacementConfig) {
        super(adPlacementConfig);
        AdFormat adFormat = adPlacementConfig.getAdFormat();
        if (adFormat instanceof AdFormat.Banner) {
            bannerSize = ((AdFormat.Banner) adFormat).getBannerAdSize();
        } else {
            bannerSize = BannerAdSize.Banner;
        }
    }

    @Override
    public final AdError2 checkPlacement(Placement placement) {
        return checkPlacement(placement, bannerSize);
    }

    /**
     * Checks run in a fixed order and the first failure is returned as an error: display unset,
     * interstitial flag set, then size mismatch. Null is returned only when all three pass.
     */
    private AdError2 checkPlacement(Placement placement, BannerAdSize bannerSize) {
        Placement.DisplayPlacement display = placement.getDisplay();

        // A reference comparison with the shared default instance, which protobuf's getDisplay()
        // returns when the placement carries no display message.
        if (display == Placement.DisplayPlacement.getDefaultInstance()) {
            return AdError2.create("DisplayPlacement must not be a default instance");
        }
        if (display.getInstl()) {
            return AdError2.create(
                    "It's is not banner placement. 'Instl' parameter in placement - true");
        }

        int placementW = display.getW();
        int placementH = display.getH();
        if (!bannerSize.isSuitable(placementW, placementH)) {
            return AdError2.create(
                    "Incorrect DisplayPlacement size. Current size - " + bannerSize.getWidth()
                            + "x" + bannerSize.getHeight()
                            + ", placement size - " + placementW + "x" + placementH);
        }
        return null;
    }

    @Override
    public final boolean isParametersMatched(AdRequestParameters adRequestParameters) {
        // Both the base-class check and the subclass type must match. The sizes are then compared
        // with this object's bannerSize as the receiver and the other object's size as the
        // argument.
        if (super.isParametersMatched(adRequestParameters)
                && adRequestParameters instanceof BannerRequestParameters) {
            BannerRequestParameters parameters = (BannerRequestParameters) adRequestParameters;
            return bannerSize.isSuitable(parameters.bannerSize);
        }
        return false;
    }
}
