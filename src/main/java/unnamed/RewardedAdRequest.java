/*
 * Full-screen ad request whose placement is marked rewarded: it builds the placement as its parent
 * does, then sets the reward flag on the builder.
 */
package unnamed;

import com.explorestack.protobuf.adcom.Placement;

import io.bidmachine.FullScreenAdRequest;
import io.bidmachine.FullScreenAdRequestParameters;

public final class RewardedAdRequest extends FullScreenAdRequest {
   @Override
   public final void onBuildPlacement(Placement.Builder builder) {
      super.onBuildPlacement(builder);
      builder.setReward(true);
   }

   public RewardedAdRequest(FullScreenAdRequestParameters parameters) {
      super(parameters);
   }
}
