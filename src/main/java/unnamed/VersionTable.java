/*
 * A VastNode whose projection is always the single version column, and every instance shares that
 * array.
 */
package unnamed;

public final class VersionTable extends VastNode {
    public static final String[] VERSION_COLUMNS = {"version"};

    @Override
    public final String[] getProjection() {
        return VERSION_COLUMNS;
    }

    public VersionTable(int i) {
        super(i);
    }
}
