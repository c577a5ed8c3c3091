package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.ClientDiaryActivity;
import com.obvolix.caloriecount.fragment.BackupFragment;
import com.obvolix.caloriecount.fragment.CommunityFragment;
import com.explorestack.protobuf.Struct;
import com.facebook.ads.internal.api.AdComponentFrameLayout;
import com.facebook.ads.internal.api.AdComponentViewParentApi;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.bidmachine.AdRequest;
import io.bidmachine.AdResponse;
import io.bidmachine.AdsType;
import io.bidmachine.ApiRequest;
import io.bidmachine.protobuf.AdExtension;
import io.bidmachine.protobuf.analytics.events.SDKEvent;

import java.lang.reflect.InvocationHandler;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;

/**
 * One object serves many unrelated callback interfaces, and each method casts target to the type
 * that method needs. An instance only works for the methods matching the target its constructor
 * stored; any other method throws ClassCastException.
 */
public class DispatchAdapter implements WebMessageListenerBoundaryInterface, AdComponentViewParentApi, ZoomImplementation, ErrorThrower, ApiRequestListener, OnCompleteListener, ListUpdateListener, MenuHoverListener, ClickDelegate, FeatureGroupHolder, CallbackTarget, FutureResultCallback, AccessibilityCommand, CompleterResolver {
    public final int kind;
    public Object target;

    /**
     * Each listed kind builds its own target. Kind 26 leaves target null, and any unlisted kind
     * gets an IndexedTable(23).
     */
    public DispatchAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.target = new TargetRegistry();
                return;
            case 15:
                {
                    TimeUnit.MINUTES.getClass();
                    ExpiringCache cache = new ExpiringCache(TimeSources.DEFAULT);
                    this.target = cache;
                    return;
                }
            case 20:
                // An async Handler's messages are not held back by sync barriers.
                // Handler.createAsync needs API 28 or later.
                this.target = Handler.createAsync(Looper.getMainLooper());
                return;
            case 22:
                this.target = (SmallDisplaySizeQuirk) DeviceQuirkRegistry.QUIRKS.get(SmallDisplaySizeQuirk.class);
                return;
            case 26:
                this.target = null;
                return;
            case 28:
                this.target = new ConcurrentHashMap<>();
                return;
            case 29:
                this.target = new ObjectPool(10);
                return;
            default:
                this.target = new IndexedTable(23);
                return;
        }
    }

    public DispatchAdapter(AdExtension.EventConfiguration config) {
        this.kind = 24;
        Object newTarget = null;
        // The check is by reference, so only the shared default instance becomes null. A
        // separately built empty configuration is kept as is.
        if (config != AdExtension.EventConfiguration.getDefaultInstance()) {
            newTarget = config;
        }
        this.target = newTarget;
    }

    /**
     * Sends an event only when config is non-null, its action list contains kind and its URL is
     * non-empty. True means the request call returned without throwing. Any throwable, including
     * Errors, is logged and gives false.
     */
    public static boolean reportEvent(AdExtension.EventConfiguration config, int kind, boolean billable, long startTime, long endTime, AdsType format, String network, Double price, Struct additionalParams, AdLoadError error) {
        try {
            if (config != null && config.getActionsList().contains(kind)) {
                String baseUrl = config.getUrl();
                if (baseUrl != null) {
                    if (baseUrl.length() != 0) {
                        // A failed action is logged with its error, and a successful one with a
                        // plain action message.
                        if (error == null) {
                            Logger3.log(new ActionLogMessage(kind, 2));
                        } else {
                            Logger3.log(new ErrorLogMessage(kind, error, 0));
                        }
                        SDKEvent.Builder event = SDKEvent.newBuilder().setAction(kind).setBillable(billable).setContext(config.getContext()).setStartTime(DateUtils.toTimestamp(startTime)).setFinishTime(DateUtils.toTimestamp(endTime));
                        if (format != null) {
                            event.setAdType(StringUtils.toStringValue(format.name()));
                        }
                        // An empty network name is left out, the same as null.
                        if (!(network == null || network.length() == 0)) {
                            event.setNetwork(StringUtils.toStringValue(network));
                        }
                        if (price != null) {
                            event.setPrice(price.doubleValue());
                        }
                        if (additionalParams != null) {
                            event.setCustomParams(additionalParams);
                        }
                        // Only one level of cause is sent: error and its direct reason. A reason's
                        // own reason is not read.
                        if (error != null) {
                            io.bidmachine.protobuf.sdk.Error.Builder newError = io.bidmachine.protobuf.sdk.Error.newBuilder();
                            io.bidmachine.protobuf.sdk.Error.Data data = io.bidmachine.protobuf.sdk.Error.Data.newBuilder().setCode(error.code).setDescription(error.description).build();
                            data.getClass();
                            io.bidmachine.protobuf.sdk.Error.Builder errorBuilder = newError.setError(data);
                            errorBuilder.getClass();
                            AdLoadError reason = error.reason;
                            if (reason != null) {
                                io.bidmachine.protobuf.sdk.Error.Data data2 = io.bidmachine.protobuf.sdk.Error.Data.newBuilder().setCode(reason.code).setDescription(reason.description).build();
                                data2.getClass();
                                errorBuilder.setReason(data2);
                            }
                            event.setError(errorBuilder);
                        }
                        new ApiRequest.Builder().url(baseUrl).setMethod(RequestMethod.Post).setDataBinder(new ApiRequest.ApiEventDataBinder()).setRequestData(event.build()).request();
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            Logger3.logError(th);
        }
        return false;
    }

    @Override
    public void onCaptureResult(TotalCaptureResult result) {
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        AdComponentFrameLayout.access$801((AdComponentFrameLayout) this.target, child, index, params);
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        ChainedFuture chain = (ChainedFuture) this.target;
        // A completer may be attached only once, and a second attach fails this check. The
        // returned string only describes the chain.
        Checks.checkState("The result can only set once!", chain.completer == null);
        chain.completer = completer;
        return "FutureChain[" + chain + "]";
    }

    @Override
    public void onItemHoverExit(PopupMenuModel menu, MenuItem menuItem) {
        CascadingPopup popup = (CascadingPopup) this.target;
        // Removes only callbacks posted with this menu as the token, which is the token
        // onItemHoverEnter uses.
        popup.hoverHandler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void bringChildToFront(View child) {
        AdComponentFrameLayout.access$501((AdComponentFrameLayout) this.target, child);
    }

    @Override
    public float getMinZoom() {
        return 1.0f;
    }

    @Override
    public float getMaxZoom() {
        Float maxZoom = (Float) ((CameraCharacteristicsWrapper) this.target).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // A missing value or one below 1 is clamped to 1, so the maximum is never below
        // getMinZoom.
        if (maxZoom == null || maxZoom < 1.0f) {
            return 1.0f;
        }
        return maxZoom;
    }

    @Override
    public void onApiRequestFailed(AdLoadError adLoadError) {
        ((AdRequest) this.target).processApiRequestFail(adLoadError);
    }

    @Override
    public void onApiRequestSucceeded(AdResponse adResponse) {
        ((AdRequest) this.target).processApiRequestSuccess(adResponse);
    }

    @Override
    public void onItemHoverEnter(PopupMenuModel menu, PopupMenuItem item) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.hoverHandler;
        // Every pending hover action is dropped first, so only the latest hover's delayed action
        // can run.
        handler.removeCallbacksAndMessages(null);
        ArrayList<CascadingPopupInfo> infos = popup.showingMenus;
        int size = infos.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            // Menus are matched by reference, not by equals.
            if (menu == infos.get(i).menu) {
                index = i;
                break;
            }
        }
        // A menu that is not showing posts nothing, but earlier pending actions are still cleared.
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        // Null when the hovered menu is the last one showing.
        CascadingPopupInfo nextInfo = nextIndex < infos.size() ? infos.get(nextIndex) : null;
        // Runs the hover action for the following menu after a 200 ms delay.
        handler.postAtTime(new MultiArgRunnable(this, nextInfo, item, menu, 1), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void addRequestOptions(CaptureOptionsBuilder builder) {
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public Rect getCropSensorRegion() {
        Rect size = (Rect) ((CameraCharacteristicsWrapper) this.target).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Throws NullPointerException if the device reports no active array size.
        size.getClass();
        return size;
    }

    @Override
    public void maybeThrowError() {
        try {
            MediaSourceWrapper source = (MediaSourceWrapper) this.target;
            // The wrapped source's error takes priority, and pendingError is thrown only if that
            // call returns normally.
            source.wrappedSource.maybeThrowError();
            ServerError serverError = source.pendingError;
            if (serverError != null) {
                throw serverError;
            }
        } catch (Throwable thrown) {
            // Rethrows the same throwable unwrapped, checked ones included, and this includes the
            // ServerError thrown above.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onAttachedToWindow() {
        AdComponentFrameLayout.access$201((AdComponentFrameLayout) this.target);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        ((RecyclerAdapter) this.target).notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public void onComplete(Task task) {
        // On success the account is shown, both Drive buttons are disabled, the more button is
        // hidden (8 is View.GONE) and the import starts. Any failure just clears the account UI.
        boolean success = task.isSuccessful();
        BackupFragment backupFragment = (BackupFragment) this.target;
        if (success) {
            backupFragment.updateAccountUi((GoogleSignInAccount) task.getResult());
            backupFragment.driveImportButton.setEnabled(false);
            backupFragment.driveExportButton.setEnabled(false);
            backupFragment.moreButton.setVisibility(8);
            backupFragment.importFromDrive();
            return;
        }
        backupFragment.updateAccountUi((GoogleSignInAccount) null);
    }

    @Override
    public void onDetachedFromWindow() {
        AdComponentFrameLayout.access$301((AdComponentFrameLayout) this.target);
    }

    @Override
    public void onFailure(Throwable th) {
        // Only a timeout fails the future. Any other failure completes it with an empty list, so
        // callers see no results instead of an error.
        boolean z = th instanceof TimeoutException;
        FutureCompleter completer = (FutureCompleter) this.target;
        if (z) {
            completer.setException(th);
        } else {
            completer.set(Collections.EMPTY_LIST);
        }
    }

    @Override
    public void onInserted(int position, int count) {
        ((RecyclerAdapter) this.target).notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMeasure(int width, int height) {
        AdComponentFrameLayout.access$101((AdComponentFrameLayout) this.target, width, height);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        ((RecyclerAdapter) this.target).notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler jsReplyProxy) throws JSONException {
        WebMessageData webMessage;
        // Each boundary object arrives as an InvocationHandler and must be wrapped in a proxy of
        // its interface before it can be called.
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) ViewFinder.createProxy(WebMessageBoundaryInterface.class, invocationHandler);
        InvocationHandler[] messagePortsArr = webMessageBoundaryInterface.getPorts();
        ImageLoadTarget[] messagePorts = new ImageLoadTarget[messagePortsArr.length];
        for (int i = 0; i < messagePortsArr.length; i++) {
            InvocationHandler messagePortHandler = messagePortsArr[i];
            ImageLoadTarget messagePort = new ImageLoadTarget();
            messagePort.target = (WebMessagePortBoundaryInterface) ViewFinder.createProxy(WebMessagePortBoundaryInterface.class, messagePortHandler);
            messagePorts[i] = messagePort;
        }
        if (WebViewFeatureFlags.MESSAGE_PAYLOAD.isSupported()) {
            WebMessagePayloadBoundaryInterface messagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) ViewFinder.createProxy(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            // Type 0 is read as a string and type 1 as an array buffer. Any other type gives null,
            // and the listener is not called.
            switch (messagePayloadBoundaryInterface.getType()) {
                case 0:
                    webMessage = new WebMessageData(messagePayloadBoundaryInterface.getAsString());
                    break;
                case 1:
                    webMessage = new WebMessageData(messagePayloadBoundaryInterface.getAsArrayBuffer());
                    break;
                default:
                    webMessage = null;
                    break;
            }
        } else {
            // Without payload support only string data is available.
            webMessage = new WebMessageData(webMessageBoundaryInterface.getData());
        }
        // The listener receives the converted message together with a reply peer built from the
        // reply proxy.
        if (webMessage != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) ViewFinder.createProxy(JsReplyProxyBoundaryInterface.class, jsReplyProxy);
            ((MessageListener) this.target).onPostMessage(webView, webMessage, sourceOrigin, isMainFrame, (JsReplyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(new PeerFactory(jsReplyProxyBoundaryInterface, 7)));
        }
    }

    @Override
    public void onRemoved(int position, int count) {
        ((RecyclerAdapter) this.target).notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        // A null result throws here. The list is copied so the completer keeps its own list.
        list.getClass();
        ((FutureCompleter) this.target).set(new ArrayList(list));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        AdComponentFrameLayout.access$701((AdComponentFrameLayout) this.target, changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AdComponentFrameLayout.access$601((AdComponentFrameLayout) this.target, hasFocus);
    }

    @Override
    public boolean perform(View drawerView, AccessibilityCommandArgs arguments) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // Returning false reports that the command was not handled, and no drawer call is made.
        if (!DrawerLayout.m(drawerView) || drawerLayout.i(drawerView) == 2) {
            return false;
        }
        drawerLayout.c(drawerView, true);
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        AdComponentFrameLayout.access$001((AdComponentFrameLayout) this.target, params);
    }

    @Override
    public void setMeasuredDimension(int width, int height) {
        AdComponentFrameLayout.access$401((AdComponentFrameLayout) this.target, width, height);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Only kind 1 has a custom description. It shows the feature set.
                return "ResolvedFeatureGroup(features=" + ((Set) this.target) + ")";
            default:
                return super.toString();
        }
    }

    @Override
    public void onItemClick(HashMap hashMap, int key) {
        CommunityFragment communityFragment = (CommunityFragment) this.target;
        // A missing or wrongly typed "data.partner" value is treated as an empty PartnerInfo.
        Object d = hashMap.get("data.partner");
        PartnerInfo partnerInfo = null;
        if (d instanceof PartnerInfo) {
            partnerInfo = (PartnerInfo) d;
        }
        if (partnerInfo == null) {
            partnerInfo = new PartnerInfo();
        }
        // Clicks on an item with no partner id are ignored.
        if (!StringUtils.isNullOrEmpty(partnerInfo.document)) {
            // The disconnect item hands the partner to the fragment, and every other item opens
            // that client's diary.
            if (key == R.id.disconnect) {
                CommunityFragment.handleRequest(communityFragment, partnerInfo);
                return;
            }
            Intent intent = new Intent(communityFragment.requireContext(), ClientDiaryActivity.class);
            intent.putExtra("ClientDayFragment.client.id", partnerInfo.uniqueId);
            intent.putExtra("extra.interface.color", communityFragment.getInterfaceColor());
            communityFragment.signInLauncher.launch(intent, null);
        }
    }

    public void updateDatabaseName(String newName, String oldName) {
        // Renames DatabaseName in every FavoriteSport row that holds oldName. No match changes
        // nothing.
        ContentValues values = ContentValuesFactory.of("DatabaseName", newName);
        String[] selectionArgs = {oldName};
        ((SQLiteDatabase) this.target).update("FavoriteSport", values, "DatabaseName = ?", selectionArgs);
    }

    @Override
    public void addView(View child) {
        AdComponentFrameLayout.access$901((AdComponentFrameLayout) this.target, child);
    }

    @Override
    public void addView(View child, int index) {
        AdComponentFrameLayout.access$1001((AdComponentFrameLayout) this.target, child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        AdComponentFrameLayout.access$1101((AdComponentFrameLayout) this.target, child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        AdComponentFrameLayout.access$1201((AdComponentFrameLayout) this.target, child, width, height);
    }

    public int getImageSupportLevel(io.bidmachine.media3.common.b format) {
        String str = format.n;
        // Null or non-image MIME types get all-zero flags.
        if (str == null || !MimeTypeUtils.isImage(str)) {
            return CapabilityFlags.create(0, 0, 0, 0);
        }
        String mimeType = format.n;
        int apiLevel = BuildInfo.sdkInt;
        mimeType.getClass();
        // 65535 marks an unlisted type, which falls through to the final result.
        char c = 65535;
        switch (mimeType) {
            case "image/avif":
                c = 0;
                break;
            case "image/heic":
                c = 1;
                break;
            case "image/heif":
                c = 2;
                break;
            case "image/jpeg":
                c = 3;
                break;
            case "image/webp":
                c = 4;
                break;
            case "image/bmp":
                c = 5;
                break;
            case "image/png":
                c = 6;
                break;
        }
        // AVIF needs API 34, and HEIC and HEIF need API 26. JPEG, WebP, BMP and PNG get 4 on any
        // level, and everything else gets 1.
        switch (c) {
            case 0:
                if (apiLevel >= 34) {
                    return CapabilityFlags.create(4, 0, 0, 0);
                }
                break;
            case 1:
            case 2:
                if (apiLevel >= 26) {
                    return CapabilityFlags.create(4, 0, 0, 0);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                return CapabilityFlags.create(4, 0, 0, 0);
        }
        return CapabilityFlags.create(1, 0, 0, 0);
    }

    public DispatchAdapter(SQLiteDatabase database) {
        this.kind = 25;
        this.target = database;
        DecimalFormatSymbols symbols = FormatUtils.symbolsWithSeparator('.');
        new DecimalFormat("0.000000", symbols);
    }

    public DispatchAdapter(Set features) {
        this.kind = 1;
        // A null set throws NullPointerException here.
        features.getClass();
        this.target = features;
    }

    public DispatchAdapter(AudioConfig config) {
        this.kind = 6;
        // Content type 0 is CONTENT_TYPE_UNKNOWN and usage 1 is USAGE_MEDIA.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        int apiLevel = BuildInfo.sdkInt;
        // The two steps add up: API 32 and later runs both the API 29 and the API 32 step, in that
        // order.
        if (apiLevel >= 29) {
            AudioApi29.configure(builder);
        }
        if (apiLevel >= 32) {
            AudioApi32.configure(builder);
        }
        this.target = builder.build();
    }

    public DispatchAdapter(CameraDevice device) {
        this.kind = 11;
        // A null device throws NullPointerException here.
        device.getClass();
        this.target = device;
    }

    public DispatchAdapter(CameraCaptureSession session) {
        this.kind = 10;
        this.target = new CaptureSessionWrapper(session);
    }

    /**
     * The caller must pair kind with a target whose type matches the methods that will be called.
     */
    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable passes through unchanged. The method never returns,
        // and its return type lets callers write throw.
        throw (T) thrown;
    }
}
