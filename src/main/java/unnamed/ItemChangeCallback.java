/*
 * Receives list-change notifications: ranged changes with an optional payload, insertions, moves
 * and removals.
 */
package unnamed;

public interface ItemChangeCallback {
    void onChanged(int position, int count, Object payload);
    void onInserted(int position, int count);
    void onMoved(int from, int to);
    void onRemoved(int position, int count);
}
