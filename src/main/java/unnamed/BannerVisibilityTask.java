/*
 * Shows the banner view when action is 0 and hides it for any other value, so one Runnable class
 * covers both posts.
 */
package unnamed;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;

public final class BannerVisibilityTask implements Runnable {
   public final int action;
   public final BannerStandard banner;

   public BannerVisibilityTask(BannerStandard b, int a) {
      this.action = a;
      this.banner = b;
   }

   @Override
   public final void run() {
      switch (action) {
         case 0:
            this.banner.showBannerViewImpl();
            break;
         default:
            this.banner.hideBannerViewImpl();
      }
   }
}
