/*
 * LifecycleOwner that also gives callers access to a SavedStateRegistry.
 */
package unnamed;

public interface SavedStateRegistryOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
