/*
 * A request holding a value, passing its int and the constant 5 to the base constructor.
 */
package unnamed;

public final class IndexedHolder extends BaseRequest {
    public final HeldValue value;

    public IndexedHolder(int i, HeldValue value) {
        super(i, 5);
        this.value = value;
    }
}
