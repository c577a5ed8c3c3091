/*
 * An ArrayElement that only carries one DelegateTarget, fixed at construction.
 */
package unnamed;

public final class DelegateWrapper extends ArrayElement {
    public final DelegateTarget delegate;

    public DelegateWrapper(DelegateTarget delegate) {
        this.delegate = delegate;
    }
}
