/*
 * BaseEntity subclass that only holds the ViewRef it is given.
 */
package unnamed;

public final class ViewDelegate extends BaseEntity {
    public final ViewRef source;

    public ViewDelegate(ViewRef viewRef) {
        this.source = viewRef;
    }
}
