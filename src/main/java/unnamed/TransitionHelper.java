/*
 * Starts delayed scene transitions on view groups and tracks which transitions run on each root.
 * beginDelayedTransition marks the root pending and clones the transition. sceneChangeSetup then
 * pauses running transitions, captures current values and runs the current scene's exit action.
 * Finally a TransitionStartListener is attached for pre-draw and attach-state callbacks.
 * exitTransition clears the pending mark and forces that root's running transitions to end.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class TransitionHelper {
    /**
     * Held per thread behind a WeakReference. Once the map is collected, getRunningTransitions
     * replaces it with a new empty one.
     */
    public static final ThreadLocal<WeakReference<RunningTransitionsMap>> runningTransitions = new ThreadLocal<>();
    /**
     * A root in this list is ignored by beginDelayedTransition until it is removed, as
     * exitTransition does, so each root has at most one pending delayed transition.
     */
    public static final ArrayList<ViewGroup> pendingSceneRoots = new ArrayList<>();
    public static final DefaultTransition defaultTransition = new DefaultTransition();

    public static void beginDelayedTransition(final ViewGroup sceneRoot, TransitionBase transition) {
        ArrayList<ViewGroup> scenes = pendingSceneRoots;
        if (!scenes.contains(sceneRoot)) {
            // A root that has not been laid out yet gets no transition and is not added to the
            // pending list.
            if (sceneRoot.isLaidOut()) {
                scenes.add(sceneRoot);
                if (transition == null) {
                    transition = defaultTransition;
                }
                // The run uses a clone, so neither the shared default nor the caller's instance is
                // the object that captures values and runs here.
                TransitionBase transitionClone = transition.clone();
                // The scene tag is still set during setup, so sceneChangeSetup can run that
                // scene's exit action before the tag is cleared.
                sceneChangeSetup(sceneRoot, transitionClone);
                sceneRoot.setTag(R.id.transition_current_scene, null);
                if (transitionClone != null) {
                    TransitionStartListener listener = new TransitionStartListener();
                    listener.transition = transitionClone;
                    listener.sceneRoot = sceneRoot;
                    sceneRoot.addOnAttachStateChangeListener(listener);
                    // Registering on both hooks lets the listener react to the root's next
                    // pre-draw pass and to its detachment.
                    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
                }
            }
        }
    }

    public static void exitTransition(ViewGroup sceneRoot) {
        pendingSceneRoots.remove(sceneRoot);
        ArrayList<TransitionBase> runningTransitionsList = (ArrayList<TransitionBase>) getRunningTransitions().get(sceneRoot);
        if (runningTransitionsList != null && !runningTransitionsList.isEmpty()) {
            // The loop runs over a copy, from last to first, so it stays valid even if forceToEnd
            // changes the stored list.
            ArrayList<TransitionBase> runningTransitions = new ArrayList<>(runningTransitionsList);
            for (int i = runningTransitions.size() - 1; i >= 0; i--) {
                TransitionBase transition = runningTransitions.get(i);
                transition.forceToEnd(sceneRoot);
            }
        }
    }

    public static RunningTransitionsMap getRunningTransitions() {
        WeakReference<RunningTransitionsMap> weakReference = runningTransitions.get();
        if (weakReference != null) {
            RunningTransitionsMap transitionsMap = weakReference.get();
            if (transitionsMap != null) {
                return transitionsMap;
            }
        }
        RunningTransitionsMap newMap = new RunningTransitionsMap(0);
        runningTransitions.set(new WeakReference<>(newMap));
        return newMap;
    }

    public static void sceneChangeSetup(ViewGroup viewGroup, TransitionBase transition) {
        ArrayList<TransitionBase> runningTransitionsList = (ArrayList<TransitionBase>) getRunningTransitions().get(viewGroup);
        if (runningTransitionsList != null && runningTransitionsList.size() > 0) {
            Iterator<TransitionBase> it = runningTransitionsList.iterator();
            while (it.hasNext()) {
                // Running transitions on this root are paused before the new one captures its
                // starting values.
                it.next().pause(viewGroup);
            }
        }
        if (transition != null) {
            transition.captureValues(viewGroup, true);
        }
        TransitionScene scene = (TransitionScene) viewGroup.getTag(R.id.transition_current_scene);
        if (scene != null) {
            ViewGroup sceneRoot = scene.sceneRoot;
            // The exit action runs only while the scene's own root still lists this scene as
            // current, so a stale tag does not trigger it.
            if (((TransitionScene) sceneRoot.getTag(R.id.transition_current_scene)) == scene) {
                SceneAction action = scene.exitAction;
                if (action != null) {
                    action.run();
                }
            }
        }
    }
}
