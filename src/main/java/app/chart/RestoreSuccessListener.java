/*
 * Google Play Services success callback: when its task completes, it starts the file-processing
 * step of the BackupFragment given at construction by calling callProcessFile with that fragment
 * and a null second argument.
 */
package app.chart;

import com.obvolix.caloriecount.fragment.BackupFragment;
import com.google.android.gms.tasks.OnSuccessListener;

public final class RestoreSuccessListener implements OnSuccessListener {
    public final BackupFragment fragment;

    public RestoreSuccessListener(BackupFragment backupFragment) {
        this.fragment = backupFragment;
    }

    public final void onSuccess(Object object) {
        BackupFragment backupFragment = this.fragment;
        androidx.credentials.playservices.controllers.GetSignInIntent.a_2.a(object);
        BackupFragment.callProcessFile(backupFragment, null);
    }
}
