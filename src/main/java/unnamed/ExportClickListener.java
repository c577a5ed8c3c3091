package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Lets the user choose where to save the user database. The chosen document comes back to the
 * backup screen under request code 110, which copies User.db into it.
 */
public final class ExportClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public ExportClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_TITLE, "CalorieCountUser.db");
        fragment.startActivityForResult(intent, 110);
    }
}
