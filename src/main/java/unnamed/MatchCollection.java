/*
 * Read-only collection with two modes, chosen by the constructor used. Kind 0 exposes the groups
 * of a regex match, and kind 1 exposes the values of a ValueMap. Each overridden method switches
 * on kind. The group view takes its size from the matcher's group count and iterates by mapping
 * each index through a DispatchFunction. The map view delegates contains and size to the map and
 * iterates over the map's bucket table.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Matcher;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.text.MatchGroup;

public final class MatchCollection extends AbstractCollection {
    public final int kind;
    public final Object source;

    public MatchCollection(RegexMatchResult matchResult) {
        super();
        this.kind = 0;
        this.source = matchResult;
    }

    public MatchCollection(ValueMap valueMap) {
        super();
        this.kind = 1;
        this.source = valueMap;
    }

    @Override
    public final boolean contains(Object object) {
        switch (this.kind) {
            case 0:
                // Only non-null MatchGroup objects can be members. Anything else is rejected
                // before the inherited element-by-element search runs.
                if (object == null) {
                    return false;
                }
                if (!(object instanceof MatchGroup)) {
                    return false;
                }
                return super.contains((MatchGroup) object);
            default:
                return ((ValueMap) this.source).containsValue(object);
        }
    }

    @Override
    public final int getSize() {
        int i;
        switch (this.kind) {
            case 0:
                RegexMatchResult matchResult = (RegexMatchResult) this.source;
                // Group 0 is the whole match, so a pattern with two capturing groups gives size 3.
                return matchResult.matcher.groupCount() + 1;
            default:
                i = ((ValueMap) this.source).size();
                return i;
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 0:
                // A match always has group 0, so the size is at least 1 and the group view is
                // never empty.
                return false;
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        IntRange indices;
        switch (this.kind) {
            case 0:
                indices = CollectionsKt.getIndices(this);
                Sequence sequence = CollectionsKt.asSequence(indices);
                DispatchFunction mixin = new DispatchFunction(this, 28);
                MappedSequence map = SequenceUtils.map(sequence, mixin);
                return new SequenceIterator(map);
            default:
                BucketTable table = ((ValueMap) this.source).table;
                table.getClass();
                // Each call builds eight new SlotImpl(2) objects and hands them, with the table,
                // to a fresh BucketIterator.
                TerminalStringParser[] array = new TerminalStringParser[8];
                int i = 0;
                while (true) {
                    if (i < 8) {
                        SlotImpl slot = new SlotImpl(2);
                        array[i] = slot;
                        i++;
                    } else {
                        return new BucketIterator(table, array);
                    }
                }
        }
    }

    public MatchGroup getGroup(int i) {
        Matcher matcher = ((RegexMatchResult) this.source).matcher;
        // The range is built before the start check, so for a group that did not take part in the
        // match it is computed from -1 values and then discarded.
        IntRange range = MathUtils.until(matcher.start(i), matcher.end(i));
        // A group that did not take part in the match has a negative start
        if (matcher.start(i) >= 0) {
            return new MatchGroup(Objects.requireNonNull(matcher.group(i)), range);
        }
        return null;
    }
}
