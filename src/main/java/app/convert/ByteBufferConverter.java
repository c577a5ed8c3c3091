/*
 * Casts the source to a byte array and wraps it via ByteBuffer.wrap, which shares that array
 * instead of copying it; the context is ignored.
 */
package app.convert;

import java.nio.ByteBuffer;

import app.converter.ConverterContext;

/** Converts a ByteArray payload into a ByteBuffer result. */
public final class ByteBufferConverter implements Converter {

    @Override
    public Object convert(Object source, ConverterContext context) {
        return toByteBuffer((byte[]) source, context);
    }

    public ByteBuffer toByteBuffer(byte[] bytes, ConverterContext context) {
        return ByteBuffer.wrap(bytes);
    }
}
