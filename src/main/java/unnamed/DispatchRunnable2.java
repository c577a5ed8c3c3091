/*
 * Packs a deferred action into a Runnable: the int kind fixed at construction picks which call
 * run() makes, and first and second are cast to that call's receiver and argument. The fields are
 * plain Objects, so a caller that pairs a kind with the wrong types is not stopped at
 * construction; the cast fails with a ClassCastException when run() executes. Most kinds forward
 * straight to one method on the first object. Kinds 1, 13, 16, 19 and 21 do their work inline, and
 * the largest of these classifies the active network into a status code for a listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.media3.ui.PlayerView;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.common.util.concurrent.SettableFuture;
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter;
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter;
import com.renlarix.sdk.RenlaRixOmniAd;
import com.renlarix.sdk.RenlaRixRewardedAd;
import com.my.target.common.MyTargetManager;

import java.util.concurrent.Executor;

import net.pubnative.lite.sdk.mraid.nativefeature.MRAIDNativeFeatureProvider;
import net.pubnative.lite.sdk.utils.PNBitmapDownloader;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Picks the branch in run(). Values 0 through 28 each have their own case, and every other
     * value reaches the default.
     */
    public final int kind;
    /**
     * For most kinds this is the receiver and second is the argument. Kind 12 reverses the roles.
     */
    public final Object first;
    public final Object second;

    public DispatchRunnable2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Each case returns right after its one action, so no case falls through into the next.
        switch (this.kind) {
            case 0:
                MRAIDNativeFeatureProvider.b((MRAIDNativeFeatureProvider) this.first, (String) this.second);
                return;
            case 1:
                LiveDataHost liveData = (LiveDataHost) this.first;
                androidx.lifecycle.b owner = (androidx.lifecycle.b) this.second;
                // A fresh wrapper is built on every run, so it is never the same reference as an
                // observer that an earlier run stored.
                DispatchFunction dispatch = new DispatchFunction(liveData, 27);
                ObserverWrapper wrapper = new ObserverWrapper(dispatch, 1);
                // A null owner is reported through ErrorReporter.fail, and nothing is stored.
                if (owner == null) {
                  ErrorReporter.fail("source cannot be null");
                    return;
                } else {
                    ObserverLink link = new ObserverLink(owner, wrapper);
                    // putIfAbsent keeps the first link stored for an owner. A later run for the
                    // same owner leaves that link in place and only logs the warning below.
                    ObserverLink existing = (ObserverLink) liveData.sources.putIfAbsent(owner, link);
                    if (existing != null && existing.observer != wrapper) {
                        Logger2.warn("This source was already added with the different observer");
                        return;
                    } else if (existing == null) {
                        // The new link is passed to the owner at once only when liveData already
                        // has active observers. With activeCount at zero, the link is only stored
                        // in sources.
                        if (liveData.activeCount > 0) {
                            owner.f(link);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
            case 2:
                MaxFullscreenAdImpl.n((MaxFullscreenAdImpl) this.first, (Long) this.second);
                return;
            case 3:
                MaxFullscreenAdImpl.b.e((MaxFullscreenAdImpl.b) this.first, (MaxAd) this.second);
                return;
            case 4:
                MaxFullscreenAdImpl.b.f((MaxFullscreenAdImpl.b) this.first, (com.applovin.impl.c3) this.second);
                return;
            // Kinds 5 to 9 each hand one media metrics event to the reporter's playback session,
            // and the event class must match the kind. For example, kind 7 needs a
            // TrackChangeEvent.
            case 5:
                ((PlayerEventReporter) this.first).playbackSession.reportNetworkEvent((NetworkEvent) this.second);
                return;
            case 6:
                ((PlayerEventReporter) this.first).playbackSession.reportPlaybackMetrics((PlaybackMetrics) this.second);
                return;
            case 7:
                ((PlayerEventReporter) this.first).playbackSession.reportTrackChangeEvent((TrackChangeEvent) this.second);
                return;
            case 8:
                ((PlayerEventReporter) this.first).playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) this.second);
                return;
            case 9:
                ((PlayerEventReporter) this.first).playbackSession.reportPlaybackErrorEvent((PlaybackErrorEvent) this.second);
                return;
            case 10:
                ((EventConsumer) this.first).accept((PlayerEvent) this.second);
                return;
            case 11:
                MediationServiceImpl.b.a((MediationServiceImpl.b) this.first, (MaxAd) this.second);
                return;
            // Here the roles swap: second is the binder that acts, and first is the holder it
            // binds.
            case 12:
                ((ViewBinder) this.second).bind((ViewHolderRef) this.first);
                return;
            case 13:
                View view = (View) this.first;
                EditTextWatcher watcher = (EditTextWatcher) this.second;
                // The watcher is skipped entirely once its class is in CrashGuard.disabledClasses.
                // Otherwise, a view that is not an EditText is ignored, and any Throwable from
                // attaching goes to CrashGuard.handleThrowable instead of escaping run().
                if (!CrashGuard.disabledClasses.contains(EditTextWatcher.class)) {
                    try {
                        if (view instanceof EditText) {
                            watcher.attach(view);
                            return;
                        }
                        return;
                    } catch (Throwable e) {
                        CrashGuard.handleThrowable(EditTextWatcher.class, e);
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                RenlaRixOmniAd.e((RenlaRixOmniAd) this.first, (RenlaRixOmniAd.AdState) this.second);
                return;
            case 15:
                RenlaRixRewardedAd.b((RenlaRixRewardedAd) this.first, (RenlaRixRewardedAd.Listener) this.second);
                return;
            case 16:
                AdLoader loader = (AdLoader) this.first;
                String str = (String) this.second;
                // A null or empty string skips loading. Only a non-empty value reaches
                // loader.load, whose callback is built around the loader itself.
                if (str != null) {
                  if (str.isEmpty()) {
                        return;
                    }
                    loader.load(str, new AdCallback(loader, 13));
                    return;
                }
                return;
            case 17:
                MyTargetManager.f((com.my.target.jg) this.first, (Context) this.second);
                return;
            case 18:
                NetworkTypeObserver.a((NetworkTypeObserver) this.first, (NetworkTypeObserver.Listener) this.second);
                return;
            case 19:
                ConnectivityListener listener = (ConnectivityListener) this.first;
                Context context = (Context) this.second;
                // Each run registers another receiver for the connectivity-change broadcast on the
                // given context, and nothing here unregisters it.
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(new com.facebook.internal.d(listener, 5), filter);
                return;
            case 20:
                // The snapshot is taken when the task runs, not when it was built.
                NetworkHolder holder = (NetworkHolder) this.first;
                ((ResultCallback) this.second).onResult(holder.snapshot());
                return;
            case 21:
                com.facebook.internal.d wrapper2 = (com.facebook.internal.d) this.first;
                Context context2 = (Context) this.second;
                // The listener is read from the wrapper's b field, so first must be the kind of
                // wrapper case 19 builds around a ConnectivityListener.
                ConnectivityListener listener2 = (ConnectivityListener) wrapper2.b;
                // 1 while disconnected, 0 when the type cannot be determined
                int status = 1;
                // With no ConnectivityManager the status becomes 0, and a SecurityException while
                // reading the active network also gives 0. No network, or one that is not
                // connected, keeps the initial 1.
                ConnectivityManager manager = (ConnectivityManager) context2.getSystemService("connectivity");
                if (manager != null) {
                    NetworkInfo info = null;
                    boolean denied = false;
                    try {
                        info = manager.getActiveNetworkInfo();
                    } catch (SecurityException e2) {
                        denied = true;
                    }
                    if (denied) {
                        status = 0;
                    } else if (info != null && info.isConnected()) {
                      // The type is mapped first, and types 0, 4 and 5 are refined by subtype. For
                      // example, subtype 13 gives 5 and subtypes 1 or 2 give 3. Type 1 gives 2,
                      // type 6 gives 5, type 9 gives 7, and any other type gives 8.
                      switch (info.getType()) {
                            case 0:
                            case 4:
                            case 5:
                                switch (info.getSubtype()) {
                                    case 1:
                                    case 2:
                                        status = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        status = 4;
                                        break;
                                    case 13:
                                        status = 5;
                                        break;
                                    // Subtype 18 gives 2, the same status as type 1.
                                    case 18:
                                        status = 2;
                                        break;
                                    // Subtype 20 gives 9 only when BuildInfo.sdkInt is 29 or
                                    // higher. Below that it gives 0, the undetermined value.
                                    case 20:
                                        if (BuildInfo.sdkInt >= 29) {
                                            status = 9;
                                            break;
                                        }
                                        status = 0;
                                        break;
                                    // Any subtype not listed, such as 0, 16 or 19, gives 6.
                                    default:
                                        status = 6;
                                        break;
                                }
                                break;
                            case 1:
                                status = 2;
                                break;
                            case 6:
                                status = 5;
                                break;
                            case 9:
                                status = 7;
                                break;
                            default:
                                status = 8;
                                break;
                        }
                    }
                } else {
                    status = 0;
                }
                // Every status is reported directly except 5 on SDK level 31 or later, which goes
                // through the telephony path below.
                if (BuildInfo.sdkInt < 31 || status != 5) {
                    listener2.updateNetworkType(status);
                    return;
                }
                // The callback is registered on the listener's executor and unregistered
                // immediately afterwards. Any RuntimeException from these steps is caught and
                // status 5 is reported unchanged. That includes a SecurityException, or a
                // NullPointerException if no TelephonyManager is returned.
                try {
                    TelephonyManager tm = (TelephonyManager) context2.getSystemService("phone");
                    NetworkTypeCallback callback = new NetworkTypeCallback(listener2, 0);
                    tm.registerTelephonyCallback((Executor) listener2.executor, callback);
                    tm.unregisterTelephonyCallback(callback);
                    return;
                } catch (RuntimeException e3) {
                    listener2.updateNetworkType(5);
                    return;
                }
            case 22:
                OfflineLicenseHelper.d((OfflineLicenseHelper) this.first, (SettableFuture) this.second);
                return;
            case 23:
                PNBitmapDownloader.a((PNBitmapDownloader) this.first, (Bitmap) this.second);
                return;
            case 24:
                PNBitmapDownloader.b((PNBitmapDownloader) this.first, (Exception) this.second);
                return;
            case 25:
                PangleInterstitialAdapter.a((PangleInterstitialAdapter) this.first, (Activity) this.second);
                return;
            case 26:
                PangleRewardedAdapter.b((PangleRewardedAdapter) this.first, (Activity) this.second);
                return;
            case 27:
                BitmapSetter.applyBitmap((BitmapSetter) this.first, (Bitmap) this.second);
                return;
            case 28:
                PlayerView.a((PlayerView) this.first, (Bitmap) this.second);
                return;
            // Any kind outside 0 to 28, negative values included, lands here, with first as the
            // presenter and second as its argument.
            default:
                ((ItemPresenter) this.first).handle((FutureHolder) this.second);
                return;
        }
    }
}
