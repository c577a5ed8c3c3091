package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * OK of the storage-permission rationale dialog of the backup (kind 0), CSV export (kind 1) and
 * HTML export (kind 2) screens: asks for WRITE_EXTERNAL_STORAGE under request code 1, the code
 * their onRequestPermissionsResult checks.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public DialogClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
