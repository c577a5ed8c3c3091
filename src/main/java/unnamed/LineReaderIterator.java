/*
 * Iterates the lines of a BufferedReader held in a SwitchSequence's payload, one readLine per
 * element. hasNext reads one line ahead into nextLine, and next hands it out and clears it, so
 * repeated hasNext calls never skip a line. Once readLine returns null, endReached stops any
 * further reads.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;

public final class LineReaderIterator implements Iterator, IteratorBase {
    public boolean endReached;
    public String nextLine;
    public final SwitchSequence reader;

    public LineReaderIterator(SwitchSequence reader) {
        this.reader = reader;
    }

    @Override
    public final boolean hasNext() {
        try {
            if (nextLine == null && !endReached) {
                // The payload must be a BufferedReader. A failed cast is caught below and rethrown
                // like any other error.
                BufferedReader bufferedReader = (BufferedReader) reader.payload;
                String line = bufferedReader.readLine();
                nextLine = line;
                if (line == null) {
                    endReached = true;
                }
            }
            boolean hasNext = nextLine != null;
            return hasNext;
        }
        catch (Throwable throwable) {
            // IOException from readLine leaves unchecked through rethrow, since hasNext cannot
            // declare checked exceptions.
            throw rethrow(throwable);
        }
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            String line = nextLine;
            nextLine = null;
            line.getClass();
            return line;
        }
        else {
            // When no line is left, the missing element is reported through ErrorLogger, and null
            // is returned only if that call comes back normally.
            ErrorLogger.reportNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
