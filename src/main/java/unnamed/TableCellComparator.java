/*
 * Orders Table cells by row key, then by column key to break ties, using the two given
 * comparators.
 */
package unnamed;

import com.google.common.collect.Table;

import java.util.Comparator;

public final class TableCellComparator implements Comparator {
    public final Comparator rowComparator;
    public final Comparator columnComparator;

    public TableCellComparator(Comparator rowComparator, Comparator columnComparator) {
        this.rowComparator = rowComparator;
        this.columnComparator = columnComparator;
    }

    @Override
    public final int compare(Object cell1, Object cell2) {
        Table.Cell cellA = (Table.Cell) cell1;
        Table.Cell cellB = (Table.Cell) cell2;
        // A null comparator treats all keys of that kind as equal. With both null every pair
        // compares as 0; with only a column comparator, cells are ordered by column alone.
        int result = this.rowComparator == null 
            ? 0 
            : this.rowComparator.compare(cellA.getRowKey(), cellB.getRowKey());
        if (result != 0) {
            return result;
        } else {
            return this.columnComparator == null 
                ? 0 
                : this.columnComparator.compare(cellA.getColumnKey(), cellB.getColumnKey());
        }
    }
}
