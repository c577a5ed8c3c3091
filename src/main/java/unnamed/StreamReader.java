/*
 * Declares reading into a DataBuffer sink by byte count, plus close.
 */
package unnamed;

public interface StreamReader extends AutoCloseable {
   long read(DataBuffer sink, long byteCount);
}
