/*
 * Holds two ids, five SparseArrays and two loose object slots, primary and secondary, which start
 * as null.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseArrayHolder {
    public final SparseArray entries;
    public final int firstId;
    public final int secondId;
    public final SparseArray counts;
    public final SparseArray extras;
    public final SparseArray sums;
    public final SparseArray flags;
    public Object primary;
    public Object secondary;

    public SparseArrayHolder(int id0, int id1, int mode) {
        // Both branches do the same work, so mode does not change the result: each stores id0 and
        // id1 and creates five new, empty SparseArrays that no other holder shares.
        switch (mode) {
            case 1: {
                this.firstId = id0;
                this.secondId = id1;
                entries = new SparseArray();
                counts = new SparseArray();
                sums = new SparseArray();
                flags = new SparseArray();
                extras = new SparseArray();
                break;
            }
            default: {
                this.firstId = id0;
                this.secondId = id1;
                entries = new SparseArray();
                counts = new SparseArray();
                sums = new SparseArray();
                flags = new SparseArray();
                extras = new SparseArray();
            }
        }

    }
}
