/*
 * A function object whose invoke picks one of 29 unrelated branches by caseIndex: cases 0 to 27,
 * plus a fallback for every other index. Each branch casts receiver to the type it expects and
 * returns what it computes, or Unit when it only acts for side effects. Both fields are fixed at
 * construction, so an instance runs the same branch on every call. If the index and the receiver
 * type do not match, this shows up only when invoke runs, as a ClassCastException. The branches
 * share no state. The longest one lists class loader roots and reads each jar's zip central
 * directory.
 */
package unnamed

import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import android.view.inputmethod.BaseInputConnection
import androidx.compose.ui.graphics.vector.VectorPainter
import io.sentry.android.replay.ReplayIntegration
import java.io.File
import java.io.IOException
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * caseIndex selects the branch and receiver is the object that branch works on; nothing here
 * checks that they match.
 */
class SwitchLambda(val receiver: Any, val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                receiver as EntryGroup
                val result = HashMap<Any, LinkedHashSet<GroupEntry>>()
                for (entry in receiver.entries) {
                    // An entry with a tag is keyed by IdTagKey(id, tag) and one without by its id
                    // alone. For example, id 7 with no tag and id 7 with tag "x" land in two
                    // separate groups.
                    val key: Any = if (entry.tag != null) IdTagKey(entry.id, entry.tag) else entry.id
                    // LinkedHashSet keeps each group in insertion order and stores equal entries
                    // only once.
                    result.getOrPut(key) { LinkedHashSet<GroupEntry>() }.add(entry)
                }
                result
            }
            1 -> {
                receiver as FileProducer
                val file = receiver.invoke() as File
                // Only a file whose extension is exactly preferences_pb is accepted; its absolute
                // form is returned.
                if (FileNames.extensionOf(file) == "preferences_pb") {
                    file.getAbsoluteFile()
                } else {
                    // If raise returns instead of throwing, the branch yields null.
                    CheckFailures.raise("File extension for file: ", file, " does not match required extension for Preferences file: preferences_pb")
                    null
                }
            }
            2 -> {
                receiver as DismissibleSheet
                receiver.dismiss()
                Unit
            }
            3 -> {
                receiver as HandshakeInfo
                val holder = receiver.holder
                (holder.get() as Iterable<*>).map { it as X509Certificate }
            }
            4 -> {
                receiver as FrameRecomposer
                val awaiterToResume: kotlinx.coroutines.CancellableContinuation<kotlin.Unit>?
                synchronized (receiver.lock) {
                    // The awaiter is taken inside the lock, so two concurrent calls cannot both
                    // obtain the same one.
                    awaiterToResume = receiver.takeFrameAwaiter()
                    // Any state that compares at or below ShuttingDown throws a cancellation
                    // carrying receiver.cause.
                    if (receiver.state.value.compareTo(ComposerState.ShuttingDown) <= 0) {
                        throw CancellationExceptions.create("Recomposer shutdown; frame clock awaiter will never resume", receiver.cause)
                    }
                }
                // The awaiter is resumed after the lock is released, so its continuation never
                // runs while the lock is held.
                if (awaiterToResume != null) {
                    awaiterToResume.resumeWith(Result.success(kotlin.Unit))
                }
                kotlin.Unit
            }
            5 -> {
                receiver as ClassLoaderFileSystem
                val classLoader = receiver.classLoader
                val fileSystem = receiver.systemFileSystem
                val resources = java.util.ArrayList<Pair<NativeFileSystem, FsPath>>()
                // getResources("") yields the class path roots. Only those with the file protocol
                // are kept, each paired with the system file system.
                val it = Collections.list(classLoader.getResources("")).iterator()
                while (it.hasNext()) {
                    val url = it.next()
                    if (url.getProtocol() == "file") {
                        resources.add(fileSystem to PathConversions.toPath(File(url.toURI())))
                    }
                }
                val result = java.util.ArrayList<Pair<ZipArchiveFileSystem, FsPath>>()
                // Every jar on the class path has a manifest, so the manifest URLs are used to
                // find the jar files themselves.
                val jarUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF")).iterator()
                while (jarUrls.hasNext()) {
                    val url = jarUrls.next()
                    val url2 = url.toString()
                    if (!url2.startsWith("jar:file:")) continue
                    val zipSeparator = url2.indexOf("!")
                    if (zipSeparator != -1) {
                        // substring(4, ...) drops the leading "jar:" and cuts at "!". For example,
                        // "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" becomes "file:/a/b.jar". A URL
                        // without "!" is skipped.
                        val fileUri = URI.create(url2.substring(4, zipSeparator))
                        val zipPath = PathConversions.toPath(File(fileUri))
                        val entryFilter = ZipEntryFilter.INSTANCE
                        val zipFileSystem = fileSystem.openReadOnly(zipPath).use { handle ->
                            val size = handle.size()
                            // The end of central directory record is 22 bytes without its comment,
                            // so a file shorter than that cannot be a zip.
                            var scanOffset = size - 22L
                            if (scanOffset < 0L) {
                                throw IOException("not a zip: size=" + handle.size())
                            }
                            // A zip comment is at most 65535 bytes, so the record starts no
                            // earlier than 65535 + 22 = 65558 bytes before the end. The scan stops
                            // there.
                            val stopOffset = Math.max(size - 65558L, 0L)
                            lateinit var record: CentralDirectoryEnd
                            var commentByteCount = 0
                            // Scan backwards for the end of central directory record.
                            while (true) {
                                // A fresh buffered source is opened at each candidate offset and
                                // closed in the finally block, including on the break.
                                val source = BufferedByteSource(handle.source(scanOffset))
                                try {
                                    // End of central directory signature
                                    if (source.readIntLe() == 101010256) {
                                        val diskNumber = source.readShortLe().toInt() and 0xffff
                                        val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                        val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                        val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                        // Archives split over several disks are rejected. This is
                                        // detected when the entries on this disk differ from the
                                        // total, or a disk number is nonzero.
                                        if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        // Skips the 4-byte central directory size, which is not
                                        // needed.
                                        source.skip(4L)
                                        // The offset is an unsigned 32-bit value, so it is masked
                                        // to keep values of 2 GiB or more from turning negative.
                                        val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                        commentByteCount = source.readShortLe().toInt() and 0xffff
                                        record = CentralDirectoryEnd(entryCount, centralDirectoryOffset, commentByteCount)
                                        // Reads the comment only to move past it; its text is not
                                        // used.
                                        source.readUtf8(commentByteCount.toLong())
                                        break
                                    }
                                } finally {
                                    source.close()
                                }
                                // No signature was found at this offset, so the scan moves back
                                // one byte and tries again.
                                scanOffset--
                                if (scanOffset < stopOffset) {
                                    throw IOException("not a zip: end of central directory signature not found")
                                }
                            }
                            // A ZIP64 locator, if present, is the 20 bytes just before the classic
                            // record.
                            val zip64LocatorOffset = scanOffset - 20L
                            if (zip64LocatorOffset > 0L) {
                                BufferedByteSource(handle.source(zip64LocatorOffset)).use { locatorSource ->
                                    // ZIP64 end of central directory locator signature
                                    if (locatorSource.readIntLe() == 117853008) {
                                        val diskWithCentralDir = locatorSource.readIntLe()
                                        val zip64RecordOffset = locatorSource.readLongLe()
                                        // After the record offset comes the total number of disks,
                                        // which must be 1.
                                        if (locatorSource.readIntLe() != 1 || diskWithCentralDir != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        BufferedByteSource(handle.source(zip64RecordOffset)).use { recordSource ->
                                            val signature = recordSource.readIntLe()
                                            // ZIP64 end of central directory record signature
                                            if (signature != 101075792) {
                                                throw IOException("bad zip: expected " + InternalSupport.hexString(101075792) + " but was " + InternalSupport.hexString(signature))
                                            }
                                            // Skips the 8-byte record size and the two 2-byte
                                            // version fields.
                                            recordSource.skip(12L)
                                            val diskNumber = recordSource.readIntLe()
                                            val diskWithCentralDirStart = recordSource.readIntLe()
                                            val entryCount = recordSource.readLongLe()
                                            if (entryCount != recordSource.readLongLe() || diskNumber != 0 || diskWithCentralDirStart != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the 8-byte central directory size.
                                            recordSource.skip(8L)
                                            val centralDirectoryOffset = recordSource.readLongLe()
                                            // The ZIP64 values replace the classic record's
                                            // values, but the comment length read earlier is kept.
                                            record = CentralDirectoryEnd(entryCount, centralDirectoryOffset, commentByteCount)
                                        }
                                    }
                                }
                            }
                            val centralDirectoryOffset = record.centralDirectoryOffset
                            val entries = java.util.ArrayList<ZipEntryRecord>()
                            BufferedByteSource(handle.source(centralDirectoryOffset)).use { source ->
                                for (index in 0L until record.entryCount) {
                                    val entry = InternalSupport.readCentralDirectoryEntry(source)
                                    // Every local header must lie before the central directory;
                                    // otherwise the archive is treated as corrupt.
                                    if (entry.offset >= centralDirectoryOffset) {
                                        throw IOException("bad zip: local file header offset >= central directory offset")
                                    }
                                    // ZipEntryFilter decides which entries go into the index; the
                                    // rest are read and then dropped.
                                    if (entryFilter.invoke(entry) as Boolean) {
                                        entries.add(entry)
                                    }
                                }
                            }
                            // The file system is built inside use, so the handle is closed once
                            // the index exists.
                            ZipArchiveFileSystem(zipPath, fileSystem, InternalSupport.buildIndex(entries))
                        }
                        // Each jar is paired with ClassLoaderFileSystem.ROOT, unlike the
                        // directories, which are paired with their own path.
                        result.add(zipFileSystem to ClassLoaderFileSystem.ROOT)
                    }
                }
                // Directory roots come first, followed by the jars, in the order the class loader
                // reported them.
                resources + result
            }
            6 -> {
                receiver as ModelSource
                ModelFactory.create(receiver)
            }
            7 -> {
                receiver as SharedStatement
                val sharedCreateStatement = receiver.createQuery()
                val database = receiver.database
                // Both checks run before the statement is compiled, so a call on the main thread
                // or inside a suspending transaction fails before touching the database.
                database.assertNotMainThread()
                database.assertNotSuspendingTransaction()
                database.getOpenHelper().getWritableDatabase().compileStatement(sharedCreateStatement)
            }
            8 -> {
                receiver as DaysListViews
                val nodes = receiver.scopes as ObjectVector
                val count = nodes.size
                // The do-while loop runs only when there is at least one scope, which is why the
                // count is checked first.
                if (count > 0) {
                    val content = nodes.content
                    var i = 0
                    do {
                        val scope = content[i] as ObservedScope
                        val changed = scope.changed
                        // Each changed element is passed to that scope's callback. The set is then
                        // cleared, so the same change is not delivered twice.
                        if (!changed.isEmpty()) {
                            val it = changed.iterator()
                            while (it.hasNext()) {
                                val element = it.next()
                                scope.callback.invoke(element)
                            }
                            changed.clear()
                        }
                        i++
                    } while (i < count)
                }
                Unit
            }
            9 -> {
                receiver as TaggedHolder
                val bl = receiver.blockExecutorInitializer
                // blockExecutorInitializer must be a String. For example, "Executor" with hash
                // code 255 yields "Executor @ff".
                val tag = (bl as String) + " @" + Integer.toHexString((receiver as Object).hashCode())
                tag
            }
            10 -> {
                // The cast is the branch's last expression, so the receiver itself is returned
                // once its type has been checked.
                receiver as PresetValue
            }
            11 -> {
                receiver as ComposeViewHolder
                BaseInputConnection(receiver.view, false)
            }
            12 -> {
                receiver as TextLayoutHolder
                LayoutWrapper(receiver.layout)
            }
            13 -> {
                receiver as PendingAction
                // completed is set before the callback runs, so the callback already sees the
                // action as completed.
                receiver.completed = true
                receiver.onComplete.invoke()
                Unit
            }
            14 -> {
                receiver as VectorPainter
                receiver.k.value = true
                kotlin.Unit
            }
            15 -> {
                receiver as Ref.ObjectRef<*>
                "Check failed: view is completely clipped - " + receiver.element
            }
            16 -> {
                receiver as Array<*>
                // The new array has the receiver's length, but every slot is null; no elements are
                // copied.
                val arguments = arrayOfNulls<FlowSlot>(receiver.size)
                arguments
            }
            17 -> {
                receiver as BitmapDecoder
                // Whatever the factory returns must be a FactoryResult, or the cast throws.
                val deviceRowMapper = receiver.factory.invoke() as FactoryResult
                deviceRowMapper
            }
            18 -> {
                receiver as ContextHolder
                // A new job from InternalSupport.newJob and the receiver's context are passed
                // through kotlin.coroutines.e.d, and the result becomes a scope via
                // Factories.createScope.
                val context = Factories.createScope(kotlin.coroutines.e.d(InternalSupport.newJob(), receiver.context))
                context
            }
            19 -> {
                receiver as CloseableBannerView
                receiver.onCloseClickListener.invoke()
                kotlin.Unit
            }
            20 -> {
                receiver as ParentComponent
                val params = receiver.params
                ChildComponent(receiver, params)
            }
            21 -> {
                receiver as ItemSource
                val items = receiver.items
                ItemList(items)
            }
            22 -> {
                receiver as ReplayIntegration
                // Each call creates a new single-thread scheduled executor with io.sentry.n0(2),
                // which is then passed with receiver.e to io.sentry.android.replay.util.e.
                val executors = Executors.newSingleThreadScheduledExecutor(io.sentry.n0(2))
                io.sentry.android.replay.util.e(executors, receiver.e)
            }
            23 -> {
                receiver as io.sentry.android.replay.capture.c
                // This mirrors case 22, with io.sentry.n0(3) and receiver.a.
                val executors = Executors.newSingleThreadScheduledExecutor(io.sentry.n0(3))
                io.sentry.android.replay.util.e(executors, receiver.a)
            }
            24 -> {
                receiver as io.sentry.android.replay.screenshot.c
                val matrix = Matrix()
                val recorderConfig = receiver.d
                // preScale applies the config's c and d as the x and y scale factors.
                matrix.preScale(recorderConfig.c, recorderConfig.d)
                matrix
            }
            25 -> {
                receiver as CommentDialogBinding
                val captureConfig = receiver.config as io.sentry.android.replay.video.a
                val options = receiver.options as io.sentry.p6
                val mimeType = captureConfig.f
                // Starts from the configured bitrate, which may be lowered or raised below.
                var bitRate = captureConfig.e
                try {
                    val videoCapabilities = (receiver.codec as MediaCodec).getCodecInfo()
                        .getCapabilitiesForType(mimeType).getVideoCapabilities()
                    // If the encoder's range excludes the bitrate, it is clamped to the nearest
                    // supported value. For example, a bitrate above the top of the range becomes
                    // that top value.
                    if (!videoCapabilities.getBitrateRange().contains(bitRate)) {
                        options.getLogger().g(io.sentry.r5.DEBUG, "Encoder doesn't support the provided bitRate: " + bitRate + ", the value will be clamped to the closest one")
                        bitRate = videoCapabilities.getBitrateRange().clamp(bitRate)
                    }
                } catch (e: Throwable) {
                    // If the codec info cannot be read, the error is logged and the configured
                    // bitrate is kept unchanged.
                    options.getLogger().b(io.sentry.r5.DEBUG, "Could not retrieve MediaCodec info", e)
                }
                // createVideoFormat takes width and height, so captureConfig.b is used as the
                // width and c as the height.
                val mediaFormat = MediaFormat.createVideoFormat(mimeType, captureConfig.b, captureConfig.c)
                mediaFormat.setInteger("color-format", 2130708361)
                mediaFormat.setInteger("bitrate", bitRate)
                mediaFormat.setFloat("frame-rate", captureConfig.d)
                mediaFormat.setInteger("i-frame-interval", 6)
                mediaFormat
            }
            26 -> {
                receiver as RawConfigHolder
                val rawValue = receiver.rawValue
                // A null or empty raw value skips parsing and yields null.
                if (rawValue != null && rawValue.length != 0) {
                    try {
                        // This return leaves invoke directly with the parsed value.
                        return Factories.parse(rawValue)
                    } catch (e: Throwable) {
                        // A parse failure is reported, not rethrown, and the branch then yields
                        // null.
                        ErrorReporter.shared.report(e)
                    }
                }
                null
            }
            27 -> {
                receiver as QueuedTask
                receiver.run()
                Unit
            }
            else -> {
                // Every index outside 0 to 27 lands here, so the receiver must then be a
                // DelayedTask or the cast throws ClassCastException.
                receiver as DelayedTask
                receiver.run()
                Unit
            }
        }
    }
}
