/*
 * Keeps a cached response's metadata and converts it between a CacheEntry, an in-memory header and
 * a binary stream record. writeHeader writes a magic int, then key, etag, server date,
 * last-modified, ttl, soft ttl and a counted list of name/value pairs. readHeader reads the same
 * fields in the same order and rejects a stream whose first int differs, so the two methods must
 * change together. toEntry rebuilds a CacheEntry around a data array.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds header contents for cache entries.
 */
public final class CacheHeader {

	/** Not serialized to disk. */
	public long size;

	public final String key;

	public final String etag;

	public final long serverDate;

	public final long lastModified;

	public final long ttl;

	public final long softTtl;

	/**
	 * Ordered list of HeaderField items that keeps duplicates, unlike the case-insensitive map
	 * that toEntry builds from it.
	 */
	public final List responseHeaders;

	public CacheHeader(String key, CacheEntry entry) {
		// Uses the entry's ordered header list when there is one; only when it is null is a list
		// built from the headers map, in that map's iteration order.
		this(key, entry.etag, entry.serverDate, entry.lastModified, entry.ttl,
				entry.softTtl,
				entry.headerList != null ? entry.headerList : toHeaderList(entry.headers));
	}

	private static List toHeaderList(Map headers) {
		// Calls size() on the map, so a null map throws NullPointerException.
		List result = new ArrayList(headers.size());
		for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
			result.add(new HeaderField((String) entry.getKey(), (String) entry.getValue()));
		}
		return result;
	}

    // An empty etag is stored as null.
    public CacheHeader(String key, String etag,
                        long serverDate, long lastModified, long ttl, long softTtl,
                        List responseHeaders) {
        this.key = key;
        this.etag = "".equals(etag) ? null : etag;
        this.serverDate = serverDate;
        this.lastModified = lastModified;
        this.ttl = ttl;
        this.softTtl = softTtl;
        this.responseHeaders = responseHeaders;
    }

	/**
	 * Reads a header from the stream and returns a CacheHeader object.
	 */
	public static CacheHeader readHeader(CacheInputStream input) throws IOException {
		int magic = CacheStreams.readInt(input);
		// format marker written first by writeHeader
		if (magic != 538247942) {
			throw new IOException();
		}

		String key = CacheStreams.readString(input);
		String etag = CacheStreams.readString(input);
		long serverDate = CacheStreams.readLong(input);
		long lastModified = CacheStreams.readLong(input);
		long ttl = CacheStreams.readLong(input);
		long softTtl = CacheStreams.readLong(input);
		List headerList = readHeaderList(input);
		// A negative stored count makes readHeaderList report the problem and return null, so this
		// method returns null instead of throwing; callers must check for that.
		if (headerList == null) {
			return null;
		}

		return new CacheHeader(key, etag, serverDate, lastModified, ttl, softTtl,
                headerList);
	}

	/**
	 * Creates a cache entry for the specified data.
	 */
	public CacheEntry toEntry(byte[] data) {
		CacheEntry entry = new CacheEntry();
		entry.data = data;
		entry.etag = this.etag;
		entry.serverDate = this.serverDate;
		entry.lastModified = this.lastModified;
		entry.ttl = this.ttl;
		entry.softTtl = this.softTtl;
        // Keys compare case-insensitively, so fields that differ only in case collapse into one
        // entry and the later one wins, e.g. "ETag: a" followed by "etag: b" leaves b.
        entry.headers = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);
        for(HeaderField header: (List<HeaderField>) this.responseHeaders){
            entry.headers.put(header.name, header.value);
        }
        // The entry gets a read-only view of this header's list, not a copy.
        entry.headerList = Collections.unmodifiableList(this.responseHeaders);
		return entry;
	}



	private static List readHeaderList(CacheInputStream input) throws IOException {
		int size = CacheStreams.readInt(input);
		if (size < 0) {
			ErrorReporter.fail(StringJoin.join(size, "readHeaderList size="));
			return null;
		}

		// A count of 0 gives the shared immutable empty list, which is safe because the loop below
		// never runs to add to it.
		List result = (size == 0)
				? Collections.<HeaderField>emptyList()
				: new ArrayList<HeaderField>();

		for (int i = 0; i < size; i++) {
			// Names and values are interned, so repeated header strings across many entries share
			// one instance.
			String name = CacheStreams.readString(input).intern();
			String value = CacheStreams.readString(input).intern();
			result.add(new HeaderField(name, value));
		}
		return result;
	}

	/**
	 * Writes the contents of this CacheHeader to the specified OutputStream.
	 */
	public boolean writeHeader(BufferedOutputStream os) {
		try {
			CacheStreams.writeInt(os, 538247942);
			CacheStreams.writeString(os, key);
			// A null etag is written as an empty string, and the constructor turns it back into
			// null on read.
			CacheStreams.writeString(os, etag == null ? "" : etag);
			CacheStreams.writeLong(os, serverDate);
			CacheStreams.writeLong(os, lastModified);
			CacheStreams.writeLong(os, ttl);
			CacheStreams.writeLong(os, softTtl);
			writeHeaderList(responseHeaders, os);
			// Flushes before reporting success; any IOException is logged and returned as false
			// instead of thrown.
			os.flush();
			return true;
		} catch (IOException e) {
			CacheLog.log("%s", e.toString());
			return false;
		}
	}

	private static void writeHeaderList(List headers, BufferedOutputStream os) throws IOException {
		if (headers != null) {
			CacheStreams.writeInt(os, headers.size());
			for (HeaderField header : (List<HeaderField>) headers) {
				CacheStreams.writeString(os, header.name);
				CacheStreams.writeString(os, header.value);
			}
		} else {
			// A null list is written as count 0, so it reads back as an empty list, not null.
			CacheStreams.writeInt(os, 0);
		}
	}
}
