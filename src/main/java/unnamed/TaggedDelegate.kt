package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaCodec
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowInsetsController
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import coil.memory.MemoryCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.obvolix.caloriecount.R
import com.obvolix.caloriefree.GraphicAdActivity
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import com.google.common.io.BaseEncoding
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class TaggedDelegate(
    @JvmField val delegate: Any?,
    @JvmField val kind: Int
) : AdListener, SegmentIndex, InterstitialCallbacks, AsyncTransform, FutureResolver, CueParser, MraidViewListener,
    CodecInputQueue, ImageReaderSource, ResultCallback, ClickVerificationListener, LineClickListener, AdLoadListener,
    BillingClientStateListener, AdExpiryListener {

    /**
     * Picks the delegate by kind. Kind 11 gives the scanner that parse uses, and kind 18 gives the
     * collector that addIf uses. Kind 8 may give null if the quirk is not registered.
     */
    constructor(kind: Int) : this(
        when (kind) {
            8 -> {
                QuirkRegistry.quirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
            }
            11 -> {
                ByteScanner()
            }
            18 -> {
                FlagCollector(0)
            }
            else -> {
                GrowableBuffer(10)
            }
        },
        kind
    )

    /**
     * Copies the list into a String array for kind 3, which toString prints as pairs.
     */
    constructor(params: AdParams) : this(params.b.let { it.toArray(arrayOfNulls<String>(it.size)) }, 3)

    constructor(context: Context) : this(LazyFactory.create(LazyMode.NONE, DeferredAction(context, 3)), 6)

    constructor(function: () -> Any?) : this(function, 20)

    constructor(imageLoader: ImageLoaderCore, validator: RequestValidator) : this(imageLoader, 10)

    /**
     * API 30 and later use the platform insets controller for this view. Older versions use the
     * legacy helper.
     */
    constructor(rootView: View) : this(
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                InsetsControllerApi30(rootView, 24).also { helper ->
                    helper.view = rootView
                }
            }
            else -> {
                InsetsControllerLegacy(rootView, 24)
            }
        },
        25
    )

    constructor(window: WindowInsetsController) : this(
        InsetsControllerApi30(null, 24).also { helper ->
            helper.insetsController = window
        },
        25
    )

    companion object {
        @JvmStatic
        fun wrapFrame(image: ImageFrame?): SizedImageProxy? {
            if (image == null) return null

            return SizedImageProxy(
                image,
                Size(image.getWidth(), image.getHeight()),
                FrameInfo(TimestampedTag(null, TagBundle.EMPTY, image.imageInfo().getTimestamp()))
            )
        }

        @JvmStatic
        fun newResult(
            chain: InterceptorChain?,
            request: LoadRequest,
            key: MemoryCache.Key?,
            value: CachedImage
        ): LoadSuccess {
            val bitmap = value.bitmap
            val resources: Resources = request.context.resources
            val drawable = BitmapDrawable(resources, bitmap)
            val extras = value.extras
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            // A missing or non-Boolean extra counts as not sampled.
            val isSampled = (extras["coil#is_sampled"] as? Boolean) ?: false
            // With no chain, the placeholder is reported as not cached.
            val isPlaceholderCached = chain != null && chain.isPlaceholderCached
            // data source 1: memory cache
            return LoadSuccess(drawable, request, 1, key, diskCacheKey, isSampled, isPlaceholderCached)
        }
    }

    override fun clearOnImageAvailableListener() {
        (delegate as PlatformImageReader).clearOnImageAvailableListener()
    }

    /**
     * The error is dispatched only if markLoaded(false) accepts the transition. Otherwise this
     * callback is ignored.
     */
    override fun onAdLoadFailed(o: Any, error: AdError) {
        (o as AdUnit).let { _ ->
            (delegate as AdListenerBridge).let { manager ->
                if (!manager.state.markLoaded(false))
                    return
                UiThread.post(ErrorTask(manager, error, 1))
            }
        }
    }

    override fun onResized(view: MraidView) {
    }

    /**
     * Walks the top-level boxes in buffer[offset, offset + count). Each box starts with an 8-byte
     * header: a 4-byte size that includes the header, then a 4-byte type. Boxes other than "vttc"
     * are skipped whole, and each "vttc" box yields exactly one cue. An empty range produces an
     * empty cue list.
     */
    override fun parse(buffer: ByteArray, offset: Int, count: Int, options: ParseOptions, output: CueConsumer) {
        val search = delegate as ByteScanner
        // The limit is set to offset + count so that bytesLeft() stops at the end of this sample,
        // not at the end of the array.
        search.reset(buffer, offset + count)
        search.setPosition(offset)
        var remainingCount: Int
        val cues = ArrayList<TextCue>()
        while (search.bytesLeft() > 0) {
            // Fewer than 8 bytes left means a truncated header, and checkArgument throws rather
            // than reading past the limit.
            Checks.checkArgument(
                search.bytesLeft() >= 8,
                "Incomplete Mp4Webvtt Top Level box header found."
            )
            val atomSize = search.readInt()
            // "vttc" box
            if (search.readInt() == 1987343459) {
                // Example: a "vttc" box of size 30 leaves 22 bytes for children. One child of size
                // 22 uses 8 for its header and 14 for its text, and remainingCount ends at 0.
                remainingCount = atomSize - 8
                var cueText: CharSequence? = null
                var cue: CueBuilder? = null

                while (remainingCount > 0) {
                    Checks.checkArgument(
                        remainingCount >= 8,
                        "Incomplete vtt cue box header found."
                    )
                    val boxSize = search.readInt()
                    val boxType = search.readInt()

                    remainingCount -= 8
                    val encodedTextSize = boxSize - 8

                    // The text is decoded from the current position before skipBytes moves past
                    // it, so these two steps cannot be swapped.
                    val cueTextString =
                        String(
                            search.data,
                            search.position,
                            encodedTextSize,
                            StandardCharsets.UTF_8
                        )

                    search.skipBytes(encodedTextSize)
                    remainingCount -= encodedTextSize

                    // "sttg" holds cue settings, "payl" holds cue text
                    if (boxType == 1937011815) {
                        cue = CueInfoBuilder().also { builder ->
                            VttCueParser.parseCueSettingsList(cueTextString, builder)
                        }.toCueBuilder()
                    } else {
                        if (boxType == 1885436268) {
                            cueText = VttCueParser.parseCueText(
                                null,
                                cueTextString.trim { it <= ' ' },
                                Collections.emptyList()
                            )
                        }
                    }
                }

                if (cueText == null) cueText = ""

                // Without an "sttg" child a default builder is used. Either way the cue always
                // gets text, empty when no "payl" child was present.
                cues.add(cue?.apply {
                    text = cueText
                }?.build() ?: CueInfoBuilder().let {
                    it.text = cueText
                    it.toCueBuilder().build()
                })
            } else {
                remainingCount = atomSize - 8
                search.skipBytes(remainingCount)
            }
        }
        output.accept(TimedCues(cues, -9223372036854775807L, -9223372036854775807L))
    }

    /**
     * Stops tracking first. Only the first close reports event 11 and posts the lifecycle task,
     * because the compareAndSet on closed admits one caller. The state change is posted whenever
     * markFinished(false) succeeds.
     */
    override fun onAdClosed(o: Any) {
        (o as AdUnit).let { _ ->
            (delegate as AdListenerBridge).let {
                it.tracker.stop()
                val params = it.state
                if (params.markFinished(false)) {
                    UiThread.post(StateChangeTask(it))
                }

                val isFirstClose = (params.closed as AtomicBoolean).compareAndSet(false, true)
                if (isFirstClose) params.report(11)
                if (!isFirstClose) return

                UiThread.post(
                    LifecycleTask(
                        it,
                        0
                    )
                )
            }
        }
    }

    /**
     * isShown is set before the callback, so the callback sees the ad as shown.
     */
    override fun onShown(view: MraidView) {
        AdLog.debug("MraidInterstitial", "ViewListener - onShown")
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            listener.isShown.set(true)
            val callback = listener.callback
            callback?.onShown(listener)
        }
    }

    /**
     * Show failures are posted with no state gate, so each call dispatches.
     */
    override fun onAdShowFailed(o: Any, error: AdError) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                UiThread.post(ErrorTask(manager, error, 0))
            }
        }
    }

    /**
     * Event 8 is reported only for the first click, but every click is still dispatched to the UI
     * thread.
     */
    override fun onAdClicked(o: Any, click: ClickInfo) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                manager.state.let { params ->
                    if ((params.clicked as AtomicBoolean).compareAndSet(false, true))
                        params.report(8)
                }
                UiThread.post(DispatchTask(2, manager, click))
            }
        }
    }

    /**
     * finishClick runs whether or not the click was verified. Only a verified click forwards its
     * URL.
     */
    override fun onClickVerified(o: Any) {
        (o as ClickVerification).let {
            (delegate as AdProcessHost).let { creator ->
                if (it.isVerified) creator.adProcessCallback.processClickVerified(it.clickUrl)
                AdProcessHost.finishClick(creator)
            }
        }
    }

    override fun onOpenPrivacySheet(view: MraidView, params: PrivacySheetParams) {
        AdLog.debug("MraidInterstitial", "ViewListener - onOpenPrivacySheet (%s)", params.toString())
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onOpenPrivacySheet(listener, params)
        }
    }

    /**
     * Rewards arriving after the state is marked destroyed are dropped.
     */
    override fun onAdRewarded(o: Any, reward: Reward, source: RewardSource) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if ((manager.state.destroyed as AtomicBoolean).get())
                    return@let
                UiThread.post(PayloadTask(9, manager, reward, source))
            }
        }
    }

    fun addIf(flag: Int, condition: Boolean) {
        val collector = delegate as FlagCollector
        if (condition) {
            collector.add(flag)
        }
    }

    /**
     * markAccessed and the lookup run under the registry's lock, so they happen together. Returns
     * null when no entry has the config's id.
     */
    fun findSessionHandle(): SessionHandle? {
        val controller = delegate as SessionController
        val handle = controller.registry as SessionRegistry
        val entry: SessionEntry? = synchronized(handle) {
            controller.markAccessed(true)
            handle.find((controller.config as SessionConfig).id)
        }
        return if (entry != null) SessionHandle(entry) else null
    }

    /**
     * Each call reloads the whole table and takes the first partner with a matching id. If none
     * matches, partnerName is left unchanged.
     */
    fun fillPartnerName(record: PartnerRecord) {
        val iterator = loadPartners().iterator()
        while (iterator.hasNext()) {
            val partner = iterator.next()
            if (record.partnerId != partner.uniqueId) {
                continue
            }
            // When both given and family are empty, the stored name is used instead of the display
            // name.
            val name = if (partner.given.length == 0 && partner.family.length == 0) {
                partner.name
            } else {
                partner.displayName()
            }
            record.partnerName = name
            break
        }
    }

    fun fillPartnerNames(records: ArrayList<PartnerRecord>) {
        for (record in records) {
            fillPartnerName(record)
        }
    }

    /**
     * Deletes every row carrying this UniqueId. Synchronized on this instance only.
     */
    @Synchronized
    fun deletePartner(partner: Partner) {
        (delegate as PartnersDatabase).writableDatabase
            .delete("Partners", "UniqueId = ?", arrayOf(partner.uniqueId))
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    fun loadPartners(): ArrayList<Partner> {
        val partners = ArrayList<Partner>()
        val cursor: Cursor = (delegate as PartnersDatabase).readableDatabase
            .query("Partners", CommonUtils.PARTNER_COLUMNS, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val partner = Partner()
                val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                val given = cursor.getString(cursor.getColumnIndexOrThrow("Given"))
                val family = cursor.getString(cursor.getColumnIndexOrThrow("Family"))
                val document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
                val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"))
                val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
                partner.name = name
                partner.given = given
                partner.family = family
                partner.document = document
                partner.uniqueId = uniqueId
                partner.action = action
                partner.itemType = 101
                // action 2 marks a removed partner
                if (action != 2) {
                    partners.add(partner)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return partners
    }

    fun getCacheValue(request: LoadRequest, key: MemoryCache.Key, size: ScaledSize, scale: Int): CachedImage? {
        if (CachePolicies.isReadEnabled(request.memoryCachePolicy)) {
            val cache = (delegate as ImageLoaderCore).memoryCacheLazy.value as ImageMemoryCache?
            var value: CachedImage? = null
            if (cache != null) {
                // The strong cache is checked first. The weak cache is searched only on a miss,
                // and only while holding its lock.
                value = cache.strongCache.get(key)
                if (value == null) {
                    val weakCache = cache.weakCache
                    synchronized(weakCache) {
                        val entries = (weakCache.entries as LinkedHashMap<Any?, Any?>)[key] as ArrayList<*>?
                        if (entries != null) {
                            val count = entries.size
                            var index = 0
                            // Takes the first weak entry whose bitmap has not been collected.
                            // Collected entries are passed over.
                            while (index < count) {
                                val entry = entries[index] as WeakEntry
                                val bitmap = entry.bitmap.get() as Bitmap?
                                value = if (bitmap != null) CachedImage(bitmap, entry.extras) else null
                                if (value != null) break
                                index++
                            }
                            // periodically drop entries whose bitmaps were collected
                            if (weakCache.operationsSinceCleanUp++ >= 10) {
                                weakCache.cleanUp()
                            }
                        }
                    }
                }
            }
            // A cached bitmap is returned only if it passes every check. Its config must suit the
            // request's hardware rule, with a null config checked as ARGB_8888. An ORIGINAL size
            // request needs an unsampled bitmap. A key made with transformations needs the exact
            // same size string. Any other request is checked against the target dimensions.
            val cached = value
            if (cached != null) {
                val bitmap = cached.bitmap
                val config = bitmap.config
                val isValid: Boolean
                if (!RequestValidator.isConfigValidForHardware(request, config ?: Bitmap.Config.ARGB_8888)) {
                    isValid = false
                } else {
                    val isSampled = (cached.extras["coil#is_sampled"] as? Boolean) ?: false
                    if (size == ScaledSize.ORIGINAL) {
                        isValid = !isSampled
                    } else {
                        val transformationSize = key.extras["coil#transformation_size"] as String?
                        if (transformationSize != null) {
                            isValid = transformationSize == size.toString()
                        } else {
                            val width = bitmap.width
                            val height = bitmap.height
                            val widthDimension = size.width
                            // A dimension that is not given in pixels becomes Int.MAX_VALUE, which
                            // the exact check below treats as matching any bitmap size.
                            val targetWidth =
                                if (widthDimension is PixelDimension) widthDimension.px else Int.MAX_VALUE
                            val heightDimension = size.height
                            val targetHeight =
                                if (heightDimension is PixelDimension) heightDimension.px else Int.MAX_VALUE
                            val multiplier =
                                ScaleMath.computeSizeMultiplier(width, height, targetWidth, targetHeight, scale)
                            val allowInexact = RequestFlags.allowInexactSize(request)
                            // In inexact mode the multiplier is capped at 1.0, so only downscaling
                            // counts. The bitmap fits if either scaled side lands within 1 px of
                            // its target. Example: a 200x100 bitmap with multiplier 0.5 and a
                            // 100x80 target scales to a width of 100, so it fits. In exact mode
                            // both sides must be within 1 px unless the target side is unbounded.
                            val fits = if (allowInexact) {
                                val downsample = if (multiplier > 1.0) 1.0 else multiplier
                                Math.abs(targetWidth - width * downsample) <= 1.0 ||
                                    Math.abs(targetHeight - downsample * height) <= 1.0
                            } else {
                                (targetWidth == Int.MIN_VALUE || targetWidth == Int.MAX_VALUE ||
                                    Math.abs(targetWidth - width) <= 1) &&
                                    (targetHeight == Int.MIN_VALUE || targetHeight == Int.MAX_VALUE ||
                                        Math.abs(targetHeight - height) <= 1)
                            }
                            // A bitmap that does not fit is still accepted when no scaling is
                            // needed or inexact sizes are allowed. A sampled bitmap that would
                            // need upscaling (multiplier > 1) is always rejected.
                            isValid = fits ||
                                ((multiplier == 1.0 || allowInexact) && (!(multiplier > 1.0) || !isSampled))
                        }
                    }
                }
                if (isValid) {
                    return cached
                }
            }
        }
        return null
    }

    /**
     * Builds the key from the first registered keyer whose class accepts the data. Returns null
     * when no keyer matches, so the request is not memory-cached.
     */
    fun newCacheKey(
        request: LoadRequest,
        data: Any,
        options: RequestOptions,
        eventListener: LoadEventListener?
    ): MemoryCache.Key? {
        val transformations = request.transformations
        val keyers = (delegate as ImageLoaderCore).components.keyers
        val size = keyers.size
        var index = 0
        var baseKey: String? = null
        while (index < size) {
            val pair = keyers[index] as Pair<*, *>
            val keyer = pair.component1() as CacheKeyer
            if ((pair.component2() as Class<*>).isAssignableFrom(data.javaClass)) {
                when (keyer.type) {
                    0 -> {
                        val file = data as File
                        // Adding the file's last-modified time changes the key when the file is
                        // rewritten at the same path.
                        baseKey = file.path + ":" + file.lastModified()
                    }
                    else -> {
                        val uri = data as Uri
                        baseKey = if (uri.scheme == "android.resource") {
                            val configuration: Configuration = options.context.resources.configuration
                            // resources may differ between night and day mode
                            uri.toString() + "-" + (configuration.uiMode and 0x30)
                        } else {
                            uri.toString()
                        }
                    }
                }
                if (baseKey != null) {
                    break
                }
            }
            index++
        }
        if (baseKey == null) {
            return null
        }
        val parameterEntries = request.parameters.entryMap
        val extras: Map<String, String>
        if (parameterEntries.isEmpty()) {
            extras = emptyMap()
        } else {
            extras = LinkedHashMap<String, String>()
            val iterator = parameterEntries.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                Unreachable.raise()
                return null
            }
        }
        // With no transformations and no parameters, the key carries only the base string.
        if (transformations.isEmpty() && extras.isEmpty()) {
            return MemoryCache.Key(baseKey, emptyMap())
        }
        val keyExtras = extras.toMutableMap()
        if (!transformations.isEmpty()) {
            if (transformations.size > 0) {
                Unreachable.raise()
                return null
            }
            keyExtras["coil#transformation_size"] = options.size.toString()
        }
        return MemoryCache.Key(baseKey, keyExtras)
    }

    /**
     * Updates every row with the same Name, and inserts only when no row matched. An empty
     * uniqueId is left out of the update, so an existing UniqueId is kept. The insert always
     * writes it.
     */
    fun savePartner(partner: Partner) {
        val helper: SQLiteOpenHelper = delegate as PartnersDatabase
        val values = ContentValues()
        values.put("Name", partner.name)
        values.put("Given", partner.given)
        values.put("Family", partner.family)
        values.put("Document", partner.document)
        if (partner.uniqueId.length > 0) {
            values.put("UniqueId", partner.uniqueId)
        }
        if (helper.writableDatabase.update("Partners", values, "Name = ?", arrayOf(partner.name)) == 0) {
            val insertValues = ContentValues()
            insertValues.put("Name", partner.name)
            insertValues.put("Given", partner.given)
            insertValues.put("Family", partner.family)
            insertValues.put("Document", partner.document)
            insertValues.put("UniqueId", partner.uniqueId)
            helper.writableDatabase.insert("Partners", null, insertValues)
        }
    }

    /**
     * With a payload, the call switches to GET and appends the payload to the path as a query
     * string in standard base64 with padding.
     */
    fun writeHeaders(headers: HeaderBlock, payload: ByteArray?) {
        TraceMarker.startTask()
        val stream = delegate as ClientStream
        var path = "/" + stream.method.fullMethodName
        if (payload != null) {
            stream.useGet = true
            path = path + "?" + BaseEncoding.base64().encode(payload)
        }
        // Marking the stream ready must hold the transport state's lock.
        synchronized(stream.state.lock) {
            TransportState.streamReady(stream.state, headers, path)
        }
    }

    /**
     * The input always starts at offset 0 of the buffer.
     */
    override fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (delegate as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun apply(o: Any?): ListenableFuture<*> {
        return (delegate as Transform).let {
            CommonUtils.immediateFuture(it.apply(o))
        }
    }

    /**
     * Allows a single completer. A second call fails checkState. The returned string only labels
     * the future.
     */
    override fun attachCompleter(completer: FutureCompleter): Any {
        return (delegate as CombinedFuture).let {
            Checks.checkState(
                "The result can only set once!",
                it.completer == null
            )
            it.completer = completer
            "ListFuture[$this]"
        }
    }

    override fun close() {
        (delegate as PlatformImageReader).close()
    }

    override fun onAdShown(o: Any) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if (!manager.state.markShown()) {
                    return@let
                }
                UiThread.post(StateChangeTask(manager))
            }
        }
    }

    override fun getImageFormat(): Int {
        return (delegate as PlatformImageReader).getImageFormat()
    }

    override fun onAdFinished(o: Any) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if (!manager.state.markFinished(false)) {
                    return@let
                }
                UiThread.post(StateChangeTask(manager))
            }
        }
    }

    override fun flush() {
    }

    override fun queueSecureInputBuffer(index: Int, info: CryptoInfoHolder, presentationTimeUs: Long, flags: Int) {
        (delegate as MediaCodec).queueSecureInputBuffer(index, 0, info.cryptoInfo, presentationTimeUs, flags)
    }

    /**
     * Describes a single segment, numbered 0, whose duration is the second argument.
     */
    override fun getAvailableSegmentCount(l: Long, l2: Long): Long = 1

    override fun getDurationUs(j: Long, j2: Long): Long = j2

    override fun getFirstAvailableSegmentNum(l: Long, l2: Long): Long = 0

    override fun getFirstSegmentNum(): Long = 0

    override fun getHeight(): Int = (delegate as PlatformImageReader).height

    override fun getNextSegmentAvailableTimeUs(l: Long, l2: Long): Long = -9223372036854775807L

    override fun getSegmentCount(j: Long): Long {
        return 1
    }

    override fun getSegmentNum(l: Long, l2: Long): Long = 0

    override fun getSegmentUrl(l: Long): SegmentUrl {
        return delegate as SegmentUrl
    }

    override fun getSurface(): Surface {
        return (delegate as PlatformImageReader).surface
    }

    override fun getTimeUs(j: Long): Long = 0

    override fun getWidth(): Int = (delegate as PlatformImageReader).width

    override fun onAdCompleted(o: Any) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if (!manager.state.markFinished(true)) {
                    return@let
                }
                UiThread.post(StateChangeTask(manager))
            }
        }
    }

    /**
     * isLoaded is set before the callback runs.
     */
    override fun onLoaded(view: MraidView) {
        AdLog.debug("MraidInterstitial", "ViewListener - onLoaded")
        delegate.let { delegate ->
            delegate as MraidInterstitialAd
            delegate.isLoaded = true
            delegate.callback?.onLoaded(delegate)
        }
    }

    override fun isExplicit(): Boolean {
        return true
    }

    override fun onCalendarEvent(view: MraidView, s: String, action: ActionCallback) {
        AdLog.debug("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", s)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onCalendarEvent(listener, s, action)
        }
    }

    override fun onOpenBrowser(view: MraidView, s: String, action: ActionCallback) {
        AdLog.debug("MraidInterstitial", "ViewListener - onOpenBrowser (%s)", s)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onOpenBrowser(listener, s, action)
        }
    }

    override fun reset() {
    }

    /**
     * The view is released and the flags are updated before listeners are told, so they see the ad
     * as failed and not loaded.
     */
    override fun onShowFailed(view: MraidView, error: MraidError) {
        AdLog.debug("MraidInterstitial", "ViewListener - onShowFailed (%s)", error)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            MraidInterstitialAd.releaseView(listener)
            listener.isLoaded = false
            listener.isFailed = true
            listener.notifyShowFailed(error)
        }
    }

    override fun onExpired(view: MraidView, error: MraidError) {
        AdLog.debug("MraidInterstitial", "ViewListener - onExpired (%s)", error)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onExpired(listener, error)
        }
    }

    override fun getMaxImages(): Int {
        return (delegate as PlatformImageReader).getMaxImages()
    }

    /**
     * The compareAndSet on expired makes the report and the lifecycle post happen at most once.
     */
    override fun onAdExpired(o: Any) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                val params = manager.state
                val isFirstExpiry = (params.expired as AtomicBoolean).compareAndSet(false, true)
                if (isFirstExpiry) params.report(12)
                if (!isFirstExpiry) return
                UiThread.post(LifecycleTask(manager, 2))
            }
        }
    }

    /**
     * Stores the loaded ad under its key id, replacing any ad already stored for that id.
     */
    override fun onAdLoaded() {
        delegate.let { delegate ->
            delegate as PendingLoad
            val registry = delegate.registry as LoadRegistry
            (registry.loaded as ConcurrentHashMap<Any?, Any?>)
                .put((delegate.key as LoadKey).id, delegate.ad as LoadedAd)
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * Work starts only on an OK response. Other codes and disconnects are ignored.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        billingResult.let {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                CoroutineBuilders.launchDefault(
                    Scopes.scopeOf(MainDispatcherHolder.dispatcher),
                    null,
                    null,
                    SuspendTask(delegate as SubscriptionAdFragment, null, 6),
                    3
                )
            }
        }
    }

    /**
     * Only kind 5 reacts to failure, by closing the image. onSuccess does nothing for kind 5 and
     * runs the task for every other kind.
     */
    override fun onFailure(error: Throwable) {
        when (kind) {
            5 -> (delegate as PendingImage).close()
            else -> {
            }
        }
    }

    override fun onInterstitialClicked() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onInterstitialExpired() {
    }

    override fun onInterstitialFailedToLoad() {
    }

    /**
     * Shows the interstitial as soon as it loads and stores the show time in epoch milliseconds
     * under "interstitial".
     */
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        val activity = delegate as GraphicAdActivity
        Appodeal.show(activity, Appodeal.INTERSTITIAL)
        activity.prefs.edit {
            putLong("interstitial", Calendar.getInstance().timeInMillis)
        }
    }

    override fun onInterstitialShowFailed() {
    }

    override fun onInterstitialShown() {
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            5 -> {
            }
            else -> (delegate as CompletionTask).run()
        }
    }

    override fun onPlayVideo(view: MraidView, s: String) {
        AdLog.debug("MraidInterstitial", "ViewListener - onPlayVideo (%s)", s)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onPlayVideo(listener, s)
        }
    }

    /**
     * isClosed is set and the view is released on every call. The callback and the optional
     * destroy run only once, guarded by closeNotified.
     */
    override fun onClose(view: MraidView) {
        AdLog.debug("MraidInterstitial", "ViewListener - onClose")
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            listener.isClosed.set(true)
            MraidInterstitialAd.releaseView(listener)
            if (!listener.closeNotified) {
                listener.closeNotified = true
                val listenerCopy = listener.callback
                listenerCopy?.onClose(listener)
                if (listener.destroyOnClose) listener.destroy()
            }
        }
    }

    override fun onLoadFailed(view: MraidView, error: MraidError) {
        AdLog.debug("MraidInterstitial", "ViewListener - onLoadFailed (%s)", error)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            MraidInterstitialAd.releaseView(listener)
            listener.isLoaded = false
            listener.isFailed = true
            val callback = listener.callback
            callback?.onLoadFailed(listener, error)
        }
    }

    override fun onPrivacySheetRequested(o: Any, params: PrivacySheetParams) {
        (o as AdUnit).let { _ ->
            (delegate as AdListenerBridge).let { manager ->
                UiThread.post(DispatchTask(4, manager, params))
            }
        }
    }

    override fun setParameters(bundle: Bundle) {
        (delegate as MediaCodec).setParameters(bundle)
    }

    override fun shutdown() {
    }

    override fun start() {
    }

    override fun onSaveCalendarEvent(view: MraidView, s: String, action: ActionCallback) {
        AdLog.debug("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", s)
        delegate.let { delegate ->
            val listener = delegate as MraidInterstitialAd
            val callback = listener.callback
            callback?.onSaveCalendarEvent(listener, s, action)
        }
    }

    /**
     * For kind 3 the array holds alternating names and values, printed one "name: value" per line.
     * Example: ["a","1","b","2"] gives "a: 1\nb: 2\n". An odd trailing element is dropped by size
     * / 2.
     */
    override fun toString(): String {
        when (kind) {
            3 ->
                return StringBuilder().also { builder ->
                    (delegate as Array<String?>).let { array ->
                        for (i in 0 until array.size / 2) {
                            builder.append(
                                "${
                                    array.getOrElse(i * 2) { null as String? }
                                }: ${
                                    array.getOrElse(i * 2 + 1) { null as String? }
                                }"
                            ).apply {
                                append("\n")
                            }
                        }
                        return builder.toString()
                    }
                }.toString()
            else -> return super.toString()
        }
    }

    override fun setOnImageAvailableListener(listener: FrameAvailableListener?, executor: Executor?) {
        (delegate as PlatformImageReader).setOnImageAvailableListener(
            ListenerAdapter(
                22, this, listener
            ), executor
        )
    }

    override fun onLineClick(map: HashMap<*, *>, key: Int) {
        val fragment = delegate as NormSettingsFragment
        when (key) {
            R.id.genderLine -> {
                val norm = fragment.norm().calculator.calculateNorm(fragment.profile())
                fragment.norm().calorieNorm = norm
                // Toggles the gender between 0 and 1. For example 1 becomes (1 + 1) % 2 = 0.
                fragment.profile().gender = (fragment.profile().gender + 1) % 2
                fragment.mifflinFormulaLayout.setGenderLine(fragment.profile())
                fragment.updateNormViews(norm)
                fragment.updateMacroViews(norm)
                fragment.repository().preferences.saveGender(fragment.profile().gender)
            }
            R.id.birthdayLine -> {
                CustomDatePickerDialog().apply {
                    arguments = Bundle()
                }.let {
                    it.setTargetFragment(fragment, 200)
                    it.show(fragment.requireFragmentManager(), "custom.date.picker.dialog")
                }
            }
            R.id.heightLine -> {
                UserHeightDialog().let {
                    it.setTargetFragment(fragment, 210)
                    it.show(fragment.requireFragmentManager(), "user.height.dialog")
                }
            }
            R.id.weightLine -> {
                Bundle().let {
                    UserWeightDialog().apply {
                        arguments =
                            it.also { bundle ->
                                bundle.putInt("bundle.mode", 0)
                            }
                    }
                }.let {
                    it.requireArguments().putInt("bundle.mode", 0)
                    it.setTargetFragment(fragment, 220)
                    it.show(fragment.requireFragmentManager(), "user.weight.dialog")
                }
            }
            R.id.normLine -> {
                val norma = fragment.norm().calorieNorm
                val timeInMillis = Calendar.getInstance().timeInMillis
                val preferences = fragment.repository().preferences
                val cursor = preferences.helper.readableDatabase.query(
                    "Preferences",
                    PreferenceColumns.ALL,
                    "Type = ? AND Name = ?",
                    arrayOf("Integer", "calorie.norm.dialog.layout.mode"),
                    null,
                    null,
                    null
                )
                // A missing row, a null value or a non-numeric value all fall back to mode 1.
                val layoutMode = if (cursor.moveToFirst()) {
                    val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
                    (value ?: "").toIntOrNull() ?: 1
                } else {
                    1
                }
                cursor.close()
                val color = fragment.interfaceColor()
                // layout mode 1 is the keyboard input, any other value the picker
                if (layoutMode == 1) {
                    val dialog = CalorieNormKeyboardDialog.newInstance(norma, color, timeInMillis)
                    dialog.setTargetFragment(fragment, 230)
                    dialog.show(fragment.requireFragmentManager(), "norma.calorie.keyboard.dialog")
                } else {
                    val dialog = CalorieNormPickerDialog.newInstance(norma, color, timeInMillis)
                    dialog.setTargetFragment(fragment, 230)
                    dialog.show(fragment.requireFragmentManager(), "norma.calorie.picker.dialog")
                }
            }
            R.id.normReset -> {
                fragment.resetNorm(fragment.norm().calorieNorm)
            }
            // The list id is passed only when the norm came from the list, that entry still
            // exists, and its calories still equal the current norm. Otherwise -1.
            R.id.normList -> {
                val day =
                    if (fragment.norm().isFromList() &&
                        fragment.repository().schedules.hasNorm(fragment.norm().listId)
                    ) {
                        val saved = fragment.repository().schedules.getNorm(fragment.norm().listId)
                        if (fragment.norm().calorieNorm == saved.calorieNorm)
                            fragment.norm().listId
                        else
                            -1
                    } else {
                        -1
                    }
                fragment.showNormList(day)
            }
            R.id.normSchedule -> {
                val color = fragment.interfaceColor()
                val scheduleFragment: Fragment = NormScheduleFragment()
                val bundle = Bundle()
                bundle.putInt("extra.interface.color", color)
                scheduleFragment.arguments = bundle
                scheduleFragment.setTargetFragment(fragment, 260)
                val arguments: BaseBundle = scheduleFragment.arguments!!
                arguments.putInt("extra.interface.color", fragment.interfaceColor())
                // Added on top of the container and put on the back stack, so Back removes the
                // schedule fragment.
                fragment.fragmentManager!!.beginTransaction().apply {
                    setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                    add(R.id.fragmentContainer, scheduleFragment, "norm.schedule.fragment")
                    addToBackStack("norm.schedule.fragment")
                    commit()
                }
            }
            R.id.proteinNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().proteinPercent
                )
                // The three nutrient lines share request code 240. The second argument tells them
                // apart: 0 protein, 1 fat, 2 carbohydrate.
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.PROTEIN_KCAL.toFloat(),
                    0,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
            R.id.fatNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().fatPercent
                )
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.FAT_KCAL.toFloat(),
                    1,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
            R.id.uglevodNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().carbPercent
                )
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.CARB_KCAL.toFloat(),
                    2,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
        }
    }

    /**
     * Tracking events arriving after the state is marked destroyed are dropped.
     */
    override fun onAdTracked(listener: Any, event: TrackingEvent) {
        (listener as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if ((manager.state.destroyed as AtomicBoolean).get())
                    return@let
                UiThread.post(DispatchTask(3, manager, event))
            }
        }
    }

    override fun getCueReplacementBehavior(): Int {
        return 2
    }

    override fun acquireLatestImage(): ImageFrame? = wrapFrame((delegate as PlatformImageReader).acquireLatestImage())

    override fun acquireNextImage(): ImageFrame? = wrapFrame((delegate as PlatformImageReader).acquireNextImage())

    /**
     * Posts the loaded lifecycle task only when markLoaded(true) accepts the transition, so
     * repeated load callbacks post at most once per accepted change.
     */
    override fun onAdLoaded(o: Any) {
        (o as AdUnit).let {
            (delegate as AdListenerBridge).let { manager ->
                if (!manager.state.markLoaded(true))
                    return
                UiThread.post(LifecycleTask(manager, 1))
            }
        }
    }
}
