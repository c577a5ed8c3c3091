/*
 * Ties a Compose recomposer scope to remember-observer events so that the owner's pending scopes
 * are flushed when the value is forgotten or abandoned.
 */
package unnamed;

public final class RememberObserverAdapter implements RememberObserverBase {
    public final ComposeRecomposerScope owner;

    public RememberObserverAdapter(ComposeRecomposerScope owner) {
        this.owner = owner;
    }

    @Override
    public final void onAbandoned() {
        this.owner.flushPendingScopes();
    }

    @Override
    public final void onForgotten() {
        this.owner.flushPendingScopes();
    }

    /**
     * Being remembered needs no action; only leaving the composition does.
     */
    @Override
    public final void onRemembered() {
    }
}
