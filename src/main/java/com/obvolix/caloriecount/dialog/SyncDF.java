/*
 * Progress dialog that runs a background Firestore user check while it is showing, then reports
 * RESULT_OK to its target fragment. onResume starts a SyncTask when none exists or the last one
 * was cancelled, and onPause cancels a running one, so leaving and returning restarts the work.
 * The task reads the signed-in Firebase user, stores its email and asks FirestoreManager to attach
 * the user document if it is not attached yet. On completion the task shows a toast and dismisses,
 * and the Stop button reports the same result and dismisses at once.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SyncDF extends BaseDialog implements DialogInterface.OnClickListener {

    public interface OnImportListener {
        void onImportFinished();
    }

    public static final String tag = "Sync.Dialog";

    private SingletonUserDatabase userDb;
    private String locale = "ru";
    private String[] syncNames;
    private TextView name;
    private SyncTask task;

    private FirestoreManager manager;
    private String email;

    public SyncDF() {
        email = "";
        locale = "ru";
        manager = new FirestoreManager(context);
    }

    public static SyncDF newInstance() {
        SyncDF dialog = new SyncDF();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(languageResources.getString(R.string.TitleImportDF))
                .setPositiveButton(languageResources.getString(R.string.Stop), this);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.import_dialog, null);
        builder.setView(dialogView);

        // syncNames holds the stage labels shown in the name view, and progress updates index into
        // it.
        userDb = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());
        syncNames = languageResources.getStringArray(R.array.ImportNames);
        name = (TextView) dialogView.findViewById(R.id.name);
        name.setText(syncNames[0]);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A task cancelled in onPause fails the first check, so a fresh task starts on return. A
        // task that is still running or has finished is not restarted.
        if (task == null || task.isCancelled()) {
            task = new SyncTask();
            task.execute();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(false) does not interrupt the thread. Under AsyncTask rules a cancelled task
            // gets onCancelled instead of onPostExecute, so no result is sent for it.
            task.cancel(false);
        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stop sends RESULT_OK with an empty intent, the same result the task sends when it
        // completes.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }

    private void syncCloudProducts() {

    }

    private void syncDeletedProducts() {

    }


    private class SyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Callers must pass three values: a syncNames index followed by two counts, which
         * onProgressUpdate reads as values[0] to values[2].
         */
        public void updateProgress(Integer... progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int name = values[0];
            String status;
            status = "(" + values[1] + "/" + values[2] + ")";
            String text = syncNames[name];
            SyncDF.this.name.setText(text);
        }

        @Override
        protected Boolean doInBackground(Void... v) {

            // With no signed-in user, no Firestore call is made and the task still returns true.
            FirebaseUser gUser = FirebaseAuth.getInstance().getCurrentUser();
            if (gUser != null) {
                email = gUser.getEmail();
                // проверим, нет ли несоответствия
                if (!manager.isUserAttached()) {
                    manager.attachUserDocument();
                }
                boolean serviceMode = manager.isUserAttached();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // doInBackground returns true on every path, so whenever this method runs, the toast
            // shows and the target fragment is notified.
            if (success) {
                String toast = languageResources.getString(R.string.ToastImportDone);
                Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }
}
