/*
 * An entry counts as valid only while the list it was given still contains it, so removing it from
 * that list makes it invalid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ValidityHolder implements ValidatableView {

    public final int index;
    public final List entries;

    public ValidityHolder(int index, ArrayList entries) {
        this.index = index;
        this.entries = entries;
    }

    @Override // unnamed.ValidatableView
    public final boolean isValid() {
        return this.entries.contains(this);
    }
}
