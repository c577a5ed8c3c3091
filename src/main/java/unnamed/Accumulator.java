/*
 * Keeps a running int total plus a sticky marker of whether any positive delta was ever added;
 * kind picks a branch of add and source holds a caller-supplied object.
 */
package unnamed;

public final class Accumulator {
    public final int kind;
    public Object source;
    public boolean hasPositive;
    public int total;
    public boolean flag;
    public int count;

    public Accumulator(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Both branches set hasPositive to true when delta is positive and never reset it; e.g. adding
     * 3 then -5 leaves total at -2 with hasPositive still true.
     */
    public final void add(int delta) {
        switch (this.kind) {
            case 0:
                boolean positive = this.hasPositive;
                positive |= delta > 0;
                this.hasPositive = positive;
                this.total += delta;
                break;
            default:
                boolean bl = this.hasPositive;
                if (delta > 0) {
                    bl = true;
                }
                this.hasPositive = bl;
                this.total += delta;
        }
    }
}
