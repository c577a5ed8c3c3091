/*
 * Runs Google Drive backup and restore as a chain of asynchronous steps. Each Drive call is run on
 * the fragment's DriveHelper executor, and its Task gets a new BackupTaskListener whose mode says
 * what success or failure means at that step. Restore goes from mode 3 (file list) to mode 4 (file
 * metadata) to mode 2 (bytes written to Import.db), which opens the import dialog; failures along
 * that path go to mode 5. A 404 in the default failure branch clears the stored Drive file id and
 * lists files again (mode 6), then either uploads to the file found or creates one whose id mode 1
 * stores and uploads to. The stored Drive file id, saved through the fragment, is the state these
 * steps share.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BackupFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.UnknownHostException;

public final class BackupTaskListener implements OnFailureListener, OnSuccessListener {
    /**
     * Selects the branch in both callbacks, and the same value means different things in each:
     * mode 1 uploads on success but resets the buttons on failure.
     */
    public final int mode;
    public final BackupFragment fragment;

    public BackupTaskListener(BackupFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        // Mode 1 and any mode other than 0 and 5 share the error handling below; mode 5 still
        // matches its own case even though it comes after default.
        switch(mode) {
            case 0: {
                // Mode 0 only shows the exception message as a long toast and leaves the buttons
                // as they are.
                String errorMessage = e.getMessage();
                Toast.makeText(this.fragment.requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                break;
            }
            case 1:
            default:
                if (e instanceof GoogleJsonResponseException) {
                    // Google Drive file lost, look up the backup file again
                    if (((GoogleJsonResponseException) e).getStatusCode() == 404) {
                        // The stored id is cleared before the lookup, so mode 6 can store
                        // whichever id it finds or creates.
                        this.fragment.saveDriveFileId("");
                        DriveHelper driveHelper = this.fragment.driveHelper;
                        // The lookup has only a success listener, and mode 6 handles its FileList.
                        Tasks.call(driveHelper.executor, new DriveListCallable(driveHelper, 3)).addOnSuccessListener(new BackupTaskListener(this.fragment, 6));
                    }
                } else if (e instanceof UserRecoverableAuthIOException) {
                    Toast.makeText(this.fragment.requireContext(), "Please, sign in again.", Toast.LENGTH_LONG).show();
                } else if (e instanceof UnknownHostException) {
                    Toast.makeText(this.fragment.requireContext(), "Service unavailable. Please try again later", Toast.LENGTH_LONG).show();
                } else if (e instanceof IllegalArgumentException) {
                    // An IllegalArgumentException is treated like a missing file: the stored id is
                    // cleared before the toast.
                    this.fragment.saveDriveFileId("");
                    Toast.makeText(this.fragment.requireContext(), "File not found. Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs for every error type here, including ones with no toast and the 404 path
                // whose lookup is still running.
                this.fragment.resetDriveButtons();
                break;
            // A 404 during restore clears the id and opens the import dialog directly; the buttons
            // are reset in every case.
            case 5:
                if (e instanceof GoogleJsonResponseException) {
                    if (((GoogleJsonResponseException) e).getStatusCode() == 404) {
                        this.fragment.saveDriveFileId("");
                        this.fragment.showImportDialog();
                    }
                } else if (e instanceof UnknownHostException) {
                    Toast.makeText(this.fragment.requireContext(), "Service unavailable. Please try again later", Toast.LENGTH_LONG).show();
                }
                this.fragment.resetDriveButtons();
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch(mode) {
            // The result is a file id string, for example from the create call started in mode 6;
            // it is stored before the upload uses it.
            case 1:
                String driveFileId = (String)result;
                this.fragment.saveDriveFileId(driveFileId);
                this.fragment.uploadToDrive(driveFileId);
                break;
            case 2: {
                ImportDialogFragment dialog = new ImportDialogFragment();
                Bundle args = new Bundle();
                dialog.setArguments(args);
                // The fragment becomes the dialog's target fragment with request code 108.
                dialog.setTargetFragment(fragment, 108);

                // Without a fragment manager the dialog is skipped, but the buttons are still
                // reset.
                if (fragment.getFragmentManager() != null) dialog.show(fragment.getFragmentManager(), "importDF");

                fragment.resetDriveButtons();
                break;
            }
            case 3: {
                FileList fileList = (FileList) result;
                // Download the first backup file found on Drive, if there is one
                if (fileList.getFiles().isEmpty()) {
                    fragment.showImportDialog();
                } else {
                    // Only the first listed file is used; with two backups listed, the id at index
                    // 0 is stored and downloaded and the other is ignored.
                    String currentDriveFileId = fileList.getFiles().get(0).getId();
                    fragment.saveDriveFileId(currentDriveFileId);
                    DriveHelper driveHelper = this.fragment.driveHelper;
                    // Fetches that file by id with DriveDownloadCallable kind 0; the resulting
                    // File goes to mode 4, and a failure goes to mode 5.
                    Tasks.call(driveHelper.executor, new DriveDownloadCallable(driveHelper, currentDriveFileId, 0)).addOnSuccessListener(new BackupTaskListener(this.fragment, 4)).addOnFailureListener(new BackupTaskListener(this.fragment, 5));
                }
                break;
            }
            case 4: {
                File googleDriveFile = (File) result;
                FileOutputStream outputStream;
                try {
                    // The download target is Import.db at the app database path; mkdirs creates
                    // its directory if needed before the stream opens.
                    java.io.File importDatabaseFile = fragment.requireContext().getDatabasePath("Import.db");
                    importDatabaseFile.getParentFile().mkdirs();
                    // With append false, an existing Import.db is truncated rather than extended.
                    outputStream = new FileOutputStream(importDatabaseFile, false);
                    DriveHelper driveHelper = this.fragment.driveHelper;
                    // DriveStreamCallable writes into the open stream on the executor; success
                    // leads to mode 2 and its import dialog, failure to mode 5.
                    Tasks.call(driveHelper.executor, new DriveStreamCallable(1, driveHelper, googleDriveFile, outputStream)).addOnSuccessListener(new BackupTaskListener(this.fragment, 2)).addOnFailureListener(new BackupTaskListener(this.fragment, 5));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Modes with no case of their own, such as 0, 5 and 8, show the toastDriveExportDone
            // string and reset the buttons.
            default: {
                String message = fragment.hostContext().getString(R.string.toastDriveExportDone);
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show();
                fragment.resetDriveButtons();
                break;
            }
            case 6: {
                FileList fileList = (FileList) result;
                if (fileList.getFiles().isEmpty()) {
                    DriveHelper driveHelper = this.fragment.driveHelper;
                    // No file was listed, so DriveDownloadCallable kind 1 is called with the
                    // fragment's driveFileName; mode 1 stores and uploads to the returned id, and
                    // mode 8 failures land in onFailure's default branch.
                    Tasks.call(driveHelper.executor, new DriveDownloadCallable(driveHelper, fragment.driveFileName, 1)).addOnSuccessListener(new BackupTaskListener(this.fragment, 1)).addOnFailureListener(new BackupTaskListener(this.fragment, 8));
                } else {
                    String currentDriveFileId = fileList.getFiles().get(0).getId();
                    fragment.saveDriveFileId(currentDriveFileId);
                    fragment.uploadToDrive(currentDriveFileId);
                }
                break;
            }
            case 7:
                // The new file's id is uploaded to without being stored, unlike in modes 1 and 6.
                String createdFileId = ((File)result).getId();
                fragment.uploadToDrive(createdFileId);
                break;
        }
    }
}
