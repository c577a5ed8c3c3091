/*
 * Caches the result of a calculation in a versioned record and recomputes it only when the record
 * is stale. getValue reports the read to the current snapshot's read observer, then calculateValue
 * takes the readable record and passes it to getUpToDateRecord. A stale record causes the
 * calculation to run inside ReadObservation.observe, with start and end callbacks fired around it.
 * The fresh result and its dependency set are then written to a new record under
 * ScopeCounter.lock. A shared calculationRunning flag marks whether a calculation is already
 * running, so nested calculations neither reset it nor notify the snapshot.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class DerivedState implements StateHolder2, DerivedValue {
    public final ValueCalculation line;
    public DerivedStateRecord field;

    public DerivedState(ValueCalculation calculation) {
        this.line = calculation;
        this.field = new DerivedStateRecord();
    }

    public final DerivedStateRecord getUpToDateRecord(DerivedStateRecord record, StateSnapshot snapshot, ValueCalculation calculation) {
        // A record is reused only if it holds a result and its stored hash still equals the hash
        // read against this snapshot; otherwise the calculation runs again.
        if (record.result != DerivedStateRecord.UNSET && record.resultHash == record.readableHash(this, snapshot)) {
            return record;
        }
        // A null flag counts as false, so the outermost calculation sets the flag and later clears
        // it, while nested ones leave it alone.
        Boolean forceLoopDetect = (Boolean) DerivedStateLocals.calculationRunning.get();
        int i = 0;
        boolean bodyAlreadyExecutedWarning;
        if (forceLoopDetect != null) {
            bodyAlreadyExecutedWarning = forceLoopDetect;
        } else {
            bodyAlreadyExecutedWarning = false;
        }
        HashSet dependencies = new HashSet<>();
        List observers = (ObserverList) DerivedStateLocals.observers.get();
        if (observers == null) {
            observers = EmptyObservers.EMPTY;
        }
        int size = observers.size();
        // Each observer pair's first function is called before the calculation; the second is
        // called in the finally block, so end callbacks run even if the calculation throws.
        for (int index = 0; index < size; index++) {
            ((Function1) ((Pair) observers.get(index)).component1()).invoke(this);
        }
        Object result;
        try {
            if (!bodyAlreadyExecutedWarning) {
                DerivedStateLocals.calculationRunning.set(Boolean.TRUE);
            }
            // The lambda receives this state and the dependencies set, which the new record keeps.
            result = ReadObservation.observe(calculation, new IndexedLambda(11, this, dependencies));
            if (!bodyAlreadyExecutedWarning) {
                DerivedStateLocals.calculationRunning.set(Boolean.FALSE);
            }
        } finally {
            int size1 = observers.size();
            for (; i < size1; i++) {
                ((Function1) ((Pair) observers.get(i)).component2()).invoke(this);
            }
        }
        DerivedStateRecord newRecord;
        // The writable record first copies the previous one; its snapshot id, dependencies, hash
        // and result are then overwritten while the lock is held.
        synchronized (ScopeCounter.lock) {
            StateSnapshot current = ScopeCounter.currentSnapshot();
            DerivedStateRecord previous = this.field;
            StateValue writable = ScopeCounter.newWritableRecord(previous, this);
            writable.assign(previous);
            writable.snapshotId = current.getId();
            newRecord = (DerivedStateRecord) writable;
            newRecord.dependencies = dependencies;
            // The hash is computed only after dependencies are set on the record, using the same
            // snapshot the record is tagged with.
            newRecord.resultHash = newRecord.readableHash(this, current);
            newRecord.result = result;
        }
        // Only the outermost calculation notifies the snapshot.
        if (!bodyAlreadyExecutedWarning) {
            ScopeCounter.currentSnapshot().notifyInitialized();
        }
        return newRecord;
    }

    @Override
    public void setState(StateValue state) {
        field = (DerivedStateRecord) state;
    }

    @Override
    public StateValue getState() {
        return this.field;
    }

    public final Object calculateValue() {
        // The same current snapshot is used both to pick the readable record and to check whether
        // that record is up to date.
        return getUpToDateRecord((DerivedStateRecord) ScopeCounter.readable(this.field, ScopeCounter.currentSnapshot()), ScopeCounter.currentSnapshot(), this.line).result;
    }

    @Override
    public Object getValue() {
        StateSnapshot current = ScopeCounter.currentSnapshot();
        // The read is reported even when the cached result is reused.
        Function1 function1 = current.getReadObserver();
        if (function1 != null) {
            function1.invoke(this);
        }
        return calculateValue();
    }

    @Override
    public String toString() {
        DerivedStateRecord record = (DerivedStateRecord) ScopeCounter.readable(this.field, ScopeCounter.currentSnapshot());
        StringBuilder builder = new StringBuilder("DerivedState(value=");
        DerivedStateRecord current = (DerivedStateRecord) ScopeCounter.readable(this.field, ScopeCounter.currentSnapshot());
        StateSnapshot snapshot = ScopeCounter.currentSnapshot();
        // toString never runs the calculation; it prints the cached result only while it is valid,
        // and "<Not calculated>" otherwise.
        return builder.append(current.result != DerivedStateRecord.UNSET && current.resultHash == current.readableHash(this, snapshot) ? String.valueOf(current.result) : "<Not calculated>")
                .append(")@").append(hashCode()).toString();
    }
}
