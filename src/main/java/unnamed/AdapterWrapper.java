/*
 * Holds one WrappedItem in a WrapperBase subtype through a public final field.
 */
package unnamed;

public final class AdapterWrapper extends WrapperBase {
    public final WrappedItem delegate;

    public AdapterWrapper(WrappedItem delegate) {
        this.delegate = delegate;
    }
}
