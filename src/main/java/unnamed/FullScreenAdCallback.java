package unnamed;

import com.obvolix.caloriefree.SyncAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * One callback class serves several ad owners, chosen by kind. Kinds 0–3 are
 * InterstitialAdWrapper, RewardedInterstitialAdWrapper, NativeAdWrapper and ScarRewardedAdWrapper.
 * Any other kind is a SyncAdActivity. The owner must match its kind, or the cast throws
 * ClassCastException.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
   public final Object owner;

   public final int kind;

   public FullScreenAdCallback(Object owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void onAdClicked() {
      // Each known kind calls super and then forwards the event to its owner. Other kinds ignore
      // clicks.
      switch (this.kind) {
         case 0:
            super.onAdClicked();
            ((InterstitialAdWrapper)this.owner).listener.onAdClicked();
            return;
         case 1:
            super.onAdClicked();
            ((RewardedInterstitialAdWrapper)this.owner).listener.onAdClicked();
            return;
         case 2:
            super.onAdClicked();
            ((NativeAdWrapper)this.owner).listener.onAdClicked();
            return;
         case 3:
            super.onAdClicked();
            ((ScarRewardedAdWrapper)this.owner).handler.onAdClicked();
            return;
         default:
      }
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      switch (this.kind) {
         case 0:
            super.onAdDismissedFullScreenContent();
            ((InterstitialAdWrapper)this.owner).listener.onAdClosed();
            return;
         case 1:
            super.onAdDismissedFullScreenContent();
            ((RewardedInterstitialAdWrapper)this.owner).listener.onAdClosed();
            return;
         case 2:
            super.onAdDismissedFullScreenContent();
            ((NativeAdWrapper)this.owner).listener.onAdClosed();
            return;
         case 3:
            super.onAdDismissedFullScreenContent();
            ((ScarRewardedAdWrapper)this.owner).handler.onAdClosed();
            return;
         // For a SyncAdActivity owner, dismissal clears rewardedAd without calling super.
         default:
            ((SyncAdActivity) this.owner).rewardedAd = null;
      }
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
      switch (this.kind) {
         case 0:
            super.onAdFailedToShowFullScreenContent(error);
            ((InterstitialAdWrapper)this.owner).listener.onAdFailedToShow(error.getCode(), error.toString());
            return;
         case 1:
            super.onAdFailedToShowFullScreenContent(error);
            ((RewardedInterstitialAdWrapper)this.owner).listener.onAdFailedToShow(error.getCode(), error.toString());
            return;
         case 2:
            super.onAdFailedToShowFullScreenContent(error);
            ((NativeAdWrapper)this.owner).listener.onAdFailedToShow(error.getCode(), error.toString());
            return;
         case 3:
            super.onAdFailedToShowFullScreenContent(error);
            ((ScarRewardedAdWrapper)this.owner).handler.onAdFailedToShow(error.getCode(), error.toString());
            return;
         default:
            // Throws on a null error before rewardedAd is cleared.
            error.getClass();
            ((SyncAdActivity) this.owner).rewardedAd = null;
      }
   }

   @Override
   public void onAdImpression() {
      // Impressions are dropped for kinds outside 0–3.
      switch (this.kind) {
         case 0:
            super.onAdImpression();
            ((InterstitialAdWrapper)this.owner).listener.onAdImpression();
            return;
         case 1:
            super.onAdImpression();
            ((RewardedInterstitialAdWrapper)this.owner).listener.onAdImpression();
            return;
         case 2:
            super.onAdImpression();
            ((NativeAdWrapper)this.owner).listener.onAdImpression();
            return;
         case 3:
            super.onAdImpression();
            ((ScarRewardedAdWrapper)this.owner).handler.onAdImpression();
            return;
         default:
      }
   }

   @Override
   public void onAdShowedFullScreenContent() {
      // Show events are dropped for kinds outside 0–3.
      switch (this.kind) {
         case 0:
            super.onAdShowedFullScreenContent();
            ((InterstitialAdWrapper)this.owner).listener.onAdOpened();
            return;
         case 1:
            super.onAdShowedFullScreenContent();
            ((RewardedInterstitialAdWrapper)this.owner).listener.onAdOpened();
            return;
         case 2:
            super.onAdShowedFullScreenContent();
            ((NativeAdWrapper)this.owner).listener.onAdOpened();
            return;
         case 3:
            super.onAdShowedFullScreenContent();
            ((ScarRewardedAdWrapper)this.owner).handler.onAdOpened();
            return;
         default:
      }
   }

   private void handleAdLoad() {
   }

   private void handleAdError() {
   }

   private void handleAdEvent() {
   }
}
