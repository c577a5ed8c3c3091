/*
 * Loads a progressive media stream in passes until the extractor ends or the load is cancelled.
 * Each pass opens the data source at the saved position and parses ICY headers from the response.
 * When those headers carry a metadata interval, the input is wrapped and a separate track is set
 * up. The pass then initializes the extractor and reads from it repeatedly, waiting on a gate
 * before every read. Each time more than checkIntervalBytes have been read, the gate is closed and
 * the owner's continue task is posted to its handler. A read result of 1 restarts the pass from
 * the position the extractor wrote.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.extractor.metadata.icy.IcyHeaders;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.Map;

public final class ProgressiveLoader implements LoadTask {
    public final LoadGate loadCondition;
    /**
     * Volatile so that a cancel from any thread is seen by the loading loop between steps.
     */
    public volatile boolean loadCanceled = false;
    public final Uri uri;
    public LoadSpec dataSpec;
    public final TrackingDataSource dataSource;
    public final MediaExtractorHolder extractorHolder;
    /**
     * Byte offset to resume from. extractor.read writes seek targets into it, and load stores
     * progress into it after each pass.
     */
    public final PositionRef positionHolder = new PositionRef(0);
    /**
     * Stays true until the extractor has been seeked once, after the first successful open.
     */
    public boolean seekPending = true;
    public final ExtractorOutput owner;
    public final ExtractorOutput extractorOutput;
    public TrackOutput trackOutput;
    public long seekPosition;
    public boolean marked;

    public ProgressiveLoader(ExtractorOutput owner, Uri uri, MediaDataSource upstream, ProgressiveMediaExtractor2 extractor, ExtractorOutput output, LoadGate gate) {
        this.owner = owner;
        this.uri = uri;
        this.dataSource = new TrackingDataSource(upstream);
        this.extractorHolder = extractor;
        this.extractorOutput = output;
        this.loadCondition = gate;
        // Takes one id from the shared counter; the value is not kept.
        LoadIds.counter.getAndIncrement();
        this.dataSpec = buildDataSpec(0L);
    }

    public final LoadSpec buildDataSpec(long j) {
        Map map = Collections.EMPTY_MAP;
        String cacheKey = this.owner.cacheKey;
        Map headers = ExtractorOutput.REQUEST_HEADERS;
        Uri uri = this.uri;
        Assertions.checkNotNull(uri, "The uri must be set.");
        // The spec reads from offset j to the end (length -1), using the owner's cache key and the
        // shared request headers.
        return new LoadSpec(uri, 1, null, 0L, j, -1L, cacheKey, 6, headers);
    }

    @Override // unnamed.LoadTask
    public final void cancelLoad() {
        this.loadCanceled = true;
    }

    @Override // unnamed.LoadTask
    public final void load() throws IOException {
        int i = 0;
        while (i == 0 && !this.loadCanceled) {
            try {
                long position = this.positionHolder.position;
                LoadSpec spec = buildDataSpec(position);
                this.dataSpec = spec;
                TrackingDataSource source = this.dataSource;
                long length = source.open(spec);
                // A cancel during open stops before any parsing, and the finally block still
                // closes the source.
                if (this.loadCanceled) {
                    break;
                }
                // A known length becomes an absolute end offset by adding the start position.
                if (length != -1) {
                    length += position;
                    ExtractorOutput output = this.owner;
                    output.handler.post(new PeriodTask(output, 0));
                }
                // Parsed on every pass, so the owner holds the headers of the latest response.
                this.owner.icyHeaders = IcyHeaders.parse(source.upstream.getResponseHeaders());
                MediaExtractorHolder holder = this.extractorHolder;
                TrackingDataSource trackingSource = this.dataSource;
                MediaDataSource input = trackingSource;
                IcyHeaders icyHeaders = this.owner.icyHeaders;
                // With a metadata interval, the extractor reads through an IcyMetadataSource built
                // with that interval and this loader. A dedicated track is also formatted with the
                // ICY format.
                if (icyHeaders != null && icyHeaders.metadataInterval != -1) {
                    IcyMetadataSource icySource = new IcyMetadataSource(trackingSource, icyHeaders.metadataInterval, this);
                    ExtractorOutput output2 = this.owner;
                    this.trackOutput = output2.trackOutputFor(new FlaggedId(0, true));
                    this.trackOutput.format(ExtractorOutput.ICY_FORMAT);
                    input = icySource;
                }
                ((ProgressiveMediaExtractor2) holder).init(input, this.uri, this.dataSource.upstream.getResponseHeaders(), position, length, this.extractorOutput);
                // Marks the underlying extractor when ICY headers were present, if it is
                // ICY-aware.
                if (this.owner.icyHeaders != null) {
                    MediaExtractor extractor = ((ProgressiveMediaExtractor2) this.extractorHolder).extractor;
                    if (extractor != null) {
                        MediaExtractor underlying = extractor.underlying();
                        if (underlying instanceof IcyAwareExtractor) {
                            ((IcyAwareExtractor) underlying).icyHeadersPresent = true;
                        }
                    }
                }
                // Applies seekPosition once, at the position the first pass opened at.
                if (this.seekPending) {
                    MediaExtractor extractor = ((ProgressiveMediaExtractor2) this.extractorHolder).extractor;
                    extractor.getClass();
                    extractor.seek(position, this.seekPosition);
                    this.seekPending = false;
                }
                while (i == 0 && !this.loadCanceled) {
                    try {
                        LoadGate gate = this.loadCondition;
                        synchronized (gate) {
                            // Blocks while the gate is closed. An interrupt surfaces as
                            // InterruptedIOException, which still runs the finally block.
                            while (!gate.isOpen) {
                                gate.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    ProgressiveMediaExtractor2 holderImpl = (ProgressiveMediaExtractor2) this.extractorHolder;
                    MediaExtractor extractor = holderImpl.extractor;
                    extractor.getClass();
                    ReadInput readInput = holderImpl.input;
                    readInput.getClass();
                    i = extractor.read(readInput, this.positionHolder);
                    long readPosition = ((ProgressiveMediaExtractor2) this.extractorHolder).getPosition();
                    // Example: with an interval of 1000 starting at 0, reading past byte 1000
                    // moves the checkpoint there, closes the gate so the next read waits, and
                    // posts the continue task.
                    if (readPosition > this.owner.checkIntervalBytes + position) {
                        position = readPosition;
                        this.loadCondition.close();
                        ExtractorOutput output3 = this.owner;
                        output3.handler.post(output3.continueLoadingTask);
                    }
                }
            } finally {
                // For any result other than a seek request, the extractor's current position is
                // saved so the next pass resumes there. A seek request keeps the target already
                // written into positionHolder.
                if (i != 1 && ((ProgressiveMediaExtractor2) this.extractorHolder).getPosition() != -1) {
                    this.positionHolder.position = ((ProgressiveMediaExtractor2) this.extractorHolder).getPosition();
                }
                // The source is closed after every pass, even when reading throws.
                IoUtil.closeQuietly(this.dataSource);
            }
            // A seek request restarts loading from the position set by the extractor.
            if (i == 1) {
                i = 0;
            }
        }
    }
}
