/*
 * Output sink for JSON that writes names, ints, booleans and converter entries, and can be
 * flushed, closed and queried for closure.
 */
package unnamed;

public interface JsonWriter {
    void close();

    void flush();

    boolean isClosed();

    void writeName(JsonName jsonString);

    void writeNumber(int value);

    JsonWriter writeBoolean(boolean value);

    JsonWriter writeValue(ConverterEntry value);
}
