package app.convert;

import app.converter.ConverterContext;

/**
 * Converts a value of one type into a value of another.
 */
public interface Converter {
    /**
     * Source must be the type the implementation casts to, else ClassCastException.
     */
    Object convert(Object source, ConverterContext context);
}
