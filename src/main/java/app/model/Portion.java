/*
 * Adds a quantity and a weight to Sport, both zero after the no-argument constructor; isBlank is
 * true when either is zero, with the weight compared exactly against 0.0f.
 */
package app.model;

public final class Portion extends Sport {
    private int quantity;
    private float weight;

    public Portion() {
        this.quantity = 0;
        this.weight = 0.0f;
    }

    public Portion(int i, float f) {
        this.quantity = i;
        this.weight = f;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final boolean isBlank() {
        return this.quantity == 0 || this.weight == 0.0f;
    }

    public final void setQuantity(int i) {
        this.quantity = i;
    }

    public final void setWeight(float f) {
        this.weight = f;
    }
}
