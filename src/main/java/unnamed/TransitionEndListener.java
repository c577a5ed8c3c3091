/*
 * When a transition ends, removes it from the list stored for the owner's scene root in the shared
 * map and unregisters itself, so it handles one end event. The map must hold a list for that root.
 */
package unnamed;

import java.util.ArrayList;

public final class TransitionEndListener extends TransitionListenerAdapter {
    public final SceneRootTracker owner;
    public final TransitionArrayMap transitionMap;

    public TransitionEndListener(SceneRootTracker owner, TransitionArrayMap transitionMap) {
        this.owner = owner;
        this.transitionMap = transitionMap;
    }

    @Override
    public final void onTransitionEnd(TransitionBase transitionBase) {
        ((ArrayList) this.transitionMap.get(this.owner.sceneRoot)).remove(transitionBase);
        transitionBase.removeListener(this);
    }
}
