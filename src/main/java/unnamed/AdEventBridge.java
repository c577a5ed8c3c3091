/*
 * Adapts ad and content-controller events to the owning adapter. Load and show failures become
 * AdError2 values and go to the owner's AdProcessCallback target; clicks, viewability results and
 * broken-creative reports go to that target too. Close, expiry and success events call the owner's
 * own notify and mark methods instead. Browser, deep-link and URL callbacks resolve a Context and
 * pass the URL to shared opener helpers. Handlers that cast owner to AbstractStoreAdapter or
 * AdStateTracker need it to be that type at run time, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import io.bidmachine.AdProcessCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class AdEventBridge implements AdEventListener, ContentControllerListener {
    public final AdCallbackTarget owner;

    public AdEventBridge(AdCallbackTarget owner, int i) {
        switch (i) {
            case 1:
                this.owner = owner;
                return;
            default:
                this.owner = owner;
                return;
        }
    }

    @Override
    public void onLoadFailed(Object obj, AdErrorInfo error) {
        // AdErrorInfo is converted with the load-error category here; onShowFailed uses the same
        // conversion with the show-error category.
        AdError2 adError = MetadataDecoder.toAdError(error, AdError2.LOAD_ERROR);
        AbstractStoreAdapter abstractStoreAdapter = (AbstractStoreAdapter) this.owner;
        ((AdProcessCallback) abstractStoreAdapter.target).processLoadFail(adError);
    }

    /**
     * Detach, start, render, completion, finish, track and stop events are accepted and ignored.
     */
    @Override
    public void onViewDetached(AdContentController controller) {
    }

    @Override
    public void onAdStarted(Object obj) {
    }

    /**
     * Closing is reported to the owner as notifyShown; there is no separate close notification.
     */
    @Override
    public void onAdClosed(AdContentController controller) {
        ((AbstractStoreAdapter) this.owner).notifyShown();
    }

    @Override
    public void onShowFailed(Object obj, AdErrorInfo error) {
        AdError2 adError = MetadataDecoder.toAdError(error, AdError2.SHOW_ERROR);
        AbstractStoreAdapter abstractStoreAdapter = (AbstractStoreAdapter) this.owner;
        ((AdProcessCallback) abstractStoreAdapter.target).processShowFail(adError);
    }

    @Override
    public void onAdClicked(Object obj, ClickStatProvider clickStatProvider) {
        ((AdProcessCallback) ((AbstractStoreAdapter) this.owner).target).processClicked(clickStatProvider);
    }

    @Override
    public void onOpenBrowser(AdContentController controller, BrowserOpener browserOpener) {
        WeakReference reference = BrowserRegistry.reference;
        // The host context is used when the controller has one, with the controller's own context
        // as the fallback; resolveContext then picks the final context with the controller.
        Context hostContext = controller.getHostContext();
        Context context = ThreadRunner.resolveContext(hostContext == null ? controller.getContext() : hostContext, controller);
        ClientColumns.openBrowser(context, browserOpener);
    }

    @Override
    public void onNetworkViewability(Object obj, ImpressionTracker impression, ViewabilityError viewabilityError) {
        // Only a non-null viewability error becomes an AdError2 with code 108 and its message;
        // otherwise the target gets the impression with a null error.
        AdError2 adError = viewabilityError != null ? new AdError2(108, viewabilityError.message) : null;
        ((AdProcessCallback) ((AbstractStoreAdapter) this.owner).target).onNetworkViewabilityEvent(impression, adError);
    }

    @Override
    public void onAdRendered(Object obj) {
    }

    @Override
    public void onAdCompleted(Object obj) {
    }

    @Override
    public void onAdFinished(Object obj) {
    }

    /**
     * Success from a content controller and onAdLoaded both end in markLoaded, one with the
     * controller and the other with the loaded AdHolder.
     */
    @Override
    public void onAdSuccess(AdContentController controller) {
        ((AdStateTracker) this.owner).markLoaded(controller);
    }

    @Override
    public void onDeepLinkClick(AdContentController controller, String url, UrlMediatorCallback callback) {
        // The click is reported to the owner before the deep link is opened, so it is recorded
        // even if opening throws.
        this.owner.onAdClicked();
        Context context = controller.getContext();
        // The mediator callback is wrapped in a LookupTable, which is the callback form the
        // deep-link opener takes.
        LookupTable lookupTable = new LookupTable(callback, 7);
        DeepLinkOpener deepLinkOpener = UrlHandlers.deepLinkOpener;
        deepLinkOpener.open(context, Checks.toUrlBundle(url), lookupTable);
    }

    @Override
    public void onDeepLink(AdContentController controller, String url, UrlMediatorCallback callback) {
        Context context = controller.getContext();
        // Unlike onDeepLinkClick, this path does not call onAdClicked itself; the owner and the
        // mediator callback go to ClickUrlCallback instead.
        UrlHandlers.openClickUrl(context, url, new ClickUrlCallback(this.owner, callback));
    }

    @Override
    public void onShowError(AdContentController controller, ContentError error) {
        // Content errors use FavoriteSportColumns.toAdError, not the MetadataDecoder conversion
        // that AdErrorInfo values go through.
        AdError2 adError = FavoriteSportColumns.toAdError(error);
        AbstractStoreAdapter abstractStoreAdapter = (AbstractStoreAdapter) this.owner;
        ((AdProcessCallback) abstractStoreAdapter.target).processShowFail(adError);
    }

    /**
     * Both expiry callbacks end in notifyExpired, so the owner sees one kind of expiry whichever
     * source reports it.
     */
    @Override
    public void onContentExpired(AdContentController controller, ContentError error) {
        ((AbstractStoreAdapter) this.owner).notifyExpired();
    }

    @Override
    public void onAdExpired(Object obj) {
        ((AbstractStoreAdapter) this.owner).notifyExpired();
    }

    @Override
    public void onAdLoaded(Object obj) {
        AdHolder ad = (AdHolder) obj;
        ((AdStateTracker) this.owner).markLoaded(ad);
    }

    @Override
    public void onTrack(AdContentController controller, String url) {
    }

    @Override
    public void onAdStopped(AdContentController controller) {
    }

    @Override
    public void onLoadError(AdContentController controller, ContentError error) {
        AdError2 adError = FavoriteSportColumns.toAdError(error);
        AbstractStoreAdapter abstractStoreAdapter = (AbstractStoreAdapter) this.owner;
        ((AdProcessCallback) abstractStoreAdapter.target).processLoadFail(adError);
    }

    @Override
    public void onTrackView(Object obj, BrowserOpener browserOpener) {
        // AdHolder is assigned to a View here, so the holder's own context is the starting point
        // for the browser context.
        View view = (AdHolder) obj;
        WeakReference reference = BrowserRegistry.reference;
        Context context = ThreadRunner.resolveContext(view.getContext(), view);
        ClientColumns.openBrowser(context, browserOpener);
    }

    @Override
    public void onOpenUrlAction(AdContentController controller, String url, UrlMediatorCallback callback) {
        // As in onDeepLinkClick, the click is reported first; the URL is then opened with the
        // mediator callback wrapped in a UrlOpenCallback.
        this.owner.onAdClicked();
        Context context = controller.getContext();
        UrlOpenCallback openCallback = new UrlOpenCallback(callback, 0);
        UrlOpener urlOpener = UrlHandlers.urlOpener;
        urlOpener.open(context, Checks.toUrlBundle(url), openCallback);
    }

    @Override
    public void onBrokenCreative(Object obj, PlacementInfo placement) {
        // The placement is turned into an event parameter map before it reaches the target's
        // broken-creative handler.
        HashMap params = MetadataDecoder.toEventParams(placement);
        ((AdProcessCallback) ((AbstractStoreAdapter) this.owner).target).onBrokenCreativeEvent(params);
    }
}
