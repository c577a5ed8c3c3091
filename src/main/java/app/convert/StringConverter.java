/*
 * Casts the source to an ObjectTree and returns its toString text; the context is unused, and any
 * other source type throws ClassCastException.
 */
package app.convert;

import app.tree.ObjectTree;

import app.converter.ConverterContext;

/** Converts an ObjectTree into its String representation. */
public final class StringConverter implements Converter {

    @Override
    public Object convert(Object source, ConverterContext context) {
        return toText((ObjectTree) source, context);
    }

    public String toText(ObjectTree tree, ConverterContext context) {
        return tree.toString();
    }
}
