package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obvolix.caloriecount.fragment.BackupFragment;

/**
 * Used by the user database upgrade to version 25 (one of the helpers that rename the reference
 * database a row points at): renames DatabaseName in FavoriteProduct.
 * Made with a BackupFragment, it is the backup screen's answer to the Drive sign-in for export.
 */
public final class SignInCompleteListener implements OnCompleteListener<GoogleSignInAccount> {
    public SQLiteDatabase database;
    public BackupFragment fragment;

    public SignInCompleteListener() {
    }

    public SignInCompleteListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    /** Rows whose DatabaseName is oldName get newName. */
    public void updateDatabaseName(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("DatabaseName", newName);
        database.update("FavoriteProduct", values, "DatabaseName = ?", new String[]{oldName});
    }

    /**
     * As the import sign-in (DispatchAdapter kind 7): on success the account is shown, the Drive
     * buttons are disabled, the more button is hidden and the export starts; a failure clears the
     * account UI.
     */
    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            fragment.updateAccountUi(task.getResult());
            fragment.driveImportButton.setEnabled(false);
            fragment.driveExportButton.setEnabled(false);
            fragment.moreButton.setVisibility(android.view.View.GONE);
            fragment.exportToDrive();
            return;
        }
        fragment.updateAccountUi(null);
    }
}
