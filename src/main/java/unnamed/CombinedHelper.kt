package unnamed

import android.animation.Animator
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.cardview.widget.CardView
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import coil.memory.MemoryCache.Key
import com.google.common.collect.ImmutableList
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/**
 * Each constructor fixes the kind and what primary and secondary hold, and each method casts those
 * slots to the types it expects. Calling a method on an instance built by a different constructor
 * fails with a ClassCastException.
 */
@Suppress("TooManyFunctions")
class CombinedHelper : u3, v43, fv5, ew3, sd7, cb1, dj0, a64, tf5, o63, gs7, m25, fb5, ca7, s26 {
    var kind = 0
    var primary: Any? = null
    val secondary: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 23 leaves primary null, so nothing can lock on it. Every other kind gets a fresh
        // private lock object.
        when (kind) {
            23 -> {
                this.secondary = HashMap<Any?, Any?>()
                this.primary = null
            }
            else -> {
                this.primary = Any()
                this.secondary = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(
        value: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.secondary = value
    }

    constructor(
        value: Any?,
        other: Any?,
        flag: Boolean,
        kind: Int,
    ) {
        this.kind = kind
        this.secondary = value
        this.primary = other
    }

    constructor(
        kind: Int,
        first: Any?,
        second: Any?,
    ) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }

    constructor(source: ji7) {
        this.kind = 24
        this.primary = source
        this.secondary = arrayOf("_id", "Name", "Calorie", "NameSearch", "ItemId", "Locale")
    }

    constructor(database: SQLiteDatabase) {
        this.kind = 11
        this.primary = database
        this.secondary = DecimalFormat("0.000000", ih8.m('.'))
    }

    constructor(coordinates: dl4) {
        this.kind = 15
        this.primary = coordinates
        this.secondary = mx5(0)
    }

    constructor(formats: List<*>) {
        this.kind = 28
        this.primary = formats
        // One slot per format, filled in populateCaptionTracks at the matching index.
        this.secondary = arrayOfNulls<u58>(formats.size)
    }

    constructor(cameraId: String) {
        this.kind = 19
        this.primary = go1.a.d(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?
        this.secondary = q33(cameraId, 1)
    }

    constructor(file: File) {
        this.kind = 3
        this.primary = file
        // For example, "cfg/state.xml" gets the backup "cfg/state.xml.bak" in the same directory.
        this.secondary = File(file.path + ".bak")
    }

    constructor(
        maxSize: Int,
        fallbackCache: sr1,
    ) {
        this.kind = 21
        this.primary = fallbackCache
        this.secondary = ss6(maxSize, this)
    }

    constructor(context: Context) : this(context, n80(0.toByte(), 3))

    constructor(stack: gj5) {
        this.kind = 4
        val pool = n80(0.toByte(), 0)
        this.primary = stack
        this.secondary = pool
    }

    constructor(
        context: Context,
        factory: n80,
    ) {
        this.kind = 9
        this.primary = context.applicationContext
        this.secondary = factory
    }

    constructor(
        codec: MediaCodec,
        config: d80?,
    ) {
        this.kind = 26
        this.primary = codec
        this.secondary = config
        // The codec is added to config.c only when there is no loudness controller or the
        // controller accepted it. release() undoes this through d.D for the same kh8.a range.
        if (kh8.a >= 35 && config != null) {
            val l = config.e as LoudnessCodecController?
            if (l == null || l.addMediaCodec(codec)) {
                val bool = (config.c as HashSet<Any?>).add(codec)
                r65.Y(bool)
            }
        }
    }

    constructor(factory: Function1<*, *>) {
        this.kind = 7
        this.primary = factory
        this.secondary = ConcurrentHashMap<Any, Any>()
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        this.kind = 8
        this.primary = cryptoInfo
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    constructor(
        list: ImmutableList<*>,
        values: IntArray,
    ) {
        this.kind = 18
        this.primary = ImmutableList.copyOf(list)
        this.secondary = values
    }

    constructor(viewPager: ViewPager) {
        this.kind = 29
        this.secondary = viewPager
        this.primary = Rect()
    }

    constructor(toolbar: Toolbar) {
        this.kind = 1
        this.primary = toolbar
        this.secondary = toolbar.navigationIcon
        toolbar.navigationContentDescription
    }

    constructor(videoRenderer: g98) {
        this.kind = 27
        this.secondary = videoRenderer
        // Holds a 4-byte scratch buffer that e() reuses to parse each program entry.
        this.primary = rk0(ByteArray(4), 0.toByte(), 4, 2)
    }

    private fun ignoreError(e: Throwable?) {
        Unit
    }

    fun setPaddingInsets(
        leftInset: Int,
        topInset: Int,
        rightInset: Int,
        bottomInset: Int,
    ) {
        val cardView = this.secondary as CardView
        cardView.e.set(leftInset, topInset, rightInset, bottomInset)
        val padding = cardView.d
        // Padding is the card's base padding d plus the insets, which are also kept in e. For
        // example, base left 8 with inset 4 gives 12.
        CardView.a(cardView, padding.left + leftInset, padding.top + topInset, padding.right + rightInset, padding.bottom + bottomInset)
    }

    /**
     * The backup holds the last complete copy while the new one is written. If a backup already
     * exists, the base file is left over from an interrupted write, so the base is deleted rather
     * than renamed.
     */
    @Throws(IOException::class)
    fun startWrite(): br {
        val backupFile = this.secondary as File
        val baseFile = this.primary as File
        if (baseFile.exists()) {
            if (!backupFile.exists()) {
                if (!baseFile.renameTo(backupFile)) {
                    y36.P("AtomicFile", "Couldn't rename file $baseFile to backup file $backupFile")
                }
            } else {
                baseFile.delete()
            }
        }
        // A FileNotFoundException usually means the parent directory is missing. It is created and
        // the open is retried exactly once.
        try {
            return br(baseFile)
        } catch (e: FileNotFoundException) {
            val parentFile = baseFile.parentFile
            if (parentFile == null || !parentFile.mkdirs()) {
                throw IOException(bg1.m(baseFile, "Couldn't create "), e)
            }
            try {
                return br(baseFile)
            } catch (e1: FileNotFoundException) {
                throw IOException(bg1.m(baseFile, "Couldn't create "), e1)
            }
        }
    }

    override fun v(z: z43) {
        val c = this.primary as d83
        (c.h as CopyOnWriteArrayList<z43>).remove(z)
        c.j()
    }

    override fun F(
        z: z43,
        o: Uri,
        p: oj8,
    ) {
        val c2 = this.primary as d83
        val f = c2.f as ft5
        f.p = p
        f.o = o
        d83.e(c2, this.secondary as Context, o)
        (c2.h as CopyOnWriteArrayList<z43>).remove(z)
        c2.j()
    }

    override fun createDataSource(): eb1 = fh1(this.primary as Context, (this.secondary as n80).createDataSource())

    override fun createPlaylistParser(): r76 = bj6((this.primary as a64).createPlaylistParser(), this.secondary as List<*>, false, 13)

    override fun g(
        s: s54,
        k: k54,
    ): r76 = bj6((this.primary as a64).g(s, k), this.secondary as List<*>, false, 13)

    override fun d(
        i: Int,
        i1: if5?,
        u: u25,
        he: he5,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(ag5(this, pair, u, he, 0))
        }
    }

    override fun l(
        i: Int,
        i1: if5?,
        u: u25,
        he: he5,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(ag5(this, pair, u, he, 2))
        }
    }

    override fun o(
        i: Int,
        i1: if5?,
        u: u25,
        he: he5,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(ag5(this, pair, u, he, 1))
        }
    }

    override fun i(
        i: Int,
        i1: if5?,
        u: u25,
        he: he5,
        e: IOException,
        z: Boolean,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(nf5(this, pair, u, he, e, z, 3))
        }
    }

    override fun t(
        i: Int,
        i1: if5?,
        he: he5,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(zf5(this, pair, he, 0))
        }
    }

    override fun u(
        i: Int,
        i1: if5?,
        he: he5,
    ) {
        val pair = resolveMediaPeriodId(i, i1)
        if (pair != null) {
            ((this.secondary as ig5).k as nx7).c(zf5(this, pair, he, 1))
        }
    }

    /**
     * With no period id, the event is kept with a null id. A given id whose d matches no child
     * returns null, and the caller drops the event. For example, itemIndex 2 with c.d 5 gives 7.
     */
    fun resolveMediaPeriodId(itemIndex: Int, a: if5?): Pair<*, *>? {
        val c = this.primary as hg5
        var h: if5? = null
        if (a != null) {
            for (child in c.c as List<*>) {
                if ((child as if5).d == a.d) {
                    tg6.k
                    h = a.a(Pair.create(c.b, a.a))
                    break
                }
            }
            if (h == null) {
                return null
            }
        }
        return Pair.create(itemIndex + c.d, h)
    }

    override fun j(a: q21) {
        val d = this.secondary as y17
        val c = this.primary as l25
        val f = d.f as HashMap<*, *>
        val xb = c.a()
        // Acts only when the map still points at this c. Updates from a replaced entry are
        // ignored.
        if (f[xb3(xb.a, er.b)] === c) {
            val a1 = a.a
            val p = p21.IDLE
            val p1 = p21.TRANSIENT_FAILURE
            if (a1 == p1 || a1 == p) {
                d.e.e()
            }
            if (a1 == p) {
                c.f()
            }
            val w1 = y17.A(c)
            // Once in TRANSIENT_FAILURE, later CONNECTING or IDLE updates are not recorded, so the
            // failure state stays until some other state arrives.
            if (w1.a.a.equals(p1) && (a1.equals(p21.CONNECTING) || a1.equals(p))) {
                return
            }
            w1.a = a
            d.B()
        }
    }

    @Suppress("deprecation")
    override fun onCancel() {
        (this.primary as Animator).end()
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + (this.secondary as androidx.fragment.app.w) + " has been canceled.")
        }
    }

    override fun onSuccess(o: Any?) {
        when (this.kind) {
            5 -> {
                val v = o as Void?
                (this.secondary as mf0).q.remove(this.primary as ak0)
                val b = pe0.B((this.secondary as mf0).M)
                // Carries on only when b is 1, 5 or 6, or 7 with l nonzero. Otherwise the removal
                // above is the only effect.
                if (b != 1 && b != 5) {
                    if (b != 6 && (b != 7 || (this.secondary as mf0).l == 0)) {
                        return
                    }
                    (this.secondary as mf0).v("Camera reopen required. Checking if the current camera can be closed safely.", null)
                }
                // The camera is closed only after the last pending q entry is gone, so a close
                // never cuts off another pending operation.
                if ((this.secondary as mf0).q.isEmpty() && (this.secondary as mf0).k != null) {
                    (this.secondary as mf0).v("closing camera", null)
                    (this.secondary as mf0).k?.close()
                    (this.secondary as mf0).k = null
                }
                return
            }
            else -> {
                val mv = o as mv7
                ((this.secondary as d80).c as nv7).a(mv)
            }
        }
    }

    // Reads a program association table and registers a reader for each listed program map PID.
    override fun e(h: h76) {
        val reader = this.secondary as g98
        val sections = reader.h
        val bits = this.primary as rk0
        // Each t() call consumes a value: the first must be 0 and the second must have its top bit
        // set. Otherwise the whole section is ignored.
        if (h.t() == 0 && (h.t() and 0x80) != 0) {
            h.G(6)
            val programCount = h.a() / 4
            // Each 4-byte entry holds a 16-bit program number, 3 skipped bits and a 13-bit PID.
            // Entries with program number 0 carry no program map PID and are skipped.
            for (index in 0 until programCount) {
                h.e(bits.d, 0, 4)
                bits.r(0)
                val programNumber = bits.i(16)
                bits.u(3)
                if (programNumber == 0) {
                    bits.u(13)
                } else {
                    val pid = bits.i(13)
                    // A PID that already has a reader keeps it, so repeated tables do not create
                    // duplicates or raise the count n twice.
                    if (sections.get(pid) == null) {
                        sections.put(pid, ea7(m68(reader, pid)))
                        reader.n++
                    }
                }
            }
            // The reader for PID 0 is kept only when reader.a is 2.
            if (reader.a != 2) {
                sections.remove(0)
            }
        }
    }

    override fun f(
        r1: r38,
        oh: oh3,
        l: l98,
    ) {
    }

    override fun getInputBuffer(i: Int): ByteBuffer? = (this.primary as MediaCodec).getInputBuffer(i)

    /**
     * A timeout of 0 returns -1 at once when no input buffer is free.
     */
    override fun dequeueInputBufferIndex(): Int = (this.primary as MediaCodec).dequeueInputBuffer(0)

    override fun n(
        index: Int,
        cryptoInfo: w81,
        presentationTimeUs: Long,
        flags: Int,
    ) {
        (this.primary as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.i, presentationTimeUs, flags)
    }

    override fun a(
        index: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int,
    ) {
        (this.primary as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun getOutputBuffer(i: Int): ByteBuffer? = (this.primary as MediaCodec).getOutputBuffer(i)

    /**
     * A timeout of 0 means this never blocks. Callers still receive -1 (try again later) and -2
     * (output format changed), but never -3, which is consumed by the loop.
     */
    override fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo): Int {
        var dequeueOutputBuffer: Int
        do {
            dequeueOutputBuffer = (this.primary as MediaCodec).dequeueOutputBuffer(info, 0)
        } while (dequeueOutputBuffer == -3)
        return dequeueOutputBuffer
    }

    override fun h(i: Int) {
        (this.primary as MediaCodec).releaseOutputBuffer(i, false)
    }

    /**
     * Here l is the render timestamp in nanoseconds. The buffer-only h(i) releases without
     * rendering.
     */
    override fun releaseOutputBuffer(i: Int, l: Long) {
        (this.primary as MediaCodec).releaseOutputBuffer(i, l)
    }

    override fun setVideoScalingMode(i: Int) {
        (this.primary as MediaCodec).setVideoScalingMode(i)
    }

    override fun setParameters(bundle: Bundle?) {
        (this.primary as MediaCodec).setParameters(bundle)
    }

    override fun onFailure(e: Throwable) {
        when (this.kind) {
            5 -> {}
            else -> {
                val f = (this.primary as jv7).f
                // A cancelled downstream VideoCapture (f == 2) is logged without the throwable.
                // Every other failure is logged with it and the target label.
                if (f == 2 && e is CancellationException) {
                    ir6.m("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    ir6.W("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + qk9.B(f), e)
                }
            }
        }
    }

    override fun flush() {
        (this.primary as MediaCodec).flush()
    }

    fun executeNetworkRequest(rw: rw6): jw5? {
        // The start time is taken once, before the loop, so every reported lifetime includes all
        // earlier retry attempts.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        while (true) {
            var response: n80? = null
            var byteArray: ByteArray? = null
            try {
                val cacheEntry = rw.cacheEntry
                val additionalHeaders: Map<String, String> = if (cacheEntry == null) {
                    Collections.emptyMap()
                } else {
                    val map = HashMap<String, String>()
                    val b = cacheEntry.b
                    if (b != null) {
                        map["If-None-Match"] = b
                    }
                    val d = cacheEntry.d
                    if (d > 0) {
                        // HTTP dates are written in GMT with English day and month names, whatever
                        // the device locale. Validators are sent only when cacheEntry.d is
                        // positive.
                        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                        map["If-Modified-Since"] = dateFormat.format(Date(d))
                    }
                    map
                }
                val n = (this.primary as gj5).n(rw, additionalHeaders)
                response = n
                val b2 = n.b
                val unmodifiableList = Collections.unmodifiableList(n.d as ArrayList<*>)
                // 304 Not Modified returns at once, built by r70.l from the cached entry and the
                // new headers. No body is read.
                if (b2 == 304) {
                    return r70.l(rw, SystemClock.elapsedRealtime() - elapsedRealtime, unmodifiableList)
                }
                val d2: InputStream? = n.e as InputStream?
                byteArray = if (d2 != null) {
                    r70.q(d2, n.c, this.secondary as n80)
                } else {
                    ByteArray(0)
                }
                val elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime
                // Logs every response when iw8.a is set, and otherwise only responses that took
                // more than 3000 ms.
                if (iw8.a || elapsedRealtime2 > 3000) {
                    val objArr = arrayOfNulls<Any>(5)
                    objArr[0] = rw
                    objArr[1] = elapsedRealtime2
                    objArr[2] = if (byteArray != null) Integer.valueOf(byteArray.size) else "null"
                    objArr[3] = Integer.valueOf(b2)
                    val retryPolicy = rw.retryPolicy
                    objArr[4] = (retryPolicy as dk1).b
                    iw8.b("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", *objArr)
                }
                if (b2 < 200 || b2 > 299) {
                    // Non-2xx codes are thrown here so the catch below can sort them into
                    // retryable and fatal cases.
                    throw IOException()
                }
                return jw5(b2, byteArray, false, SystemClock.elapsedRealtime() - elapsedRealtime, unmodifiableList)
            } catch (e: IOException) {
                val on: on1
                val failedResponse = response
                val body = byteArray
                // Timeouts, 401/403, retryable 5xx, missing bodies and allowed connection errors
                // fall through to the retry step. Malformed URLs return null, and other 4xx or
                // non-retryable codes throw immediately.
                if (e is SocketTimeoutException) {
                    on = on1(19, "socket", o38())
                } else if (e is MalformedURLException) {
                    ht9.g("Bad URL ", rw.url, e)
                    return null
                } else if (failedResponse != null) {
                    val statusCode = failedResponse.b
                    val objArr2 = arrayOfNulls<Any>(2)
                    objArr2[0] = statusCode
                    objArr2[1] = rw.url
                    iw8.c("Unexpected response code %d for %s", *objArr2)
                    if (body != null) {
                        val headerList = Collections.unmodifiableList(failedResponse.d as ArrayList<*>)
                        val jw = jw5(statusCode, body, false, SystemClock.elapsedRealtime() - elapsedRealtime, headerList)
                        if (statusCode == 401 || statusCode == 403) {
                            on = on1(19, "auth", ut(jw))
                        } else if (statusCode in 400..499) {
                            throw pq0(jw)
                        } else if (statusCode < 500 || statusCode > 599 || !rw.shouldRetryServerErrors()) {
                            throw ut(jw)
                        } else {
                            on = on1(19, "server", ut(jw))
                        }
                    } else {
                        on = on1(19, "network", ut())
                    }
                } else {
                    if (!rw.shouldRetryConnectionErrors()) {
                        throw dx5(e)
                    }
                    on = on1(19, "connection", dx5())
                }
                val tag = on.c as String
                val retryPolicy2 = rw.retryPolicy
                val timeoutMs2 = rw.timeoutMs
                try {
                    val throwable = on.d as fw8
                    val dk = retryPolicy2 as dk1
                    // Each retry raises the attempt count and grows the timeout by the multiplier
                    // d. For example, a=2500 with d=1.0 becomes 5000. Once the count exceeds c,
                    // the stored error is rethrown with a give-up marker.
                    val attempt = ++dk.b
                    val currentTimeout = dk.a
                    dk.a = currentTimeout + (currentTimeout * dk.d).toInt()
                    if (attempt > dk.c) {
                        throw throwable
                    }
                } catch (fw8: fw8) {
                    rw.addMarker("$tag-timeout-giveup [timeout=$timeoutMs2]")
                    throw fw8
                }
                rw.addMarker("$tag-retry [timeout=$timeoutMs2]")
            }
        }
    }

    override fun b(
        key: Key,
        bitmap: Bitmap,
        map: Map<*, *>,
    ) {
        val q = u50.q(bitmap)
        val d = this.secondary as ss6
        // A bitmap larger than the whole cache is never stored here. Any older entry under the
        // same key is dropped, so it cannot outlive the new bitmap, and the bitmap goes to the
        // fallback cache.
        if (q <= d.maxSize()) {
            d.put(key, rs6(bitmap, map, q))
        } else {
            d.remove(key)
            (this.primary as sr1).t(key, bitmap, map, q)
        }
    }

    override fun p(i: Int) {
        val d = this.secondary as ss6
        // Levels 40 and above clear the cache, and levels 10 through 19 halve it, so 100 bytes
        // become 50. All other levels leave it untouched.
        if (i >= 40) {
            d.evictAll()
        } else if (10 <= i && i < 20) {
            d.trimToSize(d.size() / 2)
        }
    }

    override fun c(): Context = (this.primary as Toolbar).context

    override fun k(): Drawable? = this.secondary as Drawable?

    override fun w(key: Key): ug5? {
        val rs = (this.secondary as ss6)[key] as rs6?
        return if (rs != null) {
            ug5(rs.a, rs.b)
        } else {
            null
        }
    }

    override fun q(kc: KClass<*>): KSerializer<*>? {
        val d = this.secondary as ConcurrentHashMap<Any, Any>
        val c = mo.C(kc as KClass<Any?>)
        var o: Any? = d[c]
        if (o == null) {
            val lc0Var = lc0((this.primary as Function1<KClass<*>, KSerializer<*>>).invoke(kc))
            o = lc0Var
            // putIfAbsent makes racing callers all return the wrapper stored first, even if the
            // factory ran more than once. The result is wrapped in lc0, so a null serializer is
            // cached too and the factory is not called again.
            val o1 = d.putIfAbsent(c, lc0Var)
            if (o1 != null) {
                o = o1
            }
        }
        return (o as lc0).a as KSerializer<*>?
    }

    fun updateDatabaseName(
        newName: String,
        oldName: String,
    ) {
        val values: ContentValues = bg1.h("DatabaseName", newName)
        val ss = arrayOf(oldName)
        (this.primary as SQLiteDatabase).update("EditedProduct", values, "DatabaseName = ?", ss)
    }

    fun saveEditedProduct(product: Product) {
        val c = this.primary as SQLiteDatabase
        val d = this.secondary as DecimalFormat
        // Column names are read from the table, so only columns that exist are written. A table
        // without, say, Salt still accepts the row.
        val cursor = (this.primary as SQLiteDatabase).query("EditedProduct", null, null, null, null, null, null)
        val columnNames = cursor.columnNames
        cursor.close()
        val values = ContentValues()
        for (str in cz3.m(columnNames)) {
            if (str != null) {
                when (str) {
                    "Name" -> {
                        values.put("Name", product.name)
                    }
                    "DatabaseName" -> {
                        values.put("DatabaseName", product.databaseName)
                    }
                    "NameSearch" -> {
                        values.put("NameSearch", product.nameSearch)
                    }
                    "ProductId" -> {
                        values.put("ProductId", Integer.valueOf(product.productId))
                    }
                    "Calorie" -> {
                        // Numbers are stored as fixed six-decimal text, so 12.5 becomes
                        // "12.500000".
                        values.put("Calorie", d.format(product.calorie.toDouble()))
                    }
                    "Protein" -> {
                        values.put("Protein", d.format(product.protein.toDouble()))
                    }
                    "Fat" -> {
                        values.put("Fat", d.format(product.fat.toDouble()))
                    }
                    "Fiber" -> {
                        values.put("Fiber", d.format(product.fiber.toDouble()))
                    }
                    "Uglevod" -> {
                        values.put("Uglevod", d.format(product.carbohydrate.toDouble()))
                    }
                    "Barcode" -> {
                        values.put("Barcode", product.barcode)
                    }
                    "Salt" -> {
                        values.put("Salt", d.format(product.salt.toDouble()))
                    }
                }
            }
        }
        // ProductId and DatabaseName together identify a row. An update that touches nothing
        // becomes an insert.
        if (c.update("EditedProduct", values, "ProductId = ? AND DatabaseName = ?", arrayOf(product.productId.toString(), product.databaseName)) == 0) {
            c.insert("EditedProduct", null as String?, values)
        }
    }

    fun loadEditedProducts(): ArrayList<Product> {
        val list = ArrayList<Product>()
        val query = (this.primary as SQLiteDatabase).query("EditedProduct", null, null, null, null, null, null)
        if (query.moveToFirst()) {
            val count = query.count
            for (i2 in 0 until count) {
                val product = Product()
                val columnIterator = cz3.m(query.columnNames)
                while (columnIterator.hasNext()) {
                    val str = columnIterator.next() as String?
                    if (str != null) {
                        when (str) {
                            "Name" -> {
                                val string = query.getString(query.getColumnIndexOrThrow("Name"))
                                product.updateName(string)
                            }
                            "DatabaseName" -> {
                                val string = query.getString(query.getColumnIndexOrThrow("DatabaseName"))
                                // Only names containing "Info" (case-sensitive) get a code. For
                                // example, "AInfo_B.db" gives "AB".
                                if (string.contains("Info", false)) {
                                    product.databaseCode = string.replace(".db", "", false).replace("Info", "", false).replace("_", "", false)
                                }
                                product.databaseName = string
                            }
                            "NameSearch" -> {
                                val string2 = query.getString(query.getColumnIndexOrThrow("NameSearch"))
                                product.updateNameSearch(string2)
                            }
                            "ProductId" -> product.productId = query.getInt(query.getColumnIndexOrThrow("ProductId"))
                            "Calorie" -> product.calorie = query.getFloat(query.getColumnIndexOrThrow("Calorie"))
                            "Protein" -> product.protein = query.getFloat(query.getColumnIndexOrThrow("Protein"))
                            "Fat" -> product.fat = query.getFloat(query.getColumnIndexOrThrow("Fat"))
                            "Fiber" -> product.fiber = query.getFloat(query.getColumnIndexOrThrow("Fiber"))
                            "Uglevod" -> product.carbohydrate = query.getFloat(query.getColumnIndexOrThrow("Uglevod"))
                            "Barcode" -> {
                                val string3 = query.getString(query.getColumnIndexOrThrow("Barcode"))
                                product.barcode = string3
                            }
                            "Salt" -> product.salt = query.getFloat(query.getColumnIndexOrThrow("Salt"))
                        }
                    }
                }
                // Every row read from this table is flagged as edited.
                product.edited = true
                list.add(product)
                query.moveToNext()
            }
        }
        query.close()
        return list
    }

    fun dispatchPointerEvent(
        p: ye,
        nonEmpty: Boolean,
    ): Boolean {
        val d = this.secondary as mx5
        val c = p.c as LinkedHashMap<*, *>
        val c2 = this.primary as LayoutCoordinates
        var z2 = false
        val a = d.a(c, c2, p, nonEmpty)
        val a1 = d.a
        if (a) {
            val i = a1.d
            var z3 = false
            if (i > 0) {
                val objArr = a1.b
                var i2 = 0
                do {
                    // The child call sits left of || so it runs for every child even after one has
                    // returned true. Swapping the operands would skip the remaining children.
                    z3 = (objArr[i2] as ix5).g(c, c2, p, nonEmpty) || z3
                } while (++i2 < i)
            }
            val i3 = a1.d
            if (i3 > 0) {
                val objArr2 = a1.b
                var i4 = 0
                do {
                    // Same ordering as the first pass: f(p) is called on every child, and the
                    // results are only ORed together.
                    z2 = (objArr2[i4] as ix5).f(p) || z2
                } while (++i4 < i3)
            }
            // Both passes finish before d.b(p). The event counts as handled if any child returned
            // true in either pass.
            d.b(p)
            if (!z3) {
                if (z2) {
                    return true
                }
                return false
            }
            return true
        }
        return false
    }

    fun removeEntry(str: String) {
        synchronized(this.primary!!) {
            (this.secondary as HashMap<Any?, Any?>).remove(str) as ew5?
        }
    }

    // Reuses matching existing nodes along the path, then appends new nodes for the rest.
    fun insertPathNodes(
        l: Long,
        list: List<qh6>,
    ) {
        var parent = this.secondary as mx5
        val size = list.size
        var searching = true
        for (i in 0 until size) {
            val pointerNode = list[i]
            // Once a list entry has no matching child, its new node has no children yet. Every
            // later entry is therefore appended directly, without searching.
            if (searching) {
                val children = parent.a
                val childCount = children.d
                var found: Any? = null
                if (childCount > 0) {
                    val items = children.b
                    var index = 0
                    do {
                        val candidate = items[index]
                        if ((candidate as ix5).b == pointerNode) {
                            found = candidate
                            break
                        }
                    } while (++index < childCount)
                }
                val existing = found as ix5?
                if (existing != null) {
                    val ids = existing.c
                    existing.h = true
                    // Adds the pointer id only if it is missing, so one id is never recorded twice
                    // on the same node.
                    if (!ids.f(lh6(l))) {
                        ids.b(lh6(l))
                    }
                    parent = existing
                    continue
                }
                searching = false
            }
            // For example, with path [A, B, C] where only A already exists, A gets id l added, and
            // new nodes B and C are chained under it, each holding l.
            val node = ix5(pointerNode)
            val lh = lh6(l)
            node.c.b(lh)
            parent.a.b(node)
            parent = node
        }
    }

    override fun getOutputFormat(): MediaFormat = (this.primary as MediaCodec).outputFormat

    override fun setOutputSurface(surface: Surface) {
        (this.primary as MediaCodec).setOutputSurface(surface)
    }

    override fun m() {
        (this.primary as MediaCodec).detachOutputSurface()
    }

    override fun r(
        rc: rc5,
        handler: Handler?,
    ) {
        (this.primary as MediaCodec).setOnFrameRenderedListener(iq(this, rc, 1), handler)
    }

    override fun release() {
        val d = this.secondary as d80?
        val c = this.primary as MediaCodec
        try {
            val i = kh8.a
            // stop() runs only when kh8.a is 30 through 32. If it throws, the codec is still
            // unregistered and released before the error is rethrown, so it is never leaked.
            if (i >= 30 && i < 33) {
                c.stop()
            }
        } catch (th: Throwable) {
            if (kh8.a >= 35 && d != null) {
                d.D(c)
            }
            c.release()
            throw th
        }
        if (kh8.a >= 35 && d != null) {
            d.D(c)
        }
        c.release()
    }

    override fun onApplyWindowInsets(
        view: View,
        compat: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val d = this.secondary as ViewPager
        val compat2 = ur8.i(view, compat)
        // Consumed insets are returned unchanged.
        if (compat2.a.n()) {
            return compat2
        }
        val c = this.primary as Rect
        c.left = compat2.b()
        c.top = compat2.d()
        c.right = compat2.c()
        c.bottom = compat2.a()
        val childCount = d.childCount
        // Each side becomes the smallest value any child reports. For example, window left 24 with
        // children reporting 24 and 0 gives 0.
        for (i in 0 until childCount) {
            val child = d.getChildAt(i)
            val b = ur8.b(child, compat2)
            c.left = Math.min(b.b(), c.left)
            c.top = Math.min(b.d(), c.top)
            c.right = Math.min(b.c(), c.right)
            c.bottom = Math.min(b.a(), c.bottom)
        }
        return compat2.f(c.left, c.top, c.right, c.bottom)
    }

    fun readSideData(l: Long, h: h76) {
        if (h.a() >= 9) {
            val g = h.g()
            val g1 = h.g()
            val t = h.t()
            if (g == 434 && g1 == 1195456820 && t == 3) {
                y36.m(l, h, this.secondary as Array<u58?>)
            }
        }
    }

    fun populateCaptionTracks(
        oh: oh3,
        l: l98,
    ) {
        val d = this.secondary as Array<u58?>
        val formats = this.primary as List<*>
        val d3 = d.size
        for (i in 0 until d3) {
            l.a()
            l.c()
            val u = oh.track(l.e, 3)
            val bVar = formats[i] as io.bidmachine.media3.common.b
            val n = bVar.n
            // Only CEA-608 or CEA-708 formats are accepted. Each one gets a text track whose
            // container is MPEG-TS, and that track is stored at the same index in d.
            r65.P(
                "application/cea-608" == n || "application/cea-708" == n,
                "Invalid closed caption MIME type provided: $n"
            )
            val lr = lr3()
            l.c()
            lr.a = l.f as String?
            lr.l = qk5.p("video/mp2t")
            lr.m = qk5.p(n)
            lr.e = bVar.e
            lr.d = bVar.d
            lr.H = bVar.I
            lr.p = bVar.q
            ih8.q(lr, u)
            d[i] = u
        }
    }

    override fun toString(): String {
        when (this.kind) {
            20 -> {
                val matrix = this.primary as il7?
                var s = "[ "
                if (matrix != null) {
                    for (i in 0 until 9) {
                        // Prints the first nine values of i, followed by the object itself.
                        s = jo.m(pe0.m(s), (this.primary as il7).i[i], " ")
                    }
                }
                return v45.p(s, "] ").append(this.primary as il7?).toString()
            }
            else -> return super.toString()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: CombinedHelper? = null

        @JvmStatic
        fun getInstance(): CombinedHelper {
            val current = instance
            // Double-checked locking. The second read inside the lock stops two threads that both
            // saw null from creating two instances, and @Volatile makes the published instance
            // visible to all threads.
            if (current == null) {
                synchronized(CombinedHelper::class.java) {
                    var created = instance
                    if (created == null) {
                        created = CombinedHelper(0)
                        instance = created
                    }
                    return created
                }
            }
            return current
        }
    }
}
