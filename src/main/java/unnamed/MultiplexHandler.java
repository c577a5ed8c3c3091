package unnamed;

import android.app.UiModeManager;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obvolix.caloriefree.SyncAdActivity;
import com.obvolix.caloriefree.worker.SubscriptionAdWorker;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.ThumbRating;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.components.DependencyException;
import com.smaato.sdk.core.datacollector.GoogleAdvertisingClientInfo;
import com.smaato.sdk.core.errorreport.Report;
import com.smaato.sdk.core.remoteconfig.publisher.Param;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.core.util.fi.Predicate;
import com.smaato.sdk.video.fi.CheckedFunction;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;
import com.smaato.sdk.video.vast.parser.StaticResourceParser;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.T7;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.pubnative.lite.sdk.utils.svgparser.SVGParseException;

/**
 * One class serves many callback interfaces. Methods that switch on kind pick their behavior from
 * it, and the others ignore it.
 */
public final class MultiplexHandler implements CheckedFunction, Predicate, Function, ResultCallback2, EventConsumer, TextWatcherAdapter, IInvocationCallbackInvoker, Bundleable.Creator, PurchasesUpdatedListener, OnFailureListener, FunctionWithThrowable, CallbackMarker, TextInputLayout.LengthCounter {
    public final int kind;

    public MultiplexHandler(int i) {
        this.kind = i;
    }

    /**
     * Appends i to string and throws, so this never returns normally.
     */
    public static void throwIllegalState(int i, String string) {
        String message = new StringBuilder(string).append(i).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwAssertionError(Object message, String string) {
        throw new AssertionError(new StringBuilder(string).append(message).toString());
    }

    public static void throwCheckedFailure(String string) throws CheckedFailureException {
        throw (CheckedFailureException) (new CheckedFailureException(string));
    }

    public static void throwDependencyException(String string, Object a1, Object a2) {
        throw new DependencyException(new StringBuilder(string).append(a1).append(a2).toString());
    }

    public static void throwIllegalStateWithDetails(String string, Object t1, Object t2, Object t3) {
        String message = new StringBuilder(string).append(t1).append(t2).append(t3).toString();
        throw new IllegalStateException(message);
    }

    /**
     * Appends i and then ch as a character to the caller's sb before throwing, so sb is left
     * modified.
     */
    public static void throwIllegalArgument(StringBuilder sb, int i, int ch) {
        sb.append(i);
        sb.append((char) ch);
        String message = sb.toString();
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwSvgParseException(String message) throws SVGParseException {
        throw new SVGParseException(message);
    }

    @Override
    public void accept(Object obj) {
        // Kind 10 expects a ClickDispatcher. Every other kind expects a TouchDispatcher, and a
        // mismatched object fails with ClassCastException.
        switch (this.kind) {
            case 10:
                ((ClickDispatcher) obj).callback.invoke();
                return;
            default:
                ((TouchDispatcher) obj).callback.invoke();
                return;
        }
    }

    @Override
    public Object apply_2(Object obj) {
        // Kinds 0 and 1 throw NumberFormatException on strings they cannot parse.
        switch (this.kind) {
            case 0:
                return Float.parseFloat((String) obj);
            case 1:
                return Integer.parseInt((String) obj);
            case 2:
                return RegistryXmlParser.a((String) obj);
            case 3:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            // The listed kinds and any unlisted kind all share this default branch.
            default:
                return TextUtils.b((UrlQuerySanitizer.ParameterValuePair) obj);
            case 4:
                return ((Param) obj).getName();
            case 5:
                return Report.a((Param) obj);
            case 6: {
                List list = (List) obj;
                // Kind 6 ignores the list and always returns null.
                return null;
            }
            case 16:
                return StaticResourceParser.b((String) obj);
            case 21:
                return ((GoogleAdvertisingClientInfo) obj).getAdvertisingId();
            case 22:
                return ((GoogleAdvertisingClientInfo) obj).isLimitAdTrackingEnabled();
            case 23:
                return T7.a((UiModeManager) obj);
            case 27:
                return TextUtils.a((UrlQuerySanitizer.ParameterValuePair) obj);
        }
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public int countLength(Editable editable) {
        // A null editable counts as length 0.
        int i = TextInputLayout.D0;
        if (editable != null) {
            return editable.length();
        }
        return 0;
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // Kind 15 builds a StarRating. Every other kind builds a ThumbRating.
        switch (this.kind) {
            case 15:
                return StarRating.b(bundle);
            default:
                return ThumbRating.b(bundle);
        }
    }

    @Override // com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Throws NullPointerException on a null view.
        view.getClass();
        InsetsValue insets = windowInsetsCompat.a.f(3);
        insets.getClass();
        // Only the top of the insets from f(3) is applied. Left, right and bottom padding are
        // reset to 0.
        view.setPadding(0, insets.top, 0, 0);
        // Returns WindowInsetsCompat.b rather than the incoming insets.
        return WindowInsetsCompat.b;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        int i = SyncAdActivity.placeholder;
        // Only throws on a null exception. Nothing else is done with it.
        exc.getClass();
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        ReentrantLock reentrantLock = SubscriptionAdWorker.workLock;
        // Only throws on a null result. The purchase list is ignored.
        billingResult.getClass();
    }

    @Override // com.smaato.sdk.core.util.fi.Predicate
    public boolean test(Object obj) {
        // Ignores kind. Every instance uses the same test.
        return Report.b((Param) obj);
    }
}
