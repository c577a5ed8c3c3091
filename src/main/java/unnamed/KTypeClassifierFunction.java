/*
 * Supplier chosen by mode: mode 0 returns the whole type list, and every other mode returns the
 * classifier of the first KType in that list.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class KTypeClassifierFunction implements Function0 {
    public final int mode;
    public final List types;

    public KTypeClassifierFunction(List list, int i) {
        this.mode = i;
        this.types = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return this.types;
            case 1:
                // The list must be non-empty, or get(0) throws.
                return ((KType) this.types.get(0)).getClassifier();
            default:
                return ((KType) this.types.get(0)).getClassifier();
        }
    }
}
