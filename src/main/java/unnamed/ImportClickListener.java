package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick a saved user database. The document comes back to the backup screen under
 * request code 111, which checks its name and restores it through Import.db.
 */
public final class ImportClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public ImportClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, 111);
    }
}
