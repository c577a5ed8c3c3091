/*
 * Ties a scope to a remembered value's lifetime. The scope is passed to CoroutineScope2.cancel
 * with a null cause when the value is forgotten or abandoned; being remembered does nothing.
 */
package unnamed;

public final class ScopeRememberObserver implements RememberObserverBase {
    public final ScopeHandle scope;

    public ScopeRememberObserver(ScopeHandle scope) {
        this.scope = scope;
    }

    @Override
    public final void onAbandoned() {
        CoroutineScope2.cancel(scope, null);
    }

    @Override
    public final void onForgotten() {
        CoroutineScope2.cancel(scope, null);
    }

    @Override
    public final void onRemembered() {
    }
}
