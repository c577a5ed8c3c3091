/*
 * Loads a URI once through a byte-counting data source and passes the stream to a Parser, keeping
 * the parsed value in result. The constructor fixes the request description and takes a load task
 * id from a shared counter. load resets the byte count, reads, parses and always closes the
 * stream.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ParsingLoadable implements Loadable {
    public final  CountingDataSource dataSource;
    public final  DataSpec           dataSpec;
    public final  int                dataType;
    public final  Parser             parser;
    /**
     * Marked volatile so a value written by load on one thread can be seen by readers on another.
     */
    public volatile Object           result;
    public final long                loadTaskId;

    public ParsingLoadable(DataReader dataReader, Uri uri, Parser parser) {
        Map emptyMap = Collections.EMPTY_MAP;
        Assertions.checkNotNull(uri, "The uri must be set.");
        DataSpec dataSpec = new DataSpec(uri, 1, null, 0L, 0L, -1L, null, 1, emptyMap);
        this.dataSource = new CountingDataSource(dataReader);
        this.dataSpec = dataSpec;
        this.dataType = 4;
        this.parser = parser;
        this.loadTaskId = LoadIds.counter.getAndIncrement();
    }

    /**
     * Does nothing, so a load in progress runs to its end.
     */
    @Override
    public final void cancelLoad() {
    }

    @Override
    public final void load() throws IOException {
        this.dataSource.bytesRead = 0L;
        StreamLoader streamLoader = new StreamLoader(this.dataSource, this.dataSpec);

        try {
            streamLoader.fetch();
            Uri dataSourceUri = this.dataSource.upstream.getUri();
            // getClass() throws NullPointerException if the source reports no URI, which happens
            // before parsing; the stream is still closed.
            dataSourceUri.getClass();
            this.result = this.parser.parse(dataSourceUri, streamLoader);
        } finally {
            MediaUtil.closeQuietly(streamLoader);
        }

    }
}
