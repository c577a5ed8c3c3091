package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** A failed task is logged (kind 11: reading a partner's shared documents; kind 18: scanning a barcode frame). */
public final class FailureListenerAdapter implements OnFailureListener {
    public final int kind;

    public FailureListenerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.e(kind == 18 ? "BarcodeActivity" : "Firestore", "Task failed", e);
    }
}
