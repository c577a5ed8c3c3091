/*
 * Mutable float box with left, top, right and bottom edges, offering intersection, an emptiness
 * test and edge sums. kind only picks the toString format: 0 prints through
 * PaddingUtils.formatFloat, 2 prints a bracketed list, and other kinds fall back to
 * Object.toString. The two-float constructor sets kind 3 and fills top and right, which fitZoom
 * reads.
 */
package unnamed;

public final class MutableRect {
    public final int kind;
    public float top;
    public float right;
    public float left;
    public float bottom;

    public float getBottom() {
        return this.bottom;
    }

    public float getTop() {
        return this.top;
    }

    public float getRight() {
        return this.right;
    }

    public float getLeft() {
        return this.left;
    }

    /**
     * Shrinks the box to its overlap with the given one; (0,0,10,10) with (5,5,20,20) gives
     * (5,5,10,10). Disjoint boxes give an empty box, which isEmpty reports.
     */
    public void intersect(float left, float top, float right, float bottom) {
        this.left = Math.max(left, this.left);
        this.top = Math.max(top, this.top);
        this.right = Math.min(right, this.right);
        this.bottom = Math.min(bottom, this.bottom);
    }

    public boolean isEmpty() {
        // Zero width or zero height also counts as empty.
        return this.left >= this.right || this.top >= this.bottom;
    }

    public float getHorizontalSum() {
        return this.left + this.right;
    }

    public float getVerticalSum() {
        return this.top + this.bottom;
    }

    /**
     * Treats right as the lowest ratio and top as the highest, and requires right ≤ 1 ≤ top. It
     * sets left to 1.0 and bottom to where 1.0 falls on the inverse scale: (1 − 1/right) / (1/top
     * − 1/right). For right 0.5 and top 2 this gives −1 / −1.5 ≈ 0.667. When right is 1 the result
     * is 0, and when only top is 1 it stays 1.
     */
    public void fitZoom() {
        float right = this.right;
        float top = this.top;
        float linearZoom = 1.0F;
        if (1.0F > top || 1.0F < right) {
            String message = "Requested zoomRatio 1.0 is not within valid range [" + right + " , " + top + "]";
            throw new IllegalArgumentException(message);
        }
        this.left = 1.0F;
        if (top != right) {
            if (1.0F != top) {
                if (1.0F != right) {
                    float inverseMin = 1.0F / right;
                    linearZoom = (1.0F - inverseMin) / (1.0F / top - inverseMin);
                } else {
                    linearZoom = 0.0F;
                }
            }
        } else {
            linearZoom = 0.0F;
        }
        this.bottom = linearZoom;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "MutableRect(" + PaddingUtils.formatFloat(this.left) + ", " + PaddingUtils.formatFloat(this.top) + ", "
                        + PaddingUtils.formatFloat(this.right) + ", " + PaddingUtils.formatFloat(this.bottom) + ")";
            case 2:
                return StringUtil.appendAndBuild(new StringBuilder("[").append(this.left).append(" ").append(this.top).append(" ")
                        .append(this.right).append(" "), this.bottom, "]");
            default:
                return super.toString();
        }
    }

    public MutableRect(MutableRect r) {
        // The copy always gets kind 2, whatever the source's kind.
        this.kind = 2;
        this.left = r.left;
        this.top = r.top;
        this.right = r.right;
        this.bottom = r.bottom;
    }

    public MutableRect(float left, float top, float right, float bottom, int kind) {
        this.kind = kind;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public MutableRect(float top, float right) {
        this.kind = 3;
        this.top = top;
        this.right = right;
    }

    public MutableRect() {
        this.kind = 0;
    }
}
