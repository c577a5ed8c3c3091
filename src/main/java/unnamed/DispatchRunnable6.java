/*
 * Runs one of thirty deferred actions on a single captured target; kind, fixed at construction,
 * picks the action. Each branch casts target to the type its kind expects, so a kind paired with
 * the wrong target throws ClassCastException in run. Most branches make one call on an SDK, UI or
 * app object. Kind 5 refreshes a shared network-estimate state under that state's lock. Kind 20
 * emits lifecycle events depending on two counters.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.ui.PlayerView;

import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.common.base.Ascii;
import com.ironsource.O9;
import com.ironsource.adapters.ogury.banner.OguryBannerAdapter;
import com.ironsource.adapters.pangle.banner.PangleBannerAdapter;
import com.my.target.common.MyTargetContentProvider;
import com.smaato.sdk.core.openmeasurement.OMWebViewViewabilityTracker;
import com.smaato.sdk.nativead.viewmodel.NativeAdViewModel;
import com.smaato.sdk.rewarded.model.csm.RewardedCsmAdLoader;
import com.smaato.sdk.rewarded.view.RewardedAdDelegate;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.startapp.sdk.ads.interstitials.OverlayActivity;
import com.unity3d.ironsourceads.InitListener;
import com.vungle.ads.internal.omsdk.OMInjector;

import io.bidmachine.NetworkRegistry;
import io.bidmachine.NetworkRegistryCallback;

import java.util.Locale;
import java.util.concurrent.TimeoutException;

import net.pubnative.lite.sdk.network.PNHttpClient;
import net.pubnative.lite.sdk.network.PendingRequest;
import net.pubnative.lite.sdk.views.PNAPIContentInfoView;
import net.pubnative.lite.sdk.views.PNWebView;

public final class DispatchRunnable6 implements Runnable {

    /**
     * Values 0 to 28 each have their own case; any other value, negative ones included, falls to
     * the HandlerThread branch.
     */
    public final int kind;
    public final Object target;

    /**
     * Target comes first and kind second, in the reverse of the field order.
     */
    public DispatchRunnable6(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Like several other cases, this one passes the target to a static method of its
                // own class instead of calling an instance method on it.
                MyTargetContentProvider.a((MyTargetContentProvider) target);
                return;
            case 1:
                ((NativeAdViewModel) target).launchPrivacyUrl();
                return;
            case 2:
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 3:
                NetworkRegistry.b((NetworkRegistryCallback) target);
                return;
            case 4:
                ((AdRequestCallback) target).complete(true, null, new AdError3(new TimeoutException("NetworkRequest timeout reached")));
                return;
            case 5:
                // Kind 5 reads the current network type and updates the holder's shared state. It
                // does nothing if the holder reference is already empty.
                CacheLoader cacheLoader = (CacheLoader) target;
                CacheHolder cacheHolder = (CacheHolder) cacheLoader.holderRef.get();
                if (cacheHolder != null) {
                    int networkType = cacheLoader.typeProvider.currentType();
                    CacheEntryState cacheEntryState = cacheHolder.state;
                    // All reads and writes of the state happen under its monitor, so a concurrent
                    // reader never sees the type, country, estimate and counters half updated.
                    synchronized (cacheEntryState) {
                        int previousType = cacheEntryState.lastType;
                        // Once a non-zero type has been recorded, later changes are ignored unless
                        // the state is marked updatable. A previous type of 0 always passes this
                        // check.
                        if (previousType != 0 && !cacheEntryState.updatable) {
                            return;
                        }
                        // Refresh the country code and reset the estimate when the network type changes
                        if (previousType != networkType || cacheEntryState.countryCode == null) {
                            cacheEntryState.lastType = networkType;
                            // The new type was recorded above even for types 0, 1 and 8. Those
                            // three skip everything below, so the country, estimate and sample
                            // counters keep their old values.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (cacheEntryState.countryCode == null) {
                                    Context context = cacheEntryState.context;
                                    int buildLevel = BuildInfo.level;
                                    // Falls back to the default locale's country when there is no
                                    // context, no TelephonyManager, or an empty network country
                                    // ISO.
                                    String country = Locale.getDefault().getCountry();
                                    if (context != null) {
                                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                                        if (telephonyManager != null) {
                                            String networkCountryIso = telephonyManager.getNetworkCountryIso();
                                            if (!TextUtils.isEmpty(networkCountryIso)) {
                                                country = networkCountryIso;
                                            }
                                        }
                                    }
                                    // Guava Ascii uppercases only ASCII letters, so "us" becomes
                                    // "US" regardless of the device locale.
                                    cacheEntryState.countryCode = Ascii.toUpperCase(country);
                                }
                                // The estimate is recomputed for the new type every time this
                                // point is reached, even when the country was already known.
                                cacheEntryState.estimate = cacheEntryState.estimateFor(networkType);
                                cacheEntryState.clock.getClass();
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                long elapsed = elapsedRealtime - cacheEntryState.lastTime;
                                // Reports the time since the last report only while transfers are
                                // active. For example, lastTime 10000 and now 12500 with one
                                // active transfer reports 2500 ms with the pending sample bytes;
                                // with no active transfers it reports 0.
                                cacheEntryState.report(cacheEntryState.activeTransfers > 0 ? (int) elapsed : 0, cacheEntryState.sampleBytes, cacheEntryState.estimate);
                                // Starts a fresh measurement window: the clock base moves to now
                                // and the byte and time totals return to zero.
                                cacheEntryState.lastTime = elapsedRealtime;
                                cacheEntryState.sampleBytes = 0L;
                                cacheEntryState.totalTime = 0L;
                                cacheEntryState.totalBytes = 0L;
                                // Clears the sample store so samples from the old network type are
                                // not mixed into the estimate for the new one.
                                PageStore pageStore = cacheEntryState.samples;
                                pageStore.entries.clear();
                                pageStore.order = -1;
                                pageStore.nextIndex = 0;
                                pageStore.total = 0;
                            }
                        }
                    }
                }
                return;
            case 6:
                O9.d((InitListener) target);
                return;
            case 7:
                OMInjector.a((OMInjector) target);
                return;
            case 8:
                OMWebViewViewabilityTracker.a((OMWebViewViewabilityTracker) target);
                return;
            case 9:
                OguryBannerAdapter.b((OguryBannerAdapter) target);
                return;
            case 10:
                OverlayActivity.a((OverlayActivity) target);
                return;
            case 11:
                ((PNAPIContentInfoView) target).closeLayout();
                return;
            case 12:
                PNHttpClient.a((PendingRequest) target);
                return;
            case 13:
                ((PNWebView) target).destroy();
                return;
            case 14:
                PangleBannerAdapter.b((PangleBannerAdapter) target);
                return;
            case 15:
                ((Closeable2) target).close();
                return;
            case 16:
                ((Closeable3) target).close();
                return;
            case 17:
                ((BitmapSetter) target).invalidate();
                return;
            case 18:
                ((PlayerView) target).invalidate();
                return;
            case 19:
                ((Pausable) target).pause();
                return;
            case 20:
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) target;
                // Uses the one-letter fields only as counters and flags: ON_PAUSE is sent when c
                // is 0, and d is set first.
                if (processLifecycleOwner.c == 0) {
                    processLifecycleOwner.d = true;
                    processLifecycleOwner.g.c(LifecycleEvent.ON_PAUSE);
                }
                // ON_STOP needs b to be 0 and d to be set. When c and b are both 0, a single run
                // sends ON_PAUSE and then ON_STOP, in that order.
                if (processLifecycleOwner.b == 0 && processLifecycleOwner.d) {
                    processLifecycleOwner.g.c(LifecycleEvent.ON_STOP);
                    processLifecycleOwner.e = true;
                    return;
                }
                return;
            case 21:
                com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner.c((com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner) target);
                return;
            case 22:
                FlowHolder flowHolder = ((FlowOwner) target).holder;
                // Queues a new Task3 built with code 14 on the holder's queue, so repeated runs
                // queue repeated tasks.
                flowHolder.queue.enqueue(new Task3(flowHolder, 14));
                return;
            case 23:
                RewardedAdDelegate.n((RewardedAdDelegate) target);
                return;
            case 24:
                ((AdHolder) target).owner.rewardedAdDelegate.showAd();
                return;
            case 25:
                ((RewardedCsmAdLoader) target).loadAd();
                return;
            case 26:
                RichMediaAdContentView.h((RichMediaAdContentView) target);
                return;
            case 27:
                ((RichMediaWebView) target).destroy();
                return;
            case 28:
                AdHost.handle((AdHost) target);
                return;
            // Reached by every kind outside 0 to 28; the target must be a HandlerThread, which is
            // asked to quit.
            default:
                ((HandlerThread) target).quit();
                return;
        }
    }
}
