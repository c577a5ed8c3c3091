/*
 * Adapts one checker to the intent-predicate interface, with kind choosing which of the checker's
 * three static checks runs on each intent.
 */
package unnamed;

import android.content.Intent;

import io.appmetrica.analytics.impl.R1;
import io.appmetrica.analytics.impl.T1;

public final class IntentCheckFilter implements R1 {
    public final T1 checker;
    public final int kind;

    public IntentCheckFilter(T1 checker, int kind) {
        this.kind = kind;
        this.checker = checker;
    }

    @Override // io.appmetrica.analytics.impl.R1
    public final boolean a(Intent intent) {
        // Kind 0 picks b and kind 1 picks c; any other value falls back to a.
        switch (this.kind) {
            case 0:
                return T1.b(this.checker, intent);
            case 1:
                return T1.c(this.checker, intent);
            default:
                return T1.a(this.checker, intent);
        }
    }
}
