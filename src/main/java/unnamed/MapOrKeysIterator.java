/*
 * Wraps another iterator in one of two modes fixed at construction. Kind 0 walks map entries,
 * wrapping those whose value is a dy4 in a LazyFieldEntry, and passes removal through. Any other
 * kind yields strings and refuses removal. The delegate is a public field that must be set before
 * the first call.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapOrKeysIterator implements Iterator {
    public Iterator delegate;
    public final int kind;

    public MapOrKeysIterator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.delegate.hasNext();
            default:
                return this.delegate.hasNext();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                // Entries with any other value are returned as they are.
                Map.Entry entry = (Map.Entry) this.delegate.next();
                if (entry.getValue() instanceof dy4) {
                    LazyFieldEntry lazyFieldEntry = new LazyFieldEntry();
                    lazyFieldEntry.entry = entry;
                    return lazyFieldEntry;
                }
                return entry;
            default:
                // A non-string element fails here with ClassCastException.
                return (String) this.delegate.next();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                this.delegate.remove();
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
