/*
 * Iterates a double array from index 0 upward, one element per nextDouble call, until index
 * reaches the array length.
 */
package unnamed;

import kotlin.collections.DoubleIterator;

public final class ArrayDoubleIterator extends DoubleIterator {
    public int index;
    public final double[] array;

    public ArrayDoubleIterator(double[] array) {
        super();
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final double nextDouble() {
        try {
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undo the increment so index stays at the array length when the failure is reported.
            index--;
            IteratorErrors.fail(e.getMessage());
            return 0.0;
        }
    }
}
