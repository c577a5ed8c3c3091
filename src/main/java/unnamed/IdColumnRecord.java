/*
 * A VastNode record whose query projection is the single id column, with a settable ParentNode
 * link.
 */
package unnamed;

public final class IdColumnRecord extends VastNode {
    public static final String[] PROJECTION_COLUMNS = {"id"};
    public ParentNode parent;

    @Override
    public final String[] getProjection() {
        return PROJECTION_COLUMNS;
    }

    public IdColumnRecord(int i) {
        super(i);
    }
}
