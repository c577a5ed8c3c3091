/*
 * Holds one shared LongKeyedTable built from 0 and empty long and Object arrays.
 */
package unnamed;

public abstract class EmptyTable {
    public static final LongKeyedTable EMPTY = new LongKeyedTable(0, new long[0], new Object[0]);
}
