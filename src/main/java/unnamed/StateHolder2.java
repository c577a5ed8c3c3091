/*
 * Gets and sets a StateValue; the default merge ignores its inputs and returns null.
 */
package unnamed;

public interface StateHolder2 {
    void setState(StateValue state);
    StateValue getState();

    default StateValue merge(StateValue oldState, StateValue newState, StateValue renderState) {
        return null;
    }
}
