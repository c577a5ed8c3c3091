package unnamed

import android.animation.Animator
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.Surface
import android.view.animation.Animation
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.work.impl.WorkDatabase_Impl
import coil.target.GenericViewTarget
import com.obvolix.caloriecount.R
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.ref.SoftReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicLong
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

class PortionTable : bl, db5, d76, s76, n30 {
    // Selects the role of this instance and with it the meaning of primary and secondary.
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(i: Int) {
        kind = i
        when (i) {
            12 -> {
                val stream = ByteArrayOutputStream(512)
                this.primary = stream
                this.secondary = DataOutputStream(stream)
            }

            19 -> {
                this.primary = AtomicLong()
                this.secondary = AtomicLong()
            }

            23 -> {
            }

            25 -> {
                this.primary =
                    do1.a.d(ImageCaptureFailedForSpecificCombinationQuirk::class.java) as ImageCaptureFailedForSpecificCombinationQuirk?
                this.secondary = do1.a.d(PreviewGreenTintQuirk::class.java) as PreviewGreenTintQuirk?
            }

            27 -> {
                this.primary = ConcurrentHashMap<Any, Any>()
                this.secondary = ReferenceQueue<Any>()
            }

            28 -> {
                this.primary = ph8(
                    20
                )
                this.secondary = ha3()
            }

            else -> {
                this.primary = HashMap<String, Any>()
                this.secondary = ArrayList<String>()
            }
        }
    }

    constructor(primary: AppDatabases) {
        kind = 20
        this.primary = primary
        val projection =
            arrayOf<String>("_id", "Name", "Weight", "ProductId", "DatabaseName", "Document", "Action", "Owner")
        this.secondary = projection
    }

    constructor(context: SQLiteDatabase, wearable: Context) {
        kind = 11
        this.primary = context
        val otherSymbols: DecimalFormatSymbols = FormatUtils.symbolsWith('.')
        val simpl = DecimalFormat("0.000000", otherSymbols)
        this.secondary = wearable
        val stringArray: Array<String> = wearable.getResources().getStringArray(R.array.Eatings)
    }

    constructor(updatePreference: WorkDatabase_Impl) {
        kind = 0
        this.primary = updatePreference
        secondary = nn1(updatePreference, 3)
    }

    constructor(builder: ua4, client: a94) {
        kind = 16
        this.primary = builder
        this.secondary = client
    }

    constructor(registry: bi0) {
        kind = 6
        this.primary = registry
        val vq = vq5()
        this.secondary = vq
        // The live value starts at state 5. The first updateCameraState call is compared against
        // it.
        vq.k(mu(5, null))
    }

    constructor(context: Context, i: Int) {
        kind = i
        when (i) {
            10 -> {
                this.primary = context
                this.secondary = ej1(context, 0)
            }

            else -> this.primary = context
        }
    }

    constructor(adjuster: s38) {
        kind = 21
        this.primary = adjuster
        this.secondary = i76()
    }

    constructor(i: Int, o: Any?, o1: Any?) {
        kind = i
        this.primary = o
        this.secondary = o1
    }

    constructor(computeSerializer: (KClass<Any>, List<KType>) -> KSerializer<Any?>?) {
        kind = 7
        this.primary = computeSerializer
        this.secondary = to0()
    }

    constructor(handler: Handler?, listener: cf3?) {
        kind = 29
        // A handler is needed only when a listener is given, and a missing one then throws.
        // Without a listener both fields are null, and postDispatch and notifyChanged do nothing.
        this.primary = if (listener != null) handler!! else null
        this.secondary = listener
    }

    constructor(animation: Animation) {
        kind = 14
        this.primary = animation
        this.secondary = null
    }

    constructor(animator: Animator) {
        kind = 14
        this.primary = null
        this.secondary = animator
    }

    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) {
        kind = 15
        val size = colors.size
        this.primary = IntArray(size)
        this.secondary = FloatArray(size)
        // positions must have at least as many entries as colors, or this throws
        // IndexOutOfBoundsException. Extra positions are ignored.
        for (i in 0 until size) {
            (this.primary as IntArray)[i] = colors[i]
            (this.secondary as FloatArray)[i] = positions[i]
        }
    }

    constructor(i: Int, i1: Int) {
        kind = 15
        this.primary = intArrayOf(i, i1)
        // Two colors are placed at the ends, 0 and 1. The three-color form adds a middle stop at
        // 0.5.
        this.secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(runnable: uw7, future: ScheduledFuture<*>) {
        kind = 26
        this.primary = Preconditions.checkNotNull(runnable, "runnable")
        this.secondary = Preconditions.checkNotNull(future, "future")
    }

    constructor(i: Int, i1: Int, i2: Int) {
        kind = 15
        this.primary = intArrayOf(i, i1, i2)
        this.secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(list: ImmutableList<*>, values: IntArray) {
        kind = 18
        this.primary = ImmutableList.copyOf(list)
        this.secondary = values
    }

    constructor(owner: j75, delegate: m25) {
        kind = 17
        // Arguments are stored crosswise: the owner goes in secondary and the delegate in primary.
        this.secondary = owner
        this.primary = delegate
    }

    constructor(source: dl) {
        kind = 2
        this.secondary = source
        // Both fields refer to the same source object.
        this.primary = source
    }

    fun updateCameraState(internalState: hh0, cameraException: nu?) {
        val publicState: mu

        // Error code 8 forces public state 5 whatever the internal state is.
        if (cameraException != null && cameraException.a == 8) {
            publicState = mu(5, cameraException)
        } else {
            when (internalState.ordinal) {
                0, 2 -> publicState = mu(5, cameraException)
                1, 4 -> publicState = mu(4, cameraException)
                3 -> {
                    val holder = primary as bi0
                    val b = holder.b
                    // Opening is reported while any registered camera is still closing.
                    val anyClosing: Boolean =
                        synchronized(b) { holder.e.entries.any { (it.value as ai0).a == hh0.CLOSING } }

                    publicState = if (anyClosing) mu(2, null)
                    else mu(1, null)
                }

                5 -> publicState = mu(2, cameraException)
                6, 7 -> publicState = mu(3, cameraException)
                else -> {
                    // An unknown internal state is logged and nothing is published.
                    ah8.l(internalState, "Unknown internal camera state: ")
                    return
                }
            }
        }

        ir6.m("CameraStateMachine", "New public camera state $publicState from $internalState and $cameraException")
        // Only a real change is published, so repeated identical states cause no observer
        // callbacks.
        if (!Objects.equals((secondary as vq5).d(), publicState)) {
            ir6.m("CameraStateMachine", "Publishing new public camera state $publicState")
            (secondary as vq5).k(publicState)
        }
    }

    fun postDispatch(yq: yq8) {
        val holder = primary as Handler?
        if (holder != null) {
            holder.post(j28(13, this, yq))
        }
    }

    @Throws(IOException::class)
    override fun a(uri: Uri, hb: hb1): v54 {
        val input: v54 = (primary as s76).a(uri, hb)
        val l = this.secondary as List<*>?
        return if (l != null && l.isNotEmpty()) {
            input.a(l) as v54
        } else {
            input
        }
    }

    override fun b(nh: nh3, l: Long): l30 {
        val startPosition = nh.position

        // The scan window is at most 20000 bytes and never runs past the end of the input. With
        // 5000 bytes left after startPosition, bufferSize is 5000.
        val bufferSize = Math.min(20000L, nh.length - startPosition)
            .toInt()

        val buffer = secondary as i76
        buffer.C(bufferSize)
        nh.peekFully(buffer.a, 0, bufferSize)

        var endOfLastPacketPosition = -1
        var lastScrPosition = -1
        var lastTimestamp = TIME_UNSET

        while (buffer.a() >= 4) {
            val nalUnitStartCodePrefix =
                NalUnits.peekInt(buffer.a, buffer.b)
            // 442 is 0x000001BA, the pack start code. Any other value moves the window on by one
            // byte, so a start code is found at any alignment.
            if (nalUnitStartCodePrefix != 442) {
                buffer.G(1)
                continue
            }

            // We've found a pack header start code. Try to read its SCR value.
            buffer.G(4) /* pack_start_code */
            val timestamp =
                tp6.c(buffer)
            if (timestamp != TIME_UNSET) {
                // We've found a pack header with an SCR value.
                val timeUs =
                    (primary as s38).b(timestamp)
                // This is the first SCR past the target. If no earlier SCR was seen, the target
                // lies before this window: -1 is returned with that time and the window start.
                // Otherwise the last SCR before the target is the seek position.
                if (timeUs > l) {
                    return if (lastTimestamp == TIME_UNSET) {
                        l30(
                            -1, timeUs, startPosition
                        )
                    } else {
                        l30(
                            0,
                            TIME_UNSET,
                            startPosition + lastScrPosition
                        )
                    }
                }
                lastTimestamp = timeUs
                lastScrPosition = buffer.b
                // Timestamps here are in microseconds, so 100000 is 100 ms. An SCR at 4.95 s with
                // a target of 5.0 s returns at once.
                if (100000L + lastTimestamp > l) {
                    // The SCR value lies less than 100ms before the target, so return.
                    return l30(
                        0,
                        TIME_UNSET,
                        startPosition + lastScrPosition
                    )
                }
            }

            // Skip to the end of the current pack.
            val limit = buffer.c
            run skip@{
                if (buffer.a() < 10) {
                    // Every truncated pack jumps to the window limit, so the outer loop ends
                    // instead of reading past the peeked data.
                    buffer.F(limit)
                    return@skip
                }
                buffer.G(9)
                // After the 9 skipped header bytes, the low three bits of the next byte give the
                // stuffing length. A byte of 0xFA means 2 stuffing bytes.
                val stuffingLength = buffer.t() and 0x07
                if (buffer.a() < stuffingLength) {
                    buffer.F(limit)
                    return@skip
                }
                buffer.G(stuffingLength)

                if (buffer.a() < 4) {
                    buffer.F(limit)
                    return@skip
                }
                // 443 is 0x000001BB, an optional system header. Its 16-bit length is skipped
                // whole.
                if (NalUnits.peekInt(
                        buffer.a,
                        buffer.b
                    ) == 443
                ) {
                    buffer.G(4)
                    val systemHeaderLength = buffer.z()
                    if (buffer.a() < systemHeaderLength) {
                        buffer.F(limit)
                        return@skip
                    }
                    buffer.G(systemHeaderLength)
                }

                // PES packets start with start code prefix 0x000001
                while (buffer.a() >= 4) {
                    val startCodePrefix =
                        NalUnits.peekInt(buffer.a, buffer.b)
                    // The PES walk stops at the next pack header, at 441 (0x000001B9), or at any
                    // word that lacks the 0x000001 prefix.
                    if (startCodePrefix == 442
                        || startCodePrefix == 441
                        || startCodePrefix ushr 8
                        != 0x000001
                    ) {
                        break
                    }
                    buffer.G(4) // start code
                    if (buffer.a() < 2) {
                        // Not enough data to read the PES packet header.
                        buffer.F(limit)
                        break
                    }
                    val pesPacketLength = buffer.z()
                    // The declared PES length is clamped to the window limit, so a bogus length
                    // cannot move the position past the peeked bytes.
                    buffer.F(Math.min(buffer.c, buffer.b + pesPacketLength))
                }
            }
            endOfLastPacketPosition = buffer.b
        }

        // Every SCR in the window was before the target. -2 carries the last one and the end of
        // the last whole pack, so the search can go on from there. With no SCR at all, l30.e is
        // returned.
        return if (lastTimestamp != TIME_UNSET) {
            l30(
                -2,
                lastTimestamp,
                startPosition + endOfLastPacketPosition
            )
        } else {
            l30.e
        }
    }

    override fun onSeekFinished() {
        val buffer = secondary as i76
        val empty = nh8.f
        // Clears the scan buffer after a seek so that no bytes from an earlier window are kept.
        buffer.D(empty, empty.size)
    }

    override fun d(i: Int, f: Float) {
    }

    // Serializers are cached per class and per list of type arguments; failures are cached as well.
    override fun e(kc: KClass<Any>, list: ArrayList<KType>): Result<KSerializer<Any?>?> {
        // The per-class slot holds its map only through a SoftReference, which the collector may
        // clear. The map is then rebuilt under the slot lock, with a check before and after taking
        // the lock.
        val slot = (secondary as to0).get(kc.java) as hr5
        var entry: Any? = slot.a.get()
        if (entry == null) {
            synchronized(slot) {
                entry = slot.a.get()
                if (entry == null) {
                    entry = c76()
                    slot.a = SoftReference(entry as c76)
                }
            }
        }
        val cacheEntry = entry as c76
        val key = list.map { xv4(it) }
        @Suppress("UNCHECKED_CAST")
        val cache = cacheEntry.a as ConcurrentHashMap<List<xv4>, Result<KSerializer<Any?>?>>
        var result = cache.get(key)
        if (result == null) {
            // runCatching turns a throwing factory into a failed Result. That failure is cached
            // and returned to later callers like a success.
            val computed = runCatching {
                @Suppress("UNCHECKED_CAST")
                (primary as (KClass<Any>, List<KType>) -> KSerializer<Any?>?).invoke(kc, list)
            }
            // Two threads may both compute a serializer. putIfAbsent keeps the first one stored,
            // so every caller gets the same Result.
            result = cache.putIfAbsent(key, computed) ?: computed
        }
        return result
    }

    fun addMethod(yj: yj5) {
        val method: yj5 = Preconditions.checkNotNull<yj5>(yj, "method")
        (secondary as ArrayList<yj5>).add(method)
    }

    fun cancelFuture() {
        (primary as uw7).c = true
        (secondary as ScheduledFuture<*>).cancel(false)
    }

    fun putTagged(o: Any, s: String) {
        (primary as HashMap<String, Any>)[s] = o
        (secondary as ArrayList<String>).remove(s)
    }

    suspend fun suspendAndResume(li: li1) {
        // Throws if the coroutine context has no gv6.e element.
        val element = li.coroutineContext[gv6.e]!!
        val job = element as or4
        job.k0()
        try {
            // Any exception from this call is swallowed, so c0 always follows k0.
            lj4.o(li.b())
        } catch (e1: Throwable) {
        }
        job.c0()
    }

    @Throws(IOException::class)
    override fun c(vj: vj5): lq {
        val name: String = (vj.a as ob5).a
        var adapter: lq? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)
            val asyncCallback = oq(
                codec,
                (secondary as kq).get() as HandlerThread
            )
            val thread = (primary as kq).get() as HandlerThread
            val callback = vj.f as d80
            val created = lq()
            created.d = codec
            created.e = qq(thread, 0)
            created.f = asyncCallback
            created.g = callback
            created.c = 0
            adapter = created
            Trace.endSection()
            val displaySurface = vj.d as Surface?
            val flags: Int
            // Flag 8 is set only when there is no output surface, the codec info allows it, and
            // kh8.a is at least 35.
            flags = if (displaySurface == null && (vj.a as ob5).h && kh8.a >= 35) {
                8
            } else {
                0
            }
            lq.b(
                created,
                vj.b as MediaFormat?,
                displaySurface,
                vj.e as MediaCrypto?,
                flags
            )
            return created
        } catch (failure: Exception) {
            // Once the adapter exists it owns the codec, so the adapter is released rather than
            // the bare codec. Either way the first failure is rethrown.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw failure
        }
    }

    fun createRenderers(
        e1: Handler, f: cf3,
        cf: cf3, cf1: cf3, cf2: cf3
    ): Array<d10> {
        val iRendererList = ArrayList<d10>()
        val context = primary as Context
        val renderer2Factory = qc5(context)
        val codecSelector = secondary as ej1
        renderer2Factory.c = codecSelector
        renderer2Factory.d = 5000L
        renderer2Factory.e = e1
        renderer2Factory.f = f
        renderer2Factory.g = 50
        // A builder may be built only once. Its b flag is checked and then set.
        r65.Y(!renderer2Factory.b)
        val eventHandler = renderer2Factory.e
        // The event handler and its listener must both be set or both be null.
        r65.Y(eventHandler == null && renderer2Factory.f == null || eventHandler != null && renderer2Factory.f != null)
        renderer2Factory.b = true
        iRendererList.add(sc5(renderer2Factory))

        val rendererBuilder = eg1()
        rendererBuilder.c = context
        rendererBuilder.d = ur.c
        rendererBuilder.f = se7.e
        rendererBuilder.g = k67.c
        r65.Y(!rendererBuilder.b)
        rendererBuilder.b = true
        if (rendererBuilder.e == null) {
            val audioProcessors = emptyArray<ts>()
            val processSilence = ch7()
            val speedProcessor = ml7()
            speedProcessor.c = 1f
            speedProcessor.d = 1f
            val empty = ps.e
            speedProcessor.e = empty
            speedProcessor.f = empty
            speedProcessor.g = empty
            speedProcessor.h = empty
            val emptyBuffer = ts.a
            speedProcessor.k = emptyBuffer
            speedProcessor.l = emptyBuffer.asShortBuffer()
            speedProcessor.m = emptyBuffer
            speedProcessor.b = -1
            val audioSink = ar0()
            // The two extra slots hold the silence processor and then the speed processor, after
            // any given processors. The speed processor starts at rate 1 and pitch 1 with empty
            // buffers.
            val allProcessors = arrayOfNulls<ts>(audioProcessors.size + 2)
            audioSink.b = allProcessors
            System.arraycopy(audioProcessors, 0, allProcessors, 0, audioProcessors.size)
            audioSink.c = processSilence
            audioSink.d = speedProcessor
            allProcessors[audioProcessors.size] = processSilence
            allProcessors[audioProcessors.size + 1] = speedProcessor
            rendererBuilder.e = audioSink
        }
        if (rendererBuilder.h == null) {
            rendererBuilder.h = bj6(context, 9)
        }
        val iAudioSink = og1(rendererBuilder)

        iRendererList.add(
            jb5(
                primary as Context, codecSelector,
                e1, cf, iAudioSink
            )
        )

        val looper = e1.getLooper()
        iRendererList.add(j18(cf1, looper))

        val looper1 = e1.getLooper()
        iRendererList.add(mj5(cf2, looper1))
        iRendererList.add(mj5(cf2, looper1))

        iRendererList.add(oh0())
        val rgProvider = rg4.T8
        iRendererList.add(qh4(rgProvider))
        return iRendererList.toTypedArray()
    }

    fun deleteDiaryEntry(s: String) {
        val holder = primary as SQLiteDatabase
        val table = "Diary"
        val whereClause = "Priem_pishy =  ? "
        // Every diary row whose meal name equals s is deleted, not just one.
        holder.delete(table, whereClause, arrayOf(s))
    }

    fun notifyChanged(zd: zd1) {
        synchronized(zd) { }
        val holder = primary as Handler?
        if (holder != null) {
            holder.post(i5(22, this, zd))
        }
    }

    fun serializeRecord(bd: bd3): ByteArray? {
        val data = secondary as DataOutputStream
        val bos = primary as ByteArrayOutputStream
        // The stream is shared between calls. reset keeps each result limited to this one record.
        bos.reset()
        try {
            // Layout: a, a zero byte, b, a zero byte, c and d as 8-byte big-endian longs, then the
            // raw bytes of e. writeBytes keeps only the low byte of each char, so "ab" takes 2
            // bytes. An IOException yields null.
            data.writeBytes(bd.a)
            data.writeByte(0)
            data.writeBytes(bd.b)
            data.writeByte(0)
            data.writeLong(bd.c)
            data.writeLong(bd.d)
            data.write(bd.e)
            data.flush()
            return bos.toByteArray()
        } catch (ex: IOException) {
            sd9.l(ex)
        }
        return null
    }

    fun deletePortionsByOwner(x: ClientRecord) {
        val ss = arrayOf<String?>(x.key)
        val db = (primary as AppDatabases?)!!.writableDatabase
        // Every portion with this owner key is removed.
        db.delete("Portions", "Owner = ?", ss)
    }

    suspend fun loadSuspend(): li1 {
        try {
            val ua = ua4()
            val primaryRequest = primary as ua4
            ua.e = primaryRequest.e
            ua.d(primaryRequest)
            val client = secondary as a94
            val call: c94 = client.a(ua)
            val response = ee7.Q(call).d()
            suspendAndResume(call.d())
            return response
        } catch (e1: CancellationException) {
            // Cancellation is not rethrown as is. It goes through ir6.S first.
            throw ir6.S(e1)
        }
    }

    fun loadPortions(xl: FoodEntry): ArrayList<PortionItem> {
        val hiList = ArrayList<PortionItem>()
        val ss = arrayOf<String?>(xl.id.toString(), xl.databaseName)
        val db = (primary as AppDatabases?)!!.readableDatabase
        val cursor = db.query(
            "Portions",
            secondary as Array<String>,
            "ProductId = ? AND DatabaseName = ?",
            ss,
            null,
            null,
            "Weight"
        )
        if (cursor.moveToFirst()) {
            val cursorSize = cursor.getCount()
            for (i in 0..<cursorSize) {
                // Rows come sorted by Weight. Rows with status 2 are left out of the list, but the
                // owner is still taken from the first row when none is set, even a skipped one.
                val hi = PortionTable.Companion.readPortionRow(cursor)
                if (hi.status != 2) hiList.add(hi)
                if (xl.portionOwner.isEmpty()) xl.portionOwner = hi.owner
                cursor.moveToNext()
            }
        }
        cursor.close()
        return hiList
    }

    fun findDiaryRecord(s: String): FoodItem {
        val np = FoodItem()
        val db = primary as SQLiteDatabase?
        val query =
            db!!.query("Diary", null, "Priem_pishy =  ? ", arrayOf(s), null, null, "Date")
        // Only the earliest row by Date is used. With no match the returned item keeps its
        // defaults.
        if (query.moveToFirst()) fillDiaryRow(query, np)
        query.close()
        return np
    }

    override fun toString(): String {
        return when (kind) {
            16 -> "HttpStatement[" + (primary as ua4).a + "]"
            else -> super.toString()
        }
    }

    fun loadFirstPortion(xl: FoodEntry) {
        val ss = arrayOf<String?>(xl.id.toString(), xl.databaseName)
        // Piece and pack weights already count as portions. The table row is read only when both
        // are zero, and a status-2 row leaves hasPortions false.
        xl.hasPortions = xl.pieceWeight > 0 || xl.packWeight > 0
        val db = (primary as AppDatabases?)!!.writableDatabase
        val cursor = db.query(
            "Portions",
            secondary as Array<String>,
            "ProductId = ? AND DatabaseName = ?",
            ss,
            null,
            null,
            null,
            "1"
        )
        if (!xl.hasPortions && cursor.moveToFirst()) {
            val hi = PortionTable.Companion.readPortionRow(cursor)
            if (hi.status != 2) {
                xl.portionOwner = hi.owner
                xl.hasPortions = true
            }
        }
        cursor.close()
    }

    fun applyTypeface(iq: iq3) {
        val executor = secondary as wd3
        val adapter = primary as iw3
        val result = iq.b
        if (result == 0) {
            // A result of 0 passes iq.a to the adapter. Any other value passes the result code
            // itself.
            executor.execute(jw3(7, adapter, iq.a))
        } else {
            executor.execute(r1(result, 1, adapter))
        }
    }

    fun buildOptions(uh: uh4, ni: ni7): j46 {
        // Transformations force ARGB_8888 unless the requested config is in g.a. A hardware config
        // that is not allowed also falls back to ARGB_8888.
        val config = if (!uh.e.isEmpty() && !g.a.contains(uh.d) || !canUseHardwareConfig(uh, uh.d))
            Bitmap.Config.ARGB_8888 else uh.d
        val i = if ((secondary as ex7).e) uh.y else 4
        val allowRgb565 = uh.k && uh.e.isEmpty() && config != Bitmap.Config.ALPHA_8
        val width = ni.a
        val undefined = vq1.t
        // If either dimension is undefined, the mode from uh.z is replaced by 2.
        val i1 = if (width != undefined && ni.b != undefined) uh.z else 2
        return j46(
            uh.a, config, null, ni, i1, e.a(uh), allowRgb565, uh.l, null,
            uh.g, uh.h, uh.s, uh.w, uh.x, i
        )
    }

    fun updateDiaryRecord(s: String, s1: String) {
        val cv = ContentValues()
        cv.put("Priem_pishy", s1)
        val holder = primary as SQLiteDatabase
        val table = "Diary"
        val whereClause = "Priem_pishy =  ? "
        // Every row with meal name s is renamed to s1.
        holder.update(table, cv, whereClause, arrayOf(s))
    }

    companion object {
        private const val TIME_UNSET = -9223372036854775807L

        @JvmField
        val DEFAULT_INSTANCE: PortionTable

        init {
            val r = r66(
                0f,
                0f
            )
            val r2 = r66(1f, 1f)
            DEFAULT_INSTANCE = PortionTable(1, r, r2)
        }

        @JvmStatic
        fun wrapLoadError(
            uh: uh4,
            e1: Throwable
        ): lc3 {
            // Neither kind of failure attaches an image to the result.
            if (e1 is vz5) {
                uh.u
                e.a
            } else {
                uh.u
                e.a
            }
            return lc3(
                null,
                uh,
                e1
            )
        }

        @JvmStatic
        fun canUseHardwareConfig(uh: uh4, config: Bitmap.Config?): Boolean {
            if (config == Bitmap.Config.HARDWARE) {
                if (!uh.j) return false

                if (uh.c is GenericViewTarget<*>) {
                    throw NullPointerException()
                }
                return true
            }

            return true
        }

        @JvmStatic
        fun readPortionRow(cursor: Cursor): PortionItem {
            val hi = PortionItem()
            val idIndex = cursor.getColumnIndexOrThrow("_id")
            val nameIndex = cursor.getColumnIndexOrThrow("Name")
            val weightIndex = cursor.getColumnIndexOrThrow("Weight")
            val productIdIndex = cursor.getColumnIndexOrThrow("ProductId")
            val dbNameIndex = cursor.getColumnIndexOrThrow("DatabaseName")
            val documentIndex = cursor.getColumnIndexOrThrow("Document")
            val actionIndex = cursor.getColumnIndexOrThrow("Action")
            val ownerIndex = cursor.getColumnIndexOrThrow("Owner")
            var id: Int = cursor.getInt(idIndex)
            val name: String = cursor.getString(nameIndex)
            var weight: Int = cursor.getInt(weightIndex)
            val productId: Int = cursor.getInt(productIdIndex)
            val dbName: String = cursor.getString(dbNameIndex)
            var document: String? = cursor.getString(documentIndex)
            // A null Document becomes an empty string. Name, DatabaseName and Owner are assigned
            // to non-null types, so a null there throws.
            if (document == null) document = ""
            val action: Int = cursor.getInt(actionIndex)
            val owner: String = cursor.getString(ownerIndex)
            hi.id = id
            hi.name = name
            hi.weight = weight
            hi.productId = productId
            hi.databaseName = dbName
            hi.document = document
            hi.applyAction(action)
            hi.owner = owner
            return hi
        }

        @JvmStatic
        fun fillDiaryRow(cursor: Cursor, np: FoodItem) {
            // Only columns present in the cursor are copied. Unknown columns are ignored, and
            // fields with no matching column keep their defaults.
            val cn: Iterator<String> = cursor.getColumnNames().iterator()
            while (cn.hasNext()) {
                val n: String? = cn.next()
                if (n == null) continue
                when (n) {
                    "_id" -> np.id =
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id"))

                    "Date" -> np.date =
                        cursor.getString(cursor.getColumnIndexOrThrow("Date"))

                    "Priem_pishy" -> np.meal =
                        cursor.getString(cursor.getColumnIndexOrThrow("Priem_pishy"))

                    "Food_name" -> np.foodName =
                        cursor.getString(cursor.getColumnIndexOrThrow("Food_name"))

                    "Weight" -> np.weight =
                        cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))

                    "Calorie" -> np.calorie =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))

                    "Protein" -> np.protein =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))

                    "Fat" -> np.fat =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))

                    "Uglevod" -> np.carbs =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))

                    "Fiber" -> np.fiber =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))

                    "Salt" -> np.salt =
                        cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
                }
            }
        }
    }
}
