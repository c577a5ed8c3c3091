/*
 * Adapts a Facebook native banner ad to the shared adapter, registering the ad's container, icon
 * and clickable views with the SDK.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.Set;

public final class NativeBannerAdWrapper extends FacebookNativeAdAdapter {

    public NativeBannerAdWrapper(NativeAdBase nativeAdBase) {
        super(nativeAdBase);
    }

    @Override
    public final void registerViewsForInteraction(ViewGroup view, ImageView iconView, Set clickableViews) {
        // Does nothing when no ad is held.
        if (this.nativeAd == null) {
            return;
        }
        // The SDK call takes a List, so the Set is copied in its own iteration order.
        ArrayList list = new ArrayList<>(clickableViews);
        ((NativeBannerAd) this.nativeAd).registerViewForInteraction(view, iconView, list);
    }
}
