/*
 * Holds a ValueData, and toString nests it so that a value printing as x gives "[Result: <Value:
 * x>]".
 */
package unnamed;

public final class ValueResult   {
    public final ValueData value;

    @Override // java.lang.Object
    public final String toString() {
        return "[" + ("Result: <" + ("Value: " + this.value) + ">") + "]";
    }

    public ValueResult(ValueData value) {
        this.value = value;
    }

}
