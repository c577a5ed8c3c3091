/*
 * Gives empty bodies for the cancel, pause, resume and start callbacks of TransitionListener, so a
 * subclass overrides only the ones it needs.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class TransitionListenerAdapter implements TransitionListener {
    @Override
    public void onTransitionCancel(@NonNull TransitionBase transitionBase) {
    }

    @Override
    public void onTransitionPause(@NonNull TransitionBase transitionBase) {
    }

    @Override
    public void onTransitionResume(@NonNull TransitionBase transitionBase) {
    }

    @Override
    public void onTransitionStart(@NonNull TransitionBase transitionBase) {
    }
}
