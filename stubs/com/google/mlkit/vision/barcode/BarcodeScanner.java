// Stand-in for ML Kit barcode scanning (served, but its decoder is native Android code that can't run here): decodes with zxing.
// Reads the frame's luminance (plane 0 of the YUV image), turns it upright and looks for one barcode
// of the requested formats; a frame with none gives an empty list.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {
    // ML Kit formats and the zxing formats they stand for (formats not listed here are not looked for).
    private static final int[] FORMATS = {Barcode.FORMAT_CODE_39, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_ITF, Barcode.FORMAT_UPC_A, Barcode.FORMAT_UPC_E};
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E};

    private final MultiFormatReader reader = new MultiFormatReader();

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if ((options.formats & FORMATS[i]) != 0) {
                wanted.add(ZXING_FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public Task<List<Barcode>> process(InputImage image) {
        // Only the media image is read, so an InputImage built from a bitmap or byte array, which
        // ML Kit also decodes, cannot be processed here.
        Image media = image.getMediaImage();
        int w = media.getWidth();
        int h = media.getHeight();
        Image.Plane plane = media.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] y = new byte[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                y[j * w + i] = buffer.get(j * plane.getRowStride() + i * plane.getPixelStride());
            }
        }
        int rotation = image.getRotationDegrees();
        byte[] upright = new byte[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int to;
                if (rotation == 90) {
                    to = i * h + (h - 1 - j);
                } else if (rotation == 180) {
                    to = (h - 1 - j) * w + (w - 1 - i);
                } else if (rotation == 270) {
                    to = (w - 1 - i) * h + j;
                } else {
                    to = j * w + i;
                }
                upright[to] = y[j * w + i];
            }
        }
        if (rotation == 90 || rotation == 270) {
            int t = w;
            w = h;
            h = t;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(upright, w, h, 0, 0, w, h, false);
        Result result;
        try {
            // The reader yields one result per frame, so the list holds at most one barcode,
            // whereas ML Kit lists every barcode it finds in the image.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return Tasks.forResult(Collections.emptyList());
        }
        int format = 0;
        for (int i = 0; i < FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == result.getBarcodeFormat()) {
                format = FORMATS[i];
            }
        }
        Rect box = null;
        for (ResultPoint p : result.getResultPoints()) {
            int px = Math.round(p.getX());
            int py = Math.round(p.getY());
            if (box == null) {
                box = new Rect(px, py, px, py);
            } else {
                box.union(px, py);
            }
        }
        return Tasks.forResult(Collections.singletonList(new Barcode(format, result.getText(), box)));
    }
}
