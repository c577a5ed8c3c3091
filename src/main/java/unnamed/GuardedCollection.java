/*
 * Wraps a collection so reads pass straight to the delegate. Each removal first calls
 * MutationGuard.checkMutable, and additions are always refused with UnsupportedOperationException.
 * Iterators are wrapped in GuardedIterator, which shares the same guard.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class GuardedCollection implements Collection {
    public final MutationGuard guard;
    public final Collection delegate;

    public GuardedCollection(MutationGuard guard, Collection delegate) {
        this.guard = guard;
        this.delegate = delegate;
    }

    /**
     * Adding is refused without consulting the guard, unlike the removal methods below.
     */
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        MutationGuard guard = this.guard;
        // The guard check comes first, so if it throws, the delegate is left unchanged.
        guard.checkMutable();
        this.delegate.clear();
    }

    public final boolean contains(Object obj) {
        return this.delegate.contains(obj);
    }

    public final boolean containsAll(Collection collection) {
        return this.delegate.containsAll(collection);
    }

    /**
     * equals and hashCode forward to the delegate, so this wrapper is judged by the delegate's own
     * rules.
     */
    public final boolean equals(Object obj) {
        return this.delegate.equals(obj);
    }

    public final int hashCode() {
        return this.delegate.hashCode();
    }

    public final boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    public final Iterator iterator() {
        Iterator iterator = this.delegate.iterator();
        return new GuardedIterator(this.guard, iterator);
    }

    public final boolean remove(Object obj) {
        MutationGuard mutationGuard = this.guard;
        mutationGuard.checkMutable();
        return this.delegate.remove(obj);
    }

    public final boolean removeAll(Collection collection) {
        MutationGuard guard = this.guard;
        guard.checkMutable();
        return this.delegate.removeAll(collection);
    }

    public final boolean retainAll(Collection collection) {
        MutationGuard guard = this.guard;
        guard.checkMutable();
        return this.delegate.retainAll(collection);
    }

    public final int size() {
        return this.delegate.size();
    }

    public final Object[] toArray() {
        return this.delegate.toArray();
    }

    public final String toString() {
        return this.delegate.toString();
    }

    public final Object[] toArray(Object[] objArr) {
        return this.delegate.toArray(objArr);
    }
}
