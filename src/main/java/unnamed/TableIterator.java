/*
 * Walks groups in a GroupTable from startIndex up to endIndex and yields a TableEntry for each
 * group visited. Each group takes five ints in table.groups, and the int at offset 3 gives the
 * distance to the next visited group. The table's modCount is recorded on creation and checked on
 * every next call.
 */
package unnamed;

import java.util.Iterator;

public final class TableIterator implements Iterator, IteratorBase {
    public final GroupTable table;
    public final int endIndex;
    public final int expectedModCount;
    public int cursor;

    public TableIterator(GroupTable table, int startIndex, int endIndex) {
        this.table = table;
        this.endIndex = endIndex;
        this.cursor = startIndex;
        this.expectedModCount = table.modCount;
        // Creating an iterator while the table is locked is reported as a concurrent modification,
        // and construction is aborted.
        if (table.locked) {
            ErrorReporter.reportConcurrentModification();
            throw null;
        }
    }

    @Override
    public final boolean hasNext() {
        return cursor < endIndex;
    }

    @Override
    public final Object next() {
        GroupTable table = this.table;
        // Any change to the table since creation makes next report the modification instead of
        // returning an entry.
        if (!(table.modCount == expectedModCount)) {
            ErrorReporter.reportConcurrentModification();
            return null;
        } else {
            int i = this.cursor;
            // For cursor 2 the step is read from groups[13]; if that holds 4, the cursor moves to
            // 6.
            int step = table.groups[i * 5 + 3];
            this.cursor = step + i;
            return new TableEntry(this, i);
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
