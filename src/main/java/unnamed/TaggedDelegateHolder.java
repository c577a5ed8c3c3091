/*
 * Holds one shared TaggedDelegate, built from the default factory when the class is initialized.
 */
package unnamed;

public abstract class TaggedDelegateHolder {
    public static final TaggedDelegate DELEGATE = MeasurementColumns.delegateOf(DefaultValueLambdas.DEFAULT_FACTORY);
}
