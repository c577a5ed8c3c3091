/*
 * Empty abstract subclass of BaseItem that adds no state or behaviour.
 */
package unnamed;

public abstract class AbstractValueHolder extends BaseItem {
    public AbstractValueHolder() {
    }
}
