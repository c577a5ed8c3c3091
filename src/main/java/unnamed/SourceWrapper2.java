/*
 * An ActionMenuItems subtype that only holds one SourceProvider, fixed at construction.
 */
package unnamed;

public final class SourceWrapper2 extends ActionMenuItems {
    public final SourceProvider source;

    public SourceWrapper2(SourceProvider source) {
        this.source = source;
    }
}
