/*
 * A BidMachine full-screen request builder for rewarded ads. It creates PlacementRequestParameters
 * from the placement config and builds a RewardedAdRequest from those parameters.
 */
package unnamed;

import io.bidmachine.AdContentType;
import io.bidmachine.AdFormat;
import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdRequest;
import io.bidmachine.AdRequestParameters;
import io.bidmachine.FullScreenAdRequest;
import io.bidmachine.FullScreenAdRequestParameters;

public final class RewardedRequestBuilder extends FullScreenAdRequest.FullScreenRequestBuilder {
    public RewardedRequestBuilder(AdPlacementConfig adPlacementConfig) {
        super(adPlacementConfig);
    }

    @Override
    public final AdRequest build(AdRequestParameters adRequestParameters) {
        // The parameters must be FullScreenAdRequestParameters, or the cast throws.
        return new RewardedAdRequest((FullScreenAdRequestParameters) adRequestParameters);
    }

    @Override
    public final AdRequestParameters createAdRequestParameters() {
        return new PlacementRequestParameters(this.adPlacementConfig, 1);
    }

    @Override
    public final FullScreenAdRequest.FullScreenRequestBuilder setAdContentType(AdContentType adContentType) {
        // The placement config is replaced, not changed in place, by rebuilding it with a rewarded
        // format for the given content type. The builder is returned for chaining.
        this.adPlacementConfig = this.adPlacementConfig.newBuilder(AdFormat.createRewarded(adContentType)).build();
        return this;
    }
}
