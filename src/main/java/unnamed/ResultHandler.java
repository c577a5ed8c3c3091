/*
 * Callback base with one hook for a Value and one for a Result.
 */
package unnamed;

public abstract class ResultHandler {
    public abstract void onValue(Value value);
    public abstract void onResult(Result result);
}
