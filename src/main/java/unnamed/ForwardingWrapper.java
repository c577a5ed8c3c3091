/*
 * ForwardingBase subclass that only holds the Source given at construction.
 */
package unnamed;

public final class ForwardingWrapper extends ForwardingBase {
    public final Source source;

    public ForwardingWrapper(Source source2) {
        this.source = source2;
    }
}
