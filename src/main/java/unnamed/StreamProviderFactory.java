/*
 * Creates stream media sources for media entries. All of them share one cache, one listener
 * sequencer over the given task queue, one stream factory and a 1 MiB buffer size. Each call picks
 * a source parser for the entry and requires the entry's source to be non-null.
 */
package unnamed;

import java.util.Objects;

public final class StreamProviderFactory implements MediaSourceProvider {

    public final CacheProvider cache;
    public final MultiListener sequencer;
    public final ParserProvider parser;
    public final int bufferSize;
    public final StreamFactory streamFactory;

    public StreamProviderFactory(CacheProvider cache, TaskQueue queue) {
        this.cache = cache;
        this.sequencer = new MultiListener(queue, 3);
        this.parser = new ParserProvider();
        this.streamFactory = new StreamFactory(10);
        // 1 MiB
        this.bufferSize = 1048576;
    }

    @Override
    public AbstractLifecycleNode createMediaSource(MediaEntry mediaItem) {
        Objects.requireNonNull(mediaItem.source);
        SourceParser parser = this.parser.get(mediaItem);
        return new StreamMediaSource(mediaItem, cache, sequencer, parser, streamFactory, bufferSize, null);
    }
}
