// Stand-in for ML Kit barcode scanning (served, but its decoder is native Android code that can't run here): decodes with zxing.
// One barcode found in a frame; positions are in the upright (rotated) frame.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_CODE_39 = 0x0002;
    public static final int FORMAT_EAN_13 = 0x0020;
    public static final int FORMAT_EAN_8 = 0x0040;
    public static final int FORMAT_ITF = 0x0080;
    public static final int FORMAT_UPC_A = 0x0200;
    public static final int FORMAT_UPC_E = 0x0400;

    // Value types (ML Kit's TYPE_ISBN, TYPE_PRODUCT, TYPE_TEXT).
    private static final int TYPE_ISBN = 3;
    private static final int TYPE_PRODUCT = 5;
    private static final int TYPE_TEXT = 7;

    private final int format;
    private final String value;
    private final Rect boundingBox;

    public Barcode(int format, String value, Rect boundingBox) {
        this.format = format;
        this.value = value;
        this.boundingBox = boundingBox;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return value;
    }

    public String getDisplayValue() {
        return value;
    }

    /** EAN/UPC codes are products (ISBN when an EAN-13 starts with 978/979); the rest plain text. */
    public int getValueType() {
        if (format == FORMAT_EAN_13 && (value.startsWith("978") || value.startsWith("979"))) {
            return TYPE_ISBN;
        }
        if (format == FORMAT_EAN_13 || format == FORMAT_EAN_8 || format == FORMAT_UPC_A || format == FORMAT_UPC_E) {
            return TYPE_PRODUCT;
        }
        return TYPE_TEXT;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** The box's corners, clockwise from top-left. */
    public Point[] getCornerPoints() {
        Rect b = boundingBox;
        if (b == null) {
            return null;
        }
        return new Point[] {new Point(b.left, b.top), new Point(b.right, b.top),
                new Point(b.right, b.bottom), new Point(b.left, b.bottom)};
    }
}
