// Stand-in for ML Kit barcode scanning (served, but its decoder is native Android code that can't run here): decodes with zxing.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
