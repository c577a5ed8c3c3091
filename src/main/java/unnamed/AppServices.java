package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.R;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function3;

/**
 * Has no instance fields, so the four static instances behave the same. The database getters lock
 * on the instance they are called on.
 */
public final class AppServices implements kotlin.coroutines.f, PreferenceSummaryProvider, PlaylistParserFactory, FlowOperator,
        ScaleCalculator, TimeConverter, DatabaseProvider, HttpResponseReader, ServiceComponent, CodecAdapterFactory,
        OnUserEarnedRewardListener {
    public static AppServices instance;
    public static final AppServices DEFAULT = new AppServices();
    public static final AppServices SHARED = new AppServices();
    public static final AppServices COMMON = new AppServices();
    public static final AppServices GLOBAL = new AppServices();

    public static final PlatformInsets systemInsets(int type, String name) {
        WeakHashMap viewMap = InsetsRegistry.viewMap;
        return new PlatformInsets(type, name);
    }

    /**
     * The type argument is not used; the bounds are always zero.
     */
    public static final FixedInsets emptyInsets(int type, String name) {
        WeakHashMap viewMap = InsetsRegistry.viewMap;
        return new FixedInsets(new InsetBounds(0, 0, 0, 0), name);
    }

    public static MediaCodec createCodec(CodecConfiguration configuration) throws IOException {
        String name = configuration.codecInfo.name;
        Trace.beginSection("createCodec:" + name);
        MediaCodec codec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return codec;
    }

    /**
     * Places files in a subdirectory of the app's database directory. For example, directory "u1"
     * and "Partner.db" give <databases>/u1/Partner.db.
     */
    public static File getDatabaseFile(Context context, String directory, String fileName) {
        File parent = context.getDatabasePath("User.db").getParentFile();

        return new File(new File(parent, directory), fileName);
    }

    /**
     * Builds the billing wrapper purely by reflection. Any missing class, method or builder result
     * gives null and a warning. Every static access goes through CrashShieldHandler, and a class
     * or object already in crashedObjects is treated as null.
     */
    public static BillingWrapper createBillingWrapper(Context context) {
        SkuDetailsWrapper skuDetailsWrapper;
        synchronized (SkuDetailsWrapper.LOCK) {
            SkuDetailsWrapper existing;
            if (!CrashShieldHandler.crashedObjects.contains(SkuDetailsWrapper.class)) {
                try {
                    existing = SkuDetailsWrapper.instance;
                } catch (Throwable e) {
                    CrashShieldHandler.handleCrash(SkuDetailsWrapper.class, e);
                    existing = null;
                }
            } else {
                existing = null;
            }
            // Under LOCK, the existing SkuDetailsWrapper is reused, so concurrent callers share a
            // single instance.
            skuDetailsWrapper = existing == null ? SkuDetailsWrapperFactory.create() : existing;
        }

        if (skuDetailsWrapper == null) {
            return null;
        }
        Class billingClientClass = ResultUtils.findClass("com.android.billingclient.api.BillingClient");
        Class purchaseClass = ResultUtils.findClass("com.android.billingclient.api.Purchase");
        Class purchasesResultClass = ResultUtils.findClass("com.android.billingclient.api.Purchase$PurchasesResult");
        Class skuDetailsClass = ResultUtils.findClass("com.android.billingclient.api.SkuDetails");
        Class historyRecordClass = ResultUtils.findClass("com.android.billingclient.api.PurchaseHistoryRecord");
        Class skuDetailsListenerClass = ResultUtils.findClass("com.android.billingclient.api.SkuDetailsResponseListener");
        Class historyListenerClass = ResultUtils.findClass("com.android.billingclient.api.PurchaseHistoryResponseListener");

        if (billingClientClass != null && purchasesResultClass != null && purchaseClass != null && skuDetailsClass != null
                && skuDetailsListenerClass != null && historyRecordClass != null && historyListenerClass != null) {
            Method queryPurchases = ResultUtils.findMethod(billingClientClass, "queryPurchases", String.class);
            Method getPurchasesList = ResultUtils.findMethod(purchasesResultClass, "getPurchasesList");
            Method purchaseJson = ResultUtils.findMethod(purchaseClass, "getOriginalJson");
            Method skuDetailsJson = ResultUtils.findMethod(skuDetailsClass, "getOriginalJson");
            Method historyRecordJson = ResultUtils.findMethod(historyRecordClass, "getOriginalJson");
            Class skuDetailsParamsClass;
            if (!CrashShieldHandler.crashedObjects.contains(skuDetailsWrapper)) {
                try {
                    skuDetailsParamsClass = (Class) skuDetailsWrapper.skuDetailsParamsClass;
                } catch (Throwable e) {
                    CrashShieldHandler.handleCrash(skuDetailsWrapper, e);
                    skuDetailsParamsClass = null;
                }
            } else {
                skuDetailsParamsClass = null;
            }

            Method querySkuDetailsAsync = ResultUtils.findMethod(billingClientClass, "querySkuDetailsAsync",
                    skuDetailsParamsClass, skuDetailsListenerClass);
            Method queryPurchaseHistoryAsync = ResultUtils.findMethod(billingClientClass, "queryPurchaseHistoryAsync",
                    String.class, historyListenerClass);
            if (queryPurchases != null && getPurchasesList != null && purchaseJson != null && skuDetailsJson != null
                    && historyRecordJson != null && querySkuDetailsAsync != null && queryPurchaseHistoryAsync != null) {
                Class builderClass = ResultUtils.findClass("com.android.billingclient.api.BillingClient$Builder");
                Class updatedListenerClass = ResultUtils.findClass("com.android.billingclient.api.PurchasesUpdatedListener");
                Object billingClient;
                if (builderClass != null && updatedListenerClass != null) {
                    Method newBuilder = ResultUtils.findMethod(billingClientClass, "newBuilder", Context.class);
                    Method enablePendingPurchases = ResultUtils.findMethod(builderClass, "enablePendingPurchases");
                    Method setListener = ResultUtils.findMethod(builderClass, "setListener", updatedListenerClass);
                    Method build = ResultUtils.findMethod(builderClass, "build");
                    if (newBuilder != null && enablePendingPurchases != null && setListener != null && build != null) {
                        Object builder = ResultUtils.invoke(billingClientClass, newBuilder, null, context);
                        if (builder != null) {
                            Object[] listenerArgs = new Object[1];
                            // The listener interface is only known at runtime, so a dynamic Proxy
                            // routes its calls to PurchasesUpdatedHandler.
                            listenerArgs[0] = Proxy.newProxyInstance(updatedListenerClass.getClassLoader(),
                                    new Class[]{updatedListenerClass}, new PurchasesUpdatedHandler(0));
                            Object withListener = ResultUtils.invoke(builderClass, setListener, builder, listenerArgs);
                            Object pendingEnabled;
                            // Builder chain: newBuilder(context), setListener,
                            // enablePendingPurchases, build. A null at any step yields no client.
                            if (withListener != null
                                    && (pendingEnabled = ResultUtils.invoke(builderClass, enablePendingPurchases, withListener)) != null) {
                                billingClient = ResultUtils.invoke(builderClass, build, pendingEnabled);
                            } else {
                                billingClient = null;
                            }
                        } else {
                            billingClient = null;
                        }
                    } else {
                        billingClient = null;
                    }
                } else {
                    billingClient = null;
                }

                if (billingClient == null) {
                    Log.w(BillingWrapper.getTag(), "Failed to build a Google Play billing library wrapper for in-app purchase auto-logging");
                    return null;
                }
                BillingWrapper wrapper = new BillingWrapper(billingClient, billingClientClass, skuDetailsClass,
                        historyRecordClass, skuDetailsListenerClass, historyListenerClass, skuDetailsJson,
                        historyRecordJson, querySkuDetailsAsync, queryPurchaseHistoryAsync, skuDetailsWrapper);
                if (!CrashShieldHandler.crashedObjects.contains(BillingWrapper.class)) {
                    try {
                        BillingWrapper.instance = wrapper;
                    } catch (Throwable e) {
                        CrashShieldHandler.handleCrash(BillingWrapper.class, e);
                    }
                }

                // The result is read back through the shielded static field, so a shielded failure
                // on either access returns null.
                if (!CrashShieldHandler.crashedObjects.contains(BillingWrapper.class)) {
                    try {
                        return BillingWrapper.instance;
                    } catch (Throwable e) {
                        CrashShieldHandler.handleCrash(BillingWrapper.class, e);
                    }
                }
                return null;
            }
            Log.w(BillingWrapper.getTag(), "Failed to create Google Play billing library wrapper for in-app purchase auto-logging");
            return null;
        }
        Log.w(BillingWrapper.getTag(), "Failed to create Google Play billing library wrapper for in-app purchase auto-logging");
        return null;
    }

    /**
     * Returns null when BillingWrapper is shielded. The same applies to the two getters below.
     */
    public static ConcurrentHashMap getPurchaseMap() {

        ConcurrentHashMap map = null;
        if (!CrashShieldHandler.crashedObjects.contains(BillingWrapper.class)) {
            try {
                map = BillingWrapper.purchaseMap;
            } catch (Throwable e) {
                CrashShieldHandler.handleCrash(BillingWrapper.class, e);
            }
        }

        return map;
    }

    public static ConcurrentHashMap getDetailsMap() {

        ConcurrentHashMap map = null;
        if (!CrashShieldHandler.crashedObjects.contains(BillingWrapper.class)) {
            try {
                map = BillingWrapper.detailsMap;
            } catch (Throwable e) {
                CrashShieldHandler.handleCrash(BillingWrapper.class, e);
            }
        }

        return map;
    }

    public static ConcurrentHashMap getHistoryMap() {

        ConcurrentHashMap map = null;
        if (!CrashShieldHandler.crashedObjects.contains(BillingWrapper.class)) {
            try {
                map = BillingWrapper.historyMap;
            } catch (Throwable e) {
                CrashShieldHandler.handleCrash(BillingWrapper.class, e);
            }
        }

        return map;
    }

    @Override
    public long computeScale(long srcSize, long dstSize) {
        // Uniform fit: the smaller ratio keeps the source inside the destination. Example: source
        // 200x100 into 400x400 gives min(2, 4) = 2 on both axes.
        float min = Math.min(Sizes.width(dstSize) / Sizes.width(srcSize), Sizes.height(dstSize) / Sizes.height(srcSize));
        return ScaleFactors.pack(min, min);
    }

    @Override
    public CharSequence getSummary(Preference preference) {
        Preference listPreference = (ListPreference) preference;
        // The tested text is always null, so this always returns the not_set string.
        return TextUtils.isEmpty((CharSequence) null) ? listPreference.mContext.getString(R.string.not_set) : null;
    }

    @Override
    public LoadableParser createParser(MediaPlaylist playlist, PlaylistOptions options) {
        return new PlaylistParser(playlist, options);
    }

    @Override
    public LoadableParser createPlaylistParser() {
        PlaylistParser parser = new PlaylistParser(MediaPlaylist.EMPTY, (PlaylistOptions) null);
        return parser;
    }

    @Override
    public Object readResponse(HttpURLConnection connection) {
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        return headerFields;
    }

    @Override
    public void observeFlow(FlowHost host, FlowAction action) {
        Function3 function = (Function3) action;

        // The action must be a Function3, or the cast throws.
        host.dispatcher.dispatch(FlowEvents.START, new FlowCallback(function, null, 1));
    }

    @Override
    public CodecAdapter createCodecWrapper(CodecConfiguration configuration) throws IOException {
        MediaCodec codec = null;

        try {
            codec = createCodec(configuration);
            Trace.beginSection("configureCodec");
            // A flags value of 0 configures the codec as a decoder.
            codec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0);
            Trace.endSection();
            Trace.beginSection("startCodec");
            codec.start();
            Trace.endSection();
            return new SyncCodecAdapter(codec);
        } catch (IOException | RuntimeException e) {
            // Releases a created codec before rethrowing, so a failed configure or start does not
            // leave it allocated.
            if (codec != null) {
                codec.release();
            }

            throw e;
        }
    }

    public PartnerDatabaseHelper getPartnerDatabase(Context context) {
        PartnerDatabaseHelper helper;
        synchronized (this) {
            if (PartnerDatabaseHelper.instance == null) {
                // The directory is read only when the helper is first created. Later changes to
                // "user.directory" do not move the existing instance.
                String storedDirectory = AppPreferences.get(context).getString("user.directory", "");
                String directory = storedDirectory == null ? "" : storedDirectory;
                AppServices sharedHelper = UserDatabase.sharedHelper;
                File file = getDatabaseFile(context, directory, "Partner.db");
                PartnerDatabaseHelper created = new PartnerDatabaseHelper(context, Objects.requireNonNull(file.getPath()));
                PartnerDatabaseHelper.instance = created;
                Log.w("sync.worker", String.valueOf(created));
            }

            helper = PartnerDatabaseHelper.instance;
            helper.getClass();
        }

        return helper;
    }

    @Override
    public void onUserEarnedReward(RewardItem item) {
    }

    /** The cached database this holder hands out: Partner.db for PartnerDatabaseHelper.converter, else User.db. */
    public Object getInstance() {
        return this == PartnerDatabaseHelper.converter ? PartnerDatabaseHelper.instance : UserDatabase.instance;
    }

    public void setInstance(Object database) {
        if (this == PartnerDatabaseHelper.converter) PartnerDatabaseHelper.instance = (PartnerDatabaseHelper) database;
        else UserDatabase.instance = (UserDatabase) database;
    }

    public UserDatabase getUserDatabase(Context context) {
        UserDatabase database;
        synchronized (this) {
            if (UserDatabase.instance == null) {
                // As with the partner database, the path is fixed at first creation.
                String storedDirectory = PreferenceManager.getDefaultSharedPreferences(context).getString("user.directory", "");
                String directory = storedDirectory == null ? "" : storedDirectory;
                AppServices sharedHelper = UserDatabase.sharedHelper;
                File file = getDatabaseFile(context, directory, "User.db");

                UserDatabase created = new UserDatabase(context, Objects.requireNonNull(file.getPath()));
                UserDatabase.instance = created;

                Log.w("sync.worker", String.valueOf(created));
            }

            database = UserDatabase.instance;
            database.getClass();
        }

        return database;
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        // Identity mapping: the input time in microseconds is returned unchanged.
        return timeUs;
    }
}
