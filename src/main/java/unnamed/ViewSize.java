/*
 * Mutable holder for a float scale and an integer width and height.
 */
package unnamed;

public final class ViewSize {
    public float scale;
    public int width;
    public int height;

    public ViewSize(float f, int i, int i2) {
        this.scale = f;
        this.width = i;
        this.height = i2;
    }

    public ViewSize() {
    }
}
