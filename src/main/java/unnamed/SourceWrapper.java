/*
 * ActionMenuItems subclass that only carries one SourceItem.
 */
package unnamed;

public final class SourceWrapper extends ActionMenuItems {
    public final SourceItem source;

    public SourceWrapper(SourceItem source) {
        this.source = source;
    }
}
