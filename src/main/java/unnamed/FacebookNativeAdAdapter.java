/*
 * Wraps a native ad object as generic ad content. The constructor copies its advertiser name, body
 * text and call-to-action, and builds the icon and main image data from the preloaded icon
 * drawable and the image URLs. The options view, view unregistering and destroy all go through the
 * stored ad. destroy releases the ad and nulls it, so later calls return early.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;

import io.bidmachine.ImageDataImpl;

public abstract class FacebookNativeAdAdapter extends NativeAdContent {

    public NativeAdBase nativeAd;

    public FacebookNativeAdAdapter(NativeAdBase nativeAd) {
        this.nativeAd = nativeAd;
        this.title = nativeAd.getAdvertiserName();
        this.body = nativeAd.getAdBodyText();
        this.callToAction = nativeAd.getAdCallToAction();

        ImageDataImpl i = new ImageDataImpl(nativeAd.getPreloadedIconViewDrawable());
        NativeAdBase.Image icon = nativeAd.getAdIcon();
        // The icon keeps the preloaded drawable even when no icon URL exists; the cover image gets
        // a URL only when one exists.
        if (icon != null) {
            i.setRemoteUrl(icon.getUrl());
        }
        this.icon = i;

        ImageDataImpl m = new ImageDataImpl();
        NativeAdBase.Image media = nativeAd.getAdCoverImage();
        if (media != null) {
            m.setRemoteUrl(media.getUrl());
        }
        this.mainImage = m;
    }

    @Override
    public final View createAdView(Context context) {
        if (nativeAd == null) {
            return null;
        }
        AdOptionsView optionsView = new AdOptionsView(context, nativeAd, null);
        optionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return optionsView;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public final void unregisterView() {
        if (nativeAd == null) {
            return;
        }
        nativeAd.unregisterView();
    }
}
