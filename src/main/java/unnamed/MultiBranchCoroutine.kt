/*
 * A two-argument suspend lambda whose integer `kind` selects one of many unrelated bodies. The
 * bodies cover community nickname reservation, day-screen list refreshes, bitmap decoding, ad and
 * consent callbacks, attribution reads and preference writes. `invoke` calls `create` to build a
 * fresh instance bound to the given continuation, then runs `invokeSuspend(Unit)` on it, which
 * switches on `kind`. The only state is `receiver`, `argument` and `kind`. No branch suspends, so
 * each one returns its value directly to the caller of `invoke`.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.icu.util.Calendar
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import com.appodeal.ads.VideoData
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.ext.toMap
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.modules.common.internal.context.ActivityProvider
import com.appodeal.ads.revenue.RevenueInfo
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener
import com.appsflyer.AppsFlyerLib
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * The casts of `receiver` and `argument` depend entirely on the `kind` they were paired with. A
 * mismatched pairing surfaces as a ClassCastException at the cast or at first use.
 */
@Suppress("UNCHECKED_CAST")
class MultiBranchCoroutine(
    @JvmField var receiver: Any?,
    @JvmField val argument: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Leaves `receiver` null. `create` uses this form for the kinds that fill `receiver` from the
     * lambda's first input.
     */
    constructor(argument: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(null, argument, completion, kind)

    /**
     * Every call gets a new instance, so one captured lambda can be invoked repeatedly without
     * sharing run state. For kinds outside the listed set, `value` is ignored and the captured
     * `receiver` is copied instead.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = when (kind) {
            // These branches take the coroutine's input value as their receiver
            2, 10, 11, 12, 13, 25 -> MultiBranchCoroutine(argument, completion as Continuation<Any?>, kind)
                .also { it.receiver = value }
            else -> MultiBranchCoroutine(receiver, argument, completion as Continuation<Any?>, kind)
        }
        return next as Continuation<Unit>
    }

    /**
     * `p1` becomes the input `value` for `create`, and `p2` must be the caller's continuation. The
     * cast fails for anything else.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val next = create(p1, p2 as Continuation<*>) as MultiBranchCoroutine
        if (kind == 12) {
            next.invokeSuspend(Unit)
            throw NullPointerException()
        }
        return next.invokeSuspend(Unit)
    }

    /**
     * `result` is the resumption value. Coming through `invoke` it is Unit, so the failure check
     * at the top of each branch passes.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                // Passes the argument map unchanged to the holder's listener.
                ResultUtils.throwOnFailure(result)
                (receiver as CommunityFragmentHolder).listener
                    .onCollected(argument as Map<*, *>)
                return Unit
            }

            // Tries to reserve a community nickname from the requested name. It falls back to
            // generated variants, then copies the stored given and family names into a PartnerInfo
            // and saves it through Firestore.
            1 -> {
                ResultUtils.throwOnFailure(result)
                val fragment = receiver as CommunityFragment
                val param = argument as Ref.ObjectRef<*>
                val nicknameCandidate: String
                // A requested name that is already available is used as it is, skipping every
                // variant below.
                if (!CommunityFragment.isUsernameAvailable(param.element as String)) {
                    val original = param.element as String
                    // Names of 29 or more characters are cut to 25 before a suffix is added, which
                    // leaves room for it.
                    val short2 = if (original.length >= 29) original.substring(0, 25) else original
                    var resolved = ""
                    // Tries at most nine variants, combining the counter 1..9 with the possibly
                    // shortened name and "." through StringConcat. It stops at the first available
                    // one.
                    for (suffix in 1 until 10) {
                        resolved = StringConcat.concat(suffix, short2, ".")
                        // A taken variant is blanked so the loop goes on. If all nine are taken,
                        // `resolved` is still empty when the loop ends.
                        if (!CommunityFragment.isUsernameAvailable(resolved)) {
                            resolved = ""
                        }
                        if (StringUtils.hasText(resolved)) {
                            break
                        }
                    }
                    // Last resort: the first three characters of the original plus the current
                    // epoch milliseconds. For example, "alexander" at 1700000000000 gives
                    // "ale1700000000000", which is 16 characters.
                    if (StringUtils.isEmptyText(resolved)) {
                        val stamp = Calendar.getInstance()
                            .timeInMillis
                        resolved = original.substring(0, 3) + stamp
                        if (!CommunityFragment.isUsernameAvailable(resolved)) {
                            resolved = ""
                        }
                    }
                    nicknameCandidate = resolved
                } else {
                    nicknameCandidate = param.element as String
                }
                // An empty candidate, meaning every attempt was taken, fails this 3..30 length
                // check. The branch then ends without saving anything or reporting back.
                if (nicknameCandidate.length in 3..30) {
                    val partner = PartnerInfo()
                    partner.nickname = nicknameCandidate
                    val cm = fragment.dataManager().userPreferences
                    var given = ""
                    run {
                        // Reads only the first row of Preferences where Type is "String" and Name
                        // is "user.given.name". A missing row or a null Value leaves the name
                        // empty.
                        val cursor = cm.openHelper.readableDatabase.query(
                            "Preferences",
                            CardColumns.PREFERENCE_COLUMNS,
                            "Type = ? AND Name = ?",
                            arrayOf("String", "user.given.name"),
                            null, null, null
                        )
                        if (cursor.moveToFirst()) {
                            val raw = cursor.getString(
                                cursor.getColumnIndexOrThrow("Value")
                            )
                            given = raw ?: ""
                            if (given.isEmpty()) {
                                given = ""
                            }
                        }
                        cursor.close()
                    }
                    partner.givenName = given
                    var family = ""
                    // Same lookup for "user.family.name". The result stays empty unless the stored
                    // value is non-empty.
                    run {
                        val cursor = fragment.dataManager().userPreferences.openHelper.readableDatabase.query(
                            "Preferences",
                            CardColumns.PREFERENCE_COLUMNS,
                            "Type = ? AND Name = ?",
                            arrayOf("String", "user.family.name"),
                            null, null, null
                        )
                        if (cursor.moveToFirst()) {
                            val raw = cursor.getString(
                                cursor.getColumnIndexOrThrow("Value")
                            )
                            val normalized = raw ?: ""
                            if (normalized.isNotEmpty()) {
                                family = normalized
                            }
                        }
                        cursor.close()
                    }
                    partner.familyName = family
                    // May be null when nobody is signed in. It is passed on as it is.
                    val user = FirebaseAuth.getInstance().currentUser
                    val db = FirebaseFirestore.getInstance()
                    val origin = fragment.dataManager().userPreferences.getUserId()
                    val coll = db.collection("Users")
                        .document(origin)
                        .collection("Shared")
                    // Reads Users/{userId}/Shared with Source.SERVER, which skips the local cache,
                    // so the task fails when the server cannot be reached.
                    val task = coll.get(Source.SERVER)
                        .continueWith(SharedDocumentsContinuation(db, partner, user, origin, 1))
                    // The continuation's result goes to ProfileResultCallback through the success
                    // adapter. Failures go to the separate failure adapter.
                    val callback = ProfileResultCallback(fragment, partner, 5)
                    task.addOnSuccessListener(SuccessListenerAdapter(callback, 10))
                        .addOnFailureListener(FailureListenerAdapter(11))
                }
                return Unit
            }

            2 -> {
                ResultUtils.throwOnFailure(result)
                val it = receiver as VersionedEntry
                val other = argument as VersionedEntry
                // True only when the receiver is a CompletedEntry whose version does not exceed
                // the argument's. For example, v3 against v5 gives true, v6 against v5 gives
                // false, and any non-completed entry gives false.
                return !(it !is CompletedEntry || it.version > other.version)
            }

            3 -> {
                ResultUtils.throwOnFailure(result)
                val group = receiver as ExpandableItem
                // Clears the group before reloading, so entries from an earlier date or category
                // do not remain.
                group.reset()
                val fragment = argument as DayFragment
                val repo = fragment.dataManager().entryTable
                val category = group.category
                val date = fragment.selectedDate()
                    .toString()
                // Loads entries for the group's category on the fragment's selected date, which is
                // passed as its string form.
                val entries = repo.getEntries(category, date)
                group.setEntries(ArrayList(entries))
                val ctx = fragment.requireContext()
                group.bind(fragment.accentColor(), fragment.itemListener, ctx)
                // The header uses the fixed grey color unless the colorful theme is on, in which
                // case it uses the accent color.
                if (!fragment.themeSettings.isColorful()) {
                    group.setHeaderColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.eight_grey
                        )
                    )
                } else {
                    group.setHeaderColor(fragment.accentColor())
                }
                group.setClickListener(fragment)
                group.setLongClickListener(fragment)
                // The header and line views are attached to the containers only on the first pass.
                // Later refreshes find `isInflated` already true and leave the attached views in
                // place.
                if (!group.isInflated) {
                    val holder = group.containerView.findViewById<ViewGroup>(R.id.holder)
                    val headerContainer = holder.findViewById<ViewGroup>(R.id.headerContainer)
                    headerContainer.removeAllViews()
                    headerContainer.addView(group.headerView)
                    val linesContainer = holder.findViewById<ViewGroup>(R.id.linesContainer)
                    linesContainer.removeAllViews()
                    for (line in group.lineViews) {
                        linesContainer.addView(line as View)
                    }
                    group.isInflated = true
                    // A freshly inflated group starts collapsed.
                    group.setExpanded(false, null)
                }
                // Cleared only on normal completion. An exception earlier in the branch leaves
                // `isUpdating` set.
                group.isUpdating = false
                return Unit
            }

            4 -> {
                ResultUtils.throwOnFailure(result)
                val adapter = receiver as SportEntryHolder
                // Resets totals, expansion, entries, views and the bound flag before the reload,
                // so values do not build up across refreshes.
                adapter.totalCalories = 0.0
                adapter.isExpanded = false
                adapter.entries = ArrayList()
                adapter.entryViews.clear()
                adapter.isBound = false
                val allPlans = ArrayList<Any?>()
                val df = argument as DayFragment
                val pm = df.dataManager().entryTable
                val date = df.selectedDate().toString()
                // Gathers entries from three fixed categories, in this order, for the same
                // selected date. `setEntries` receives them as one combined list.
                allPlans.addAll(
                    pm.getEntries("Физическая нагрузка", date)
                )
                val pm2 = df.dataManager().entryTable
                val date2 = df.selectedDate().toString()
                allPlans.addAll(
                    pm2.getEntries("Силовое упражнение", date2)
                )
                val pm3 = df.dataManager().entryTable
                val date3 = df.selectedDate().toString()
                allPlans.addAll(
                    pm3.getEntries("Шагомер", date3)
                )
                val cam = df.dataManager().userPreferences
                // The holder's weight is refreshed from user preferences on each reload, converted
                // to Float.
                adapter.weight = cam.getWeight().toFloat()
                adapter.setEntries(allPlans)
                return Unit
            }

            5 -> {
                ResultUtils.throwOnFailure(result)
                val fragment = receiver as DayFragment
                val ctx = fragment.context
                // A detached fragment has no context. This path returns null rather than Unit, and
                // nothing is updated.
                if (ctx == null) {
                    return null
                }
                val entry = argument as EntryTotals
                val parsed = fragment.dataManager().nutritionTable
                val parseDate = fragment.selectedDate().toString()
                // Daily nutrient totals for the selected date are combined with the ratio rows
                // stored for the current language.
                val nutrientsToday = parsed.getDailyTotals(parseDate)
                val lang = fragment.dataManager()
                val langSym = LocaleUtils.getLanguage(lang)
                val db = InfoDatabaseHelper.Companion.getInstance(ctx)
                val ratios = db.ratioDao.findByLanguage(langSym)
                // Old rows are dropped and the bound flag is cleared, so `update` rebuilds from
                // the new totals.
                entry.rows.clear()
                entry.isBound = false
                entry.update(nutrientsToday, ratios)
                return Unit
            }

            6 -> {
                // The argument cast runs before the result check, so a wrong argument type fails
                // first.
                val configFile = argument as File
                ResultUtils.throwOnFailure(result)
                try {
                    val ctx = receiver as Context
                    val resolver = ctx.contentResolver
                    // Reads the global setting "bmsdk_dfp". When it is absent the branch returns
                    // at once and the file is left untouched.
                    val raw = Settings.Global.getString(resolver, "bmsdk_dfp")
                        ?: return Unit
                    Log.d("Debugger", "Debug config found, restart the app to apply")
                    // Creates missing parent directories. Any failure from here, including in the
                    // write, is caught below and only logged as a warning.
                    val dir = configFile.parentFile
                    dir?.mkdirs()
                    FileUtils.writeText(configFile, raw)
                } catch (chain: Throwable) {
                    Log.w("Debugger", chain)
                }
                return Unit
            }

            7 -> {
                ResultUtils.throwOnFailure(result)
                val binding = receiver as NotificationBinding
                val holder = binding.owner as ChannelAttributes
                // The URI is delivered to the holder's `onResult` first. The binding is then
                // removed from the loader's pending list, and only after that is the next pending
                // item processed.
                val uri = argument as Uri
                (holder.onResult as Function1<Uri, Any?>).invoke(uri)
                // `pendingBindings` is a CopyOnWriteArrayList, so this removal does not disturb
                // iterations already running over the list.
                val imageHolder = holder.loader as ImageHolder
                (imageHolder.pendingBindings as CopyOnWriteArrayList<Any?>)
                    .remove(binding)
                imageHolder.processNext()
                return Unit
            }

            8 -> {
                ResultUtils.throwOnFailure(result)
                // Hands the resolved URI, together with the binding itself, to the owner's
                // handler.
                val binding = receiver as NotificationBinding
                (binding.owner as UriResultHandler)
                    .onUriResolved(binding, argument as Uri)
                return Unit
            }

            9 -> {
                ResultUtils.throwOnFailure(result)
                val activity = receiver as FoodSearchActivity
                val loc = activity.pagerAdapter
                // A missing pager adapter or product-list fragment ends the branch quietly with
                // Unit. No products are set.
                if (loc == null) {
                    return Unit
                }
                val locList = loc.productListFragment ?: return Unit
                // The reference's element must hold an ArrayList. That list is given to the
                // fragment as it is, with no copy.
                val items = argument as Ref.ObjectRef<*>
                locList.setProducts(
                    items.element as ArrayList<Any?>
                )
                return Unit
            }

            10 -> {
                ResultUtils.throwOnFailure(result)
                // Runs the AcquireTask as a blocking call inside the coroutine, with `threadState`
                // registered for completion of the job found in the scope's context.
                val scope = receiver as CoroutineScope
                val context = scope.coroutineContext
                val job =
                    argument as AcquireTask
                try {
                    // `cancelHandle` keeps the registration returned by `invokeOnCompletion`,
                    // which is made with the flag set to true.
                    val threadState = FailedFuture()
                    threadState.cancelHandle = ErrorLogger.invokeOnCompletion(
                        ErrorLogger.jobOf(context),
                        true,
                        threadState
                    )
                    val updater = FailedFuture.STATE
                    // Reads STATE in a loop. States 2 and 3 go straight to running the task. State
                    // 0 is compare-and-set, and the loop retries if another thread changed it
                    // meanwhile. Any other value is reported through `invalidState`.
                    while (true) {
                        val state = updater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                FailedFuture.invalidState(state)
                                throw NullPointerException()
                            }
                        } else if (!updater.compareAndSet(threadState, state, 0)) {
                            continue
                        }
                        try {
                            // The task's own return value becomes the coroutine's result.
                            // `clearInterrupt` runs whether the task returns or throws.
                            return job.invoke()
                        } finally {
                            threadState.clearInterrupt()
                        }
                    }
                } catch (ignored: InterruptedException) {
                    // An interrupt during the task is rethrown as a CancellationException, with
                    // the InterruptedException kept as its cause.
                    throw CancellationException(
                        "Blocking call was interrupted due to parent cancellation"
                    ).initCause(ignored)
                }
            }

            11 -> {
                ResultUtils.throwOnFailure(result)
                val scope = receiver as CoroutineScope
                val target = argument as LifecycleCoroutineScopeImpl
                val lifecycle = target.lifecycle
                // States ordered at or after INITIALIZED register the lifecycle scope as an
                // observer. Earlier states cancel the calling scope's Job instead, and do nothing
                // when the context has no Job.
                if (lifecycle.currentState.compareTo(LifecycleState.INITIALIZED) >= 0) {
                    lifecycle.addObserver(
                        target
                    )
                } else {
                    val job = scope.coroutineContext
                        .get(JobKey.INSTANCE) as Job?
                    if (job != null) {
                        job.cancel(null)
                    }
                }
                return Unit
            }

            12 -> {
                ResultUtils.throwOnFailure(result)
                throw NullPointerException()
            }

            13 -> {
                ResultUtils.throwOnFailure(result)
                val batch = receiver as PreferenceStore
                // Collects the `name` of every key currently in the store.
                val items = batch.asMap()
                val remaining = items.keys
                val ids = remaining.map { request -> request.name }
                val expected = argument as Set<String>
                // Checked by identity, so only the ALL sentinel instance itself returns true here.
                // An equal set built elsewhere is still tested as an ordinary set.
                if (expected === KeySetSentinel.ALL) {
                    return true
                }
                // True when at least one expected name is missing. With stored {a, b}, expected
                // {a, c} gives true and expected {a} gives false. An empty expected set always
                // gives false.
                return !ids.containsAll(expected)
            }

            14 -> {
                ResultUtils.throwOnFailure(result)
                val fetchResult = receiver as CallbackRelay
                // The consumer is optional. When it is null the argument is dropped without any
                // error.
                val cp = fetchResult.consumer.value as ValueConsumer?
                cp?.accept(argument)
                return Unit
            }

            15 -> {
                ResultUtils.throwOnFailure(result)
                (((receiver as ResultDispatcher).callback as ResultCallback).errorHandler as ErrorHandler)
                    .onError(argument as RequestError)
                return Unit
            }

            16 -> {
                ResultUtils.throwOnFailure(result)
                ((receiver as ResultDispatcher).callback as ResultCallback).onSuccess(
                    argument
                )
                return Unit
            }

            17 -> {
                ResultUtils.throwOnFailure(result)
                (receiver as ResultListener).onError(
                    argument as RequestError
                )
                return Unit
            }

            18 -> {
                ResultUtils.throwOnFailure(result)
                (receiver as ResultListener).onSuccess(
                    argument
                )
                return Unit
            }

            19 -> {
                ResultUtils.throwOnFailure(result)
                // A null file, a file rejected by FileChecks, or a zero-length file gives null
                // without any decode attempt.
                val file = receiver as File?
                if (file == null) {
                    return null
                }
                val options = argument as BitmapFactory.Options
                if (!FileChecks.isUsable(file) || file.length() <= 0L) {
                    return null
                }
                // Any exception during decoding is swallowed and gives null. BitmapFactory also
                // returns null by itself for data it cannot decode.
                try {
                    return BitmapFactory
                        .decodeFile(file.path, options)
                } catch (ignored: Throwable) {
                }
                return null
            }

            20 -> {
                ResultUtils.throwOnFailure(result)
                // A null listener skips the report.
                val listener = receiver as UnifiedAdCallbackClickTrackListener?
                listener?.onTrackSuccess(argument as JSONObject)
                return Unit
            }

            21 -> {
                ResultUtils.throwOnFailure(result)
                com.appodeal.ads.adapters.iab.utils.e.e(
                    receiver as Context,
                    com.appodeal.ads.adapters.iab.utils.e.d(
                        argument as String
                    )
                )
                return Unit
            }

            22 -> {
                ResultUtils.throwOnFailure(result)
                val info = argument as RevenueInfo
                // Finds the AdType whose `code` equals the revenue info's ad type with a linear
                // scan. When nothing matches, an empty name is reported.
                val code = info.adType
                var found: AdType? = null
                for (entry in AdType.values()) {
                    if (entry.code == code) {
                        found = entry
                        break
                    }
                }
                val typeName = found?.displayName ?: ""
                val callbacks =
                    (receiver as com.appodeal.ads.f4).b
                // Nothing is reported when the callback reference is null. Revenue is multiplied
                // by 1000, so 0.0025 is passed as 2.5.
                callbacks?.onImpression(
                    typeName,
                    info.demandSource,
                    info.adUnitName,
                    info.revenue * 1000.0
                )
                return Unit
            }

            23 -> {
                ResultUtils.throwOnFailure(result)
                val adType = argument as AdType
                val callbacks =
                    (receiver as com.appodeal.ads.f4).b
                // Reports only the ad type's display name. As in kind 22, a null callback
                // reference means nothing is reported.
                callbacks?.onWaterfallStart(adType.displayName)
                return Unit
            }

            24 -> {
                ResultUtils.throwOnFailure(result)
                // Remote video data is turned into a cached local file. Other non-null data is
                // wrapped as a success, and null gives null.
                val videoData = receiver as VideoData?
                if (videoData is VideoData.Remote) {
                    val downloader = argument as com.appodeal.ads.nativead.downloader.d
                    val state = downloader.c.value as com.appodeal.ads.nativead.downloader.j
                    // Any exception inside the runCatching, including the null-file check below,
                    // becomes a failure Result rather than being thrown.
                    val url = videoData.remoteUrl
                    val downloaded = runCatching {
                        var local: File? = null
                        try {
                            val rootDir = com.facebook.appevents.g.i(state.a)
                            val name = com.facebook.appevents.g.t(url)
                            local = File(rootDir, name)
                        } catch (e: Exception) {
                            com.appodeal.ads.utils.Log.log(e)
                        }
                        // When building the local path failed, the exception has already been
                        // logged and `local` is still null. This line then throws into the
                        // runCatching.
                        val picked =
                            local ?: throw IllegalArgumentException("Required value was null.")
                        // The download runs only when the cached file is missing or empty. A
                        // non-empty existing file is reused as it is.
                        if (!picked.exists() || picked.length() == 0L) {
                            val writer = FileOutputStream(picked)
                            com.facebook.appevents.g.r(writer, url)
                            // The thumbnail result is discarded. The call runs only on the
                            // download path.
                            ThumbnailUtils.createVideoThumbnail(picked.path, 1)
                        }
                        Uri.fromFile(picked)
                    }.map { uri -> VideoData.LocalUri(uri) }
                    // Returns a kotlin.Result holding the LocalUri, or the captured failure.
                    return downloaded
                }
                if (videoData != null) {
                    return videoData.asSuccess()
                }
                return null
            }

            25 -> {
                ResultUtils.throwOnFailure(result)
                // The new consent state is logged and then published as the current value of the
                // argument's observable state.
                val consent = receiver as com.appodeal.ads.regulator.l
                logInternal(
                    "ConsentSdk",
                    "Consent state updated: $consent"
                )
                ((argument as com.appodeal.ads.regulator.m).e as ObservableState).value = consent
                return Unit
            }

            26 -> {
                ResultUtils.throwOnFailure(result)
                val ctx = receiver as Context
                // `prefs` and `spp` are lazy values. `prefs` is read as SharedPreferences, and
                // `spp` as a listener registry whose `a` is a SharedPreferences and whose `b` maps
                // keys to listeners.
                val dm = com.appodeal.ads.n(ctx)
                val prefs = dm.d as LazyValue
                val cb = argument as com.appodeal.ads.services.appsflyer.collector.b
                val collector = com.appodeal.ads.services.appsflyer.collector.a(cb, 0)
                // The collector sits in a mutable reference shared with the change listener built
                // next, so both the immediate read and a later change can reach it.
                val pending = Ref.ObjectRef<Any?>()
                pending.element = collector
                val spp = dm.e as LazyValue
                val watcher = spp.value as com.appodeal.ads.services.appsflyer.util.d
                val onChange = com.appodeal.ads.services.appsflyer.util.c(
                    "AF_INSTALLATION",
                    com.appodeal.ads.services.appsflyer.util.a(pending),
                    watcher
                )
                // The listener is registered on the preferences and also stored under its key, so
                // the registry can find it later by "AF_INSTALLATION".
                watcher.a.registerOnSharedPreferenceChangeListener(onChange)
                watcher.b.put("AF_INSTALLATION", onChange)
                // Takes the SDK's own UID first and falls back to the stored "AF_INSTALLATION"
                // string. When both are null the read fails, and the listener stays registered
                // with the collector still in place.
                runCatching {
                    val sdk = AppsFlyerLib.getInstance()
                    val id = sdk.getAppsFlyerUID(ctx)
                        ?: (prefs.value as SharedPreferences).getString(
                            "AF_INSTALLATION",
                            null
                        )
                    id ?: throw IllegalArgumentException(
                        "No AttributionId found"
                    )
                }.onSuccess { resolved ->
                    logInternal(
                        "AppsflyerService",
                        "attributionId was read: $resolved"
                    )
                    // Delivers the id once, then empties the shared reference. The registry is
                    // then called with the same key.
                    val sink = pending.element as ((String) -> Any?)?
                    sink?.invoke(resolved)
                    pending.element = null
                    (spp.value as com.appodeal.ads.services.appsflyer.util.d).a("AF_INSTALLATION")
                }
                // Same pattern for conversion data under the "attributionId" key, using the
                // collector built with 1 instead of 0. Here `dm` is also passed to the listener
                // wrapper.
                val conversionCollector = com.appodeal.ads.services.appsflyer.collector.a(cb, 1)
                val conversionPending = Ref.ObjectRef<Any?>()
                conversionPending.element = conversionCollector
                val conversionWatcher = spp.value as com.appodeal.ads.services.appsflyer.util.d
                val onConversionChange = com.appodeal.ads.services.appsflyer.util.c(
                    "attributionId",
                    com.appodeal.ads.services.appsflyer.util.a(dm, conversionPending),
                    conversionWatcher
                )
                conversionWatcher.a.registerOnSharedPreferenceChangeListener(onConversionChange)
                conversionWatcher.b.put("attributionId", onConversionChange)
                // A missing "attributionId" string fails the read. A blank or malformed JSON
                // string does not fail it: it leaves `dict` null, and that null is passed to
                // `toMap`.
                runCatching {
                    val node = prefs.value as SharedPreferences
                    val raw = node.getString(
                        "attributionId", null
                    )
                    val json = raw ?: throw IllegalArgumentException(
                        "No ConversionData found"
                    )
                    var dict: JSONObject? = null
                    if (!json.isBlank()) {
                        dict = try {
                            JSONObject(json)
                        } catch (ignored: Exception) {
                            null
                        }
                    }
                    dict.toMap()
                }.onSuccess { resolved ->
                    logInternal(
                        "AppsflyerService",
                        "conversionData was read: $resolved"
                    )
                    // Delivers the map once, then empties the reference and calls the registry
                    // with "attributionId", mirroring the id path above.
                    val sink = conversionPending.element as ((Map<*, *>) -> Any?)?
                    sink?.invoke(resolved)
                    conversionPending.element = null
                    (spp.value as com.appodeal.ads.services.appsflyer.util.d).a("attributionId")
                }
                return Unit
            }

            27 -> {
                ResultUtils.throwOnFailure(result)
                val ds = receiver as com.appodeal.ads.storage.j
                // Clearing and writing in one editor replaces the whole CampaignFrequency store.
                // SharedPreferences applies `clear` before the puts, so keys missing from the JSON
                // are removed.
                val editor = ds.b(com.appodeal.ads.storage.c.CampaignFrequency).edit()
                editor.clear()
                val params = argument as JSONObject
                val keys = params.keys()
                // Each JSON value is stored with `putString` after being read through `getString`.
                while (keys.hasNext()) {
                    val key = keys.next()
                    editor.putString(key, params.getString(key))
                }
                editor.apply()
                return Unit
            }

            28 -> {
                ResultUtils.throwOnFailure(result)
                val ds = receiver as com.appodeal.ads.storage.j
                val sessions = argument as com.appodeal.ads.utils.session.b
                // Five session fields are written to the Default store in one editor. `apply`
                // commits them together in memory and writes to disk in the background.
                ds.b(com.appodeal.ads.storage.c.Default).edit()
                    .putString("session_uuid", sessions.b)
                    .putLong("session_uptime", sessions.e)
                    .putLong("session_uptime_m", sessions.f)
                    .putLong("session_start_ts", sessions.c)
                    .putLong("session_start_ts_m", sessions.d)
                    .apply()
                return Unit
            }

            else -> {
                ResultUtils.throwOnFailure(result)
                // Reads the current set of lifecycle callbacks from the observable state, once,
                // before dispatching.
                val container = ((receiver as com.appodeal.ads.adapters.applovin_max.mediation.amazon.f).c_3 as ObservableState)
                    .value as Set<ActivityProvider.LifecycleCallback>
                // Each matching state is delivered to every callback in the set. The activity
                // comes from `state.activity.get()` and may be null. Configuration changes pass
                // only the new configuration.
                when (val state = argument as ActivityProvider.State) {
                    is ActivityProvider.State.Destroyed -> for (callback in container) {
                        callback.onActivityDestroyed(
                            state.activity
                                .get() as Activity?
                        )
                    }

                    is ActivityProvider.State.Paused -> for (callback in container) {
                        callback.onActivityPaused(
                            state.activity
                                .get() as Activity?
                        )
                    }

                    is ActivityProvider.State.Resumed -> for (callback in container) {
                        callback.onActivityResumed(
                            state.activity
                                .get() as Activity?
                        )
                    }

                    is ActivityProvider.State.ConfigurationChanged -> for (callback in container) {
                        callback.onAppConfigurationChanged(
                            state.newConfig
                        )
                    }

                    else -> {
                        // A state outside the four handled ones is reported through
                        // `SourceErrorLogger.fail`. The branch then returns null instead of Unit,
                        // and no callback is called.
                        SourceErrorLogger.fail()
                        return null
                    }
                }
                return Unit
            }
        }
    }
}
