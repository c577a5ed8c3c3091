/*
 * Wraps one WrapContentSize model as a ModelHolderBase subtype.
 */
package unnamed;

public final class ModelHolder extends ModelHolderBase {
    public final WrapContentSize model;

    public ModelHolder(WrapContentSize wrapContentSize) {
        this.model = wrapContentSize;
    }
}
