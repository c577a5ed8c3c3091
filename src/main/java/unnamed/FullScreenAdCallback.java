/*
 * Routes full-screen ad events by kind. Kinds 0 to 3 pass dismissals and show failures to the base
 * callback; any other kind casts owner to SyncAdActivity and clears its rewardedAd.
 */
package unnamed;

import com.obvolix.caloriefree.SyncAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenAdCallback extends FullScreenContentCallback {
   public final Object owner;

   /**
    * Set at construction; it picks the branch that both callbacks take.
    */
   public final int kind;

   public FullScreenAdCallback(Object owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      switch (this.kind) {
         // The ad wrappers' own handlers are not part of this program, so only the base callback runs.
         case 0:
         case 1:
         case 2:
         case 3:
            super.onAdDismissedFullScreenContent();
            break;
         default:
            ((SyncAdActivity) this.owner).rewardedAd = null;
      }
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
      switch (this.kind) {
         case 0:
         case 1:
         case 2:
         case 3:
            super.onAdFailedToShowFullScreenContent(error);
            break;
         default:
            // getClass() throws NullPointerException for a null error before rewardedAd is
            // cleared.
            error.getClass();
            ((SyncAdActivity) this.owner).rewardedAd = null;
      }
   }

   private void handleAdLoad() {
   }

   private void handleAdError() {
   }

   private void handleAdEvent() {
   }
}
