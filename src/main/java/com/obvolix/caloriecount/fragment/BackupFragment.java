/*
 * Backs up and restores the user's SQLite database file in two places: the public Downloads folder
 * on the device and the user's Drive, reached through Google Sign-In and the Drive REST client.
 * Button clicks in onClick start each flow. Device export copies the database out directly.
 * Imports first copy the chosen file to Import.db in the app's database folder and open
 * ImportDialogFragment, whose result comes back through onActivityResult to reload and apply the
 * current norm. Drive work runs as Tasks on the DriveHelper executor, with outcomes sent to
 * BackupTaskListener objects, and the Drive file id is kept in the Preferences table between runs.
 * updateAccountUi must build driveHelper before any Drive call.
 */
package com.obvolix.caloriecount.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.Collections;

import kotlin.text.StringsKt;

import unnamed.UserDatabase;
import unnamed.BaseFragment;
import unnamed.BackupTaskListener;
import unnamed.CalorieCalculator;
import androidx.core.content.ContextCompat;
import unnamed.AppServices;
import unnamed.DialogClickListener;
import unnamed.CloseDialogListener;
import unnamed.DispatchAdapter;
import unnamed.ErrorReporter;
import unnamed.DriveDownloadCallable;
import unnamed.DriveHelper;
import unnamed.DriveListCallable;
import unnamed.DriveUploadCallable;
import unnamed.ExportClickListener;
import unnamed.ImportClickListener;
import unnamed.ImportDialogFragment;
import unnamed.ListUtils;
import unnamed.LocaleUtils;
import unnamed.Norm;
import unnamed.NutritionDao;
import androidx.core.app.ActivityCompat;
import unnamed.PreferenceColumns;
import unnamed.PreferenceEntry;
import unnamed.SignInCompleteListener;
import unnamed.SilentSignInListener;

/**
 * Fragment for the backup screen. It is its own click listener for the device and Drive buttons,
 * so onClick dispatches on view id. The Drive fields below start null and are filled in by
 * onCreateView, onStart and updateAccountUi.
 */
public class BackupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Name of the exported copy in Downloads and of the file that import reads there before
     * Android 10. The not-found toast in copyUriToImportFile also uses it.
     */
    public final String databaseFileName = "CalorieCountUser.db";
    /**
     * Title given to the uploaded file on Drive; it holds the same text as databaseFileName.
     */
    public final String driveFileName = "CalorieCountUser.db";

    /**
     * A file picked through request code 111 is accepted only if its display name contains this
     * text, so a copy with a numbered suffix still passes.
     */
    public final String fileNamePrefix = "CalorieCountUser";
    /**
     * Wraps the Drive service and its executor. It stays null until updateAccountUi receives a
     * non-null account, and every Drive call dereferences it.
     */
    public DriveHelper driveHelper;
    /**
     * Built in onStart with the file scope; onContextItemSelected uses it for silentSignIn.
     */
    public GoogleSignInClient signInClient;
    /**
     * Shared with resetDriveButtons and the Drive click branches. onCreateView assigns them, and
     * they refer to the same views as the locals there.
     */
    public Button driveExportButton;
    public Button driveImportButton;
    public ColoredImageButton moreButton;

    /**
     * Each of these completion listeners is created with this fragment so it can call back into
     * it. signInListener receives the sign-in started by Drive export (code 6) and
     * silentSignInListener the one started by Drive import (code 5). signOutListener receives both
     * the code 7 result and the silentSignIn from the context menu.
     */
    public final SignInCompleteListener signInListener = new SignInCompleteListener(this);
    public final DispatchAdapter silentSignInListener = new DispatchAdapter(this, 7);
    public final SilentSignInListener signOutListener = new SilentSignInListener(this, 10);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup fragmentContainer, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view itself, so inflate must not also attach
        // it to the container.
        final boolean ATTACH_TO_ROOT = false;
        View rootView = inflater.inflate(R.layout.fragment_backup, fragmentContainer, ATTACH_TO_ROOT);

        ((TextView) rootView.findViewById(R.id.deviceFolderName)).setText(resources.getString(R.string.deviceFolder));
        ((TextView) rootView.findViewById(R.id.folderButton)).setText(resources.getString(R.string.folderButton));
        ((TextView) rootView.findViewById(R.id.deviceImportButton)).setText(resources.getString(R.string.importButton));
        ((TextView) rootView.findViewById(R.id.deviceExportButton)).setText(resources.getString(R.string.exportButton));

        ((TextView) rootView.findViewById(R.id.driveImportButton)).setText(resources.getString(R.string.importButton));
        ((TextView) rootView.findViewById(R.id.driveExportButton)).setText(resources.getString(R.string.exportButton));
        ((TextView) rootView.findViewById(R.id.driveBackupName)).setText(resources.getString(R.string.driveService));

        // The label names the Download folder, the same public Downloads directory that device
        // export and import use.
        String folder_name = resources.getString(R.string.folderColon) + " Download";
        ((TextView) rootView.findViewById(R.id.filePath)).setText(folder_name);

        // Kept in fields so resetDriveButtons and the Drive click branches can toggle these views
        // later.
        driveImportButton = rootView.findViewById(R.id.driveImportButton);
        driveExportButton = rootView.findViewById(R.id.driveExportButton);
        moreButton = rootView.findViewById(R.id.moreButton);

        Button signInButton = rootView.findViewById(R.id.signInButton);
        Button signOutButton = rootView.findViewById(R.id.signOutButton);
        // These look up the same Drive button views as the fields above.
        Button importButton = rootView.findViewById(R.id.driveImportButton);
        Button exportButton = rootView.findViewById(R.id.driveExportButton);

        int buttonColor = ContextCompat.getColor(requireContext(), R.color.almost_white);
        int backcolor = ContextCompat.getColor(requireContext(), R.color.background_norma1);
        // The more button's icon takes the export button's default text color so it matches the
        // other buttons.
        int textcolor = exportButton.getTextColors().getDefaultColor();

        // Local that shadows the moreButton field but points at the same view. It starts hidden,
        // and its clicks open the context menu registered below.
        ColoredImageButton moreButton = rootView.findViewById(R.id.moreButton);
        moreButton.setVisibility(View.GONE);
        moreButton.setButtonColorsWithRatio(0.5f, buttonColor, backcolor);
        moreButton.setImageColor(textcolor);
        moreButton.setOnClickListener(this);

        // Registration makes view.showContextMenu in onClick call onCreateContextMenu, which
        // inflates the Drive file menu for this view.
        registerForContextMenu(moreButton);

        // All four of these buttons route to this fragment's onClick, which branches on the view
        // id.
        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.deviceFolderName)).setTextColor(getInterfaceColor());
        ((TextView) rootView.findViewById(R.id.driveBackupName)).setTextColor(getInterfaceColor());

        View contentLayout = rootView.findViewById(R.id.fragmentContainer);
        int backgroundColor = ContextCompat.getColor(requireContext(), R.color.almost_white);
        contentLayout.setBackgroundColor(backgroundColor);

        // A clickable root consumes taps on empty parts of the layout instead of letting them
        // reach views beneath the fragment.
        rootView.setClickable(true);

        // These two buttons get their own listener objects rather than onClick, so onClick has no
        // branch for their ids.
        Button exportCSV = rootView.findViewById(R.id.exportButton);
        exportCSV.setOnClickListener(new ExportClickListener(this));

        Button importCSV = rootView.findViewById(R.id.importButton);
        importCSV.setOnClickListener(new ImportClickListener(this));

        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the answer to requestStoragePermission, which asks with request code 1; other
        // codes pass through without effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                int i = 0;

                // Walks the two parallel arrays only up to the shorter length, so a mismatched
                // pair cannot index past either array.
                while (i < permissions.length && i < grantResults.length) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    // A grant of the write permission triggers the same refresh as onResume:
                    // unlocked icon, hidden file message and enabled device buttons. A denial
                    // changes nothing.
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                        View view = getView();
                        // The result can arrive after the view is gone; returning here also skips
                        // any remaining entries.
                        if (view == null) {
                            return;
                        }

                        updateSdcardIcon(view);
                        ((TextView) view.findViewById(R.id.fileMessage)).setVisibility(View.GONE);
                        setupDeviceButtons(view);
                    }

                    ++i;
                }

                break;
        }
    }

    /**
     * From Android 10 on this reports true without a check, because the branches for that level go
     * through MediaStore and the document picker rather than raw paths in public storage. Below
     * it, the runtime grant of WRITE_EXTERNAL_STORAGE decides.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a locked SD card icon while permission is missing and makes the header tappable, so
     * onClick can then ask for the permission. The header listener stays after a grant, but that
     * onClick branch checks permission first and does nothing once it is granted.
     */
    public final void updateSdcardIcon(View view) {
        ImageView iconImage = view.findViewById(R.id.sdcardIcon);
        if (hasStoragePermission()) {
            iconImage.setImageResource(R.drawable.ic_sdcard);
        } else {
            iconImage.setImageResource(R.drawable.ic_sdcard_lock);
            View headerView = view.findViewById(R.id.deviceHeaderLayout);
            headerView.setOnClickListener(this);
        }
    }

    /**
     * The folder button is hidden in every case, yet its enabled state still follows the
     * permission, like the import and export buttons.
     */
    public final void setupDeviceButtons(View view) {
        Button importButton = (Button) view.findViewById(R.id.deviceImportButton);
        Button exportButton = (Button) view.findViewById(R.id.deviceExportButton);
        Button folderButton = (Button) view.findViewById(R.id.folderButton);
        folderButton.setVisibility(View.INVISIBLE);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        if (hasStoragePermission()) {
            importButton.setEnabled(true);
            exportButton.setEnabled(true);
            folderButton.setEnabled(true);
        } else {
            importButton.setEnabled(false);
            exportButton.setEnabled(false);
            folderButton.setEnabled(false);
        }
    }

    @Override
    public final void onResume() {
        // Refreshes the device section on every resume, so a permission granted from system
        // settings while the fragment was paused is picked up.
        super.onResume();

        View view = getView();
        if (view == null) {
            return;
        }

        updateSdcardIcon(view);
        ((TextView) view.findViewById(R.id.fileMessage)).setVisibility(View.GONE);
        setupDeviceButtons(view);
    }

    /**
     * Request codes matched in onActivityResult. 123 is the device document picker, and 107 and
     * 108 are ImportDialogFragment targets for device and Drive imports. 110 is a document chosen
     * for export, and 5, 6 and 7 are Drive permission requests for import, export and the file
     * menu.
     */
    private static final int REQUEST_CODE_OPEN = 123;
    private static final int REQUEST_CODE_IMPORT = 107;
    private static final int REQUEST_CODE_IMPORT_DRIVE = 108;
    private static final int REQUEST_CODE_EXPORT = 110;

    private static final int REQUEST_SIGN_IN_IMPORT_DRIVE = 5;
    private static final int REQUEST_SIGN_IN_EXPORT_DRIVE = 6;
    private static final int REQUEST_SIGN_OUT_FROM_FILE = 7;

    /**
     * Re-enables both Drive buttons and hides the more button. The Drive click branches disable
     * the buttons before starting work, and the offline and failure paths call this to undo that.
     */
    public final void resetDriveButtons() {
        driveImportButton.setEnabled(true);
        driveExportButton.setEnabled(true);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Stores the Drive file id in the Preferences table under reserve.drive.file.id. Both getClass
     * calls throw NullPointerException on a null repository or id before anything is written. An
     * empty id blanks the stored value.
     */
    public final void saveDriveFileId(String fileId) {
        UserDatabase appDatabase = userDatabase;

        NutritionDao settingsRepo = appDatabase.getSettingsRepo();

        settingsRepo.getClass();
        fileId.getClass();

        PreferenceEntry preference = new PreferenceEntry("reserve.drive.file.id", "");
        preference.setValue(fileId);

        settingsRepo.savePreferenceString(preference);
    }

    /**
     * Returns the stored Drive file id, or an empty string when the row is missing or its value is
     * null or empty, so callers only need to test isEmpty.
     */
    private String loadDriveFileId() {
        String fileId = "";
        UserDatabase appDatabase = userDatabase;

        NutritionDao settingsRepo = appDatabase.getSettingsRepo();

        // Only a row whose Type column is String and whose Name is the id key matches.
        String[] selectionArgs = {"String", "reserve.drive.file.id"};
        Cursor cursor = settingsRepo.getOpenHelper().getReadableDatabase()
                .query("Preferences", PreferenceColumns.COLUMNS, "Type = ? AND Name = ?", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            if (value != null && value.length() != 0) {
                fileId = value;
            }
        }
        cursor.close();

        return fileId;
    }

    /**
     * Requires an active network first. With no stored id a DriveListCallable runs; with one, a
     * DriveDownloadCallable fetches that id directly, each with its own BackupTaskListener
     * handlers.
     */
    public final void importFromDrive() {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            final String fileId = loadDriveFileId();

            DriveHelper client = driveHelper;
            if (fileId.isEmpty()) {
                Tasks.call(client.executor, new DriveListCallable(client, 3))
                    .addOnSuccessListener(new BackupTaskListener(this, 3))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // A listing failure re-enables the buttons and shows the exception
                            // text here, since no listener object handles it.
                            resetDriveButtons();
                            Toast.makeText(requireContext(), exception.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
            } else {
                Tasks.call(client.executor, new DriveDownloadCallable(client, fileId, 0))
                        .addOnSuccessListener(new BackupTaskListener(this, 4))
                        .addOnFailureListener(new BackupTaskListener(this, 5));
            }
        } else {
            // Offline, so no task will run; the buttons that onClick disabled are re-enabled here.
            String toastText = resources.getString(R.string.toastDriveExportInternet);
            Toast.makeText(requireContext(), toastText, Toast.LENGTH_LONG).show();
            resetDriveButtons();
        }
    }

    public final void exportToDrive() {
        // Unlike import, the network is checked only when no id is stored. With a stored id the
        // download task starts at once, and its failure goes to the same handler as a listing
        // failure.
        final String fileId = loadDriveFileId();

        if (fileId.isEmpty()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null || !networkInfo.isConnected()) {
                String str = resources.getString(R.string.toastDriveExportInternet);
                Toast.makeText(requireContext(), str, Toast.LENGTH_LONG).show();
                resetDriveButtons();
                return;
            }

            // Blanks the stored id before listing, so loadDriveFileId keeps returning empty until
            // a later step saves a new id.
            saveDriveFileId("");

            DriveHelper client = driveHelper;
            Tasks.call(client.executor, new DriveListCallable(client, 3))
                    .addOnSuccessListener(new BackupTaskListener(this, 6))
                    .addOnFailureListener(new BackupTaskListener(this, 8));
        } else {
            DriveHelper client = driveHelper;
            Tasks.call(client.executor, new DriveDownloadCallable(client, fileId, 0))
                    .addOnSuccessListener(new BackupTaskListener(this, 7))
                    .addOnFailureListener(new BackupTaskListener(this, 8));
        }
    }

    /**
     * Uploads the live User.db, found in the folder named by the user.directory preference (empty
     * by default), under driveFileName with the SQLite MIME type. cloudId is passed through to
     * DriveUploadCallable.
     */
    public final void uploadToDrive(String cloudId) {
        String directory = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("user.directory", "");
        Context context = requireContext();
        File databaseFile = AppServices.getDatabaseFile(context, directory, "User.db");
        // Folds pending write-ahead log content into the main file, as device export does.
        userDatabase.getWritableDatabase().disableWriteAheadLogging();

        FileContent mediaContent = new FileContent("application/x-sqlite3", databaseFile);

        DriveHelper client = driveHelper;
        Tasks.call(client.executor, new DriveUploadCallable(client, driveFileName, cloudId, mediaContent))
                .addOnSuccessListener(new BackupTaskListener(this, 9))
                .addOnFailureListener(new BackupTaskListener(this, 0));
    }

    public final void requestStoragePermission() {
        // shouldShowRequestPermissionRationale is true after an earlier denial that did not block
        // further prompts, so an explanation dialog comes first. Otherwise the system prompt opens
        // at once with request code 1, and onRequestPermissionsResult receives the answer.
        boolean canRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (canRequestPermission) {
            DialogClickListener listener = new DialogClickListener(this, 0);
            new AlertDialog.Builder(requireContext())
                    .setMessage(resources.getString(R.string.needPermissionWrite))
                    .setPositiveButton("OK", listener)
                    .setNegativeButton(resources.getString(R.string.Cancel), null)
                    .create().show();
        } else {
            String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(new String[]{writePermission}, 1);
        }
    }

    /**
     * Copies the stream behind uri over Import.db in the app's database folder, creating the
     * folder if needed, in 1024-byte chunks until read returns -1. Returns true only when the
     * stream opened and the copy finished. A null stream or any IOException gives false, and only
     * a missing file also shows a toast.
     */
    public final boolean copyUriToImportFile(Uri uri) {
        ContentResolver resolver = requireContext().getContentResolver();
        FileInputStream fileStream = null;
        FileOutputStream outputStream = null;
        try {
            fileStream = (FileInputStream) resolver.openInputStream(uri);
            String importFileName = "Import.db";
            File importFile = requireContext().getDatabasePath(importFileName);
            File directory = importFile.getParentFile();
            // getClass throws if the database path has no parent, before mkdirs is tried.
            directory.getClass();
            directory.mkdirs();

            boolean finished = false;

            if (fileStream != null) {
                // Opened with append false, so an older Import.db is truncated rather than
                // extended.
                outputStream = new FileOutputStream(importFile,false);

                byte[] buffer = new byte[1024];
                int count;

                while ((count = fileStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }

                outputStream.flush();
                outputStream.close();

                fileStream.close();
                finished = true;
            }

            return finished;
        } catch (IOException exception) {
            if (exception instanceof FileNotFoundException) {
                String message = databaseFileName + " " + resources.getString(R.string.notFound);
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
        } finally {
            // Closing again here covers exceptions thrown mid-copy; closing a stream that is
            // already closed has no effect.
            closeQuietly(outputStream);
            closeQuietly(fileStream);
        }

        return false;
    }

    /**
     * For a non-null account, builds a Drive client authorised with the per-file Drive scope for
     * that account and stores it in driveHelper. A null account leaves driveHelper as it was. The
     * view update then runs only while the fragment has a view.
     */
    public final void updateAccountUi(GoogleSignInAccount account) {
        boolean permitted = false;

        String email = "";

        if (account != null) {
            email = account.getEmail();

            GoogleAccountCredential credential = GoogleAccountCredential
                    .usingOAuth2(requireContext(),
                            Collections.singleton("https://www.googleapis.com/auth/drive.file"));

            credential.setSelectedAccount(account.getAccount());

            NetHttpTransport transport = new NetHttpTransport();
            GsonFactory factory = new GsonFactory();

            Drive service = new Drive
                    .Builder(transport, factory, credential)
                    .setApplicationName("CalorieCount")
                    .build();

            driveHelper = new DriveHelper(service);
            permitted = true;
        }

        View view = getView();
        if (view == null) {
            return;
        }

        // Either branch ends in the same state: sign-in and sign-out buttons hidden, both Drive
        // buttons enabled and the more button hidden.
        if (permitted) {
            TextView accountLabel = view.findViewById(R.id.accountName);
            // The label is set only for a value containing @, so a missing email leaves the
            // previous text in place.
            if (email != null && email.contains("@")) {
                accountLabel.setText(email);
            }

            Button signInButton = view.findViewById(R.id.signInButton);
            Button signOutButton = view.findViewById(R.id.signOutButton);

            signInButton.setVisibility(View.INVISIBLE);
            signInButton.setEnabled(true);
            signOutButton.setVisibility(View.INVISIBLE);

            Button importButton = view.findViewById(R.id.driveImportButton);
            importButton.setEnabled(true);

            Button exportButton = view.findViewById(R.id.driveExportButton);
            exportButton.setEnabled(true);

            ColoredImageButton moreButton = view.findViewById(R.id.moreButton);
            moreButton.setVisibility(View.GONE);
        } else {
            TextView accountLabel = view.findViewById(R.id.accountName);
            if (email != null && email.contains("@")) {
                accountLabel.setText(email);
            }

            Button signInButton = view.findViewById(R.id.signInButton);
            Button signOutButton = view.findViewById(R.id.signOutButton);

            signInButton.setVisibility(View.INVISIBLE);
            signInButton.setEnabled(true);
            signOutButton.setVisibility(View.INVISIBLE);

            Button importButton = view.findViewById(R.id.driveImportButton);
            importButton.setEnabled(true);

            Button exportButton = view.findViewById(R.id.driveExportButton);
            exportButton.setEnabled(true);

            ColoredImageButton moreButton = view.findViewById(R.id.moreButton);
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        // Recreates the sign-in client on each start and refreshes the account UI, which also
        // rebuilds driveHelper for the current account.
        super.onStart();

        Scope scope = new Scope(REQUEST_SCOPE);

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(scope)
                .build();
        signInClient = GoogleSignIn.getClient(requireActivity(), options);

        Context context = requireContext();
        updateAccountUi(GoogleSignIn.getAccountForScopes(context, scope));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches activity results by request code. Every branch needs the returned Intent, so
        // a null one ends handling at once.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // After either import dialog finishes, whatever its result code, the current norm is
        // reloaded from the possibly replaced database and applied for today.
        if (requestCode == REQUEST_CODE_IMPORT || requestCode == REQUEST_CODE_IMPORT_DRIVE) {
            Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());

            UserDatabase appDatabase = ((CalorieCount) getActivity().getApplication()).getUserDatabase();

            NutritionDao normsRepo = appDatabase.normRepo;
            NutritionDao settingsRepo = appDatabase.getSettingsRepo();

            Norm currentNorm = normsRepo.loadFirstNorm();
            settingsRepo.getClass();

            String[] selectionArgs = {"Integer", "current.norm"};
            Cursor cursor = settingsRepo.getOpenHelper().getReadableDatabase()
                    .query("Preferences", PreferenceColumns.COLUMNS, "Type = ? AND Name = ?", selectionArgs, null, null, null);
            // Defaults to 1 when the current.norm row is missing or its value is not an integer.
            // For example, a stored "3" gives normId 3, while "x" or null keeps 1.
            int normId = 1;
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                Integer parsed = StringsKt.toIntOrNull(value != null ? value : "");
                if (parsed != null) {
                    normId = parsed;
                }
            }
            cursor.close();

            // Fall back to the first norm and reset the stored id when the saved norm no longer exists
            if (normsRepo.exists(normId)) {
                currentNorm = normsRepo.getNormById(normId);
            } else {
                settingsRepo.saveCurrentNorm(1);
            }

            // java.sql.Date.toString gives the date as yyyy-mm-dd, the form passed to applyNorm.
            CalorieCalculator.applyNorm(currentNorm, currentDate.toString(), appDatabase);

            return;
        }

        if (requestCode != 4) {
            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                data.getData();
                return;
            }

            // Drive permission results each pass the signed-in account task to the listener for
            // the flow that asked: 5 for import, 6 for export, 7 for the file menu. Other result
            // codes, such as a cancel, fall through and do nothing.
            if (requestCode == REQUEST_SIGN_IN_IMPORT_DRIVE && resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnCompleteListener(silentSignInListener);
                return;
            }

            if (requestCode == REQUEST_SIGN_IN_EXPORT_DRIVE && resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnCompleteListener(signInListener);
                return;
            }

            if (requestCode == REQUEST_SIGN_OUT_FROM_FILE && resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnCompleteListener(signOutListener);
                return;
            }

            // Device import on Android 10 and later. The picked document is copied to Import.db,
            // and only if that succeeds does the import dialog open, with target code 107, whose
            // result returns here.
            if (requestCode == REQUEST_CODE_OPEN && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();

                if (uri != null && copyUriToImportFile(uri)) {
                    ImportDialogFragment fragment = new ImportDialogFragment();
                    Bundle arguments = new Bundle();
                    fragment.setArguments(arguments);
                    fragment.setTargetFragment(this, REQUEST_CODE_IMPORT);
                    fragment.show(getParentFragmentManager(), "importDF");
                }
                return;
            }

            // Writes the user database file to the document the user chose. IOExceptions go to
            // ErrorReporter.report instead of a toast.
            if (requestCode == REQUEST_CODE_EXPORT) {
                Uri uri;
                uri = data.getData();
                data.getClipData();

                // The URI is null when the picker returned nothing; then no file is written.
                if (uri != null) {
                    ContentResolver contentResolver = requireContext().getContentResolver();

                    String mimetype = contentResolver.getType(uri);

                    requireActivity();

                    FileOutputStream outputStream = null;
                    FileInputStream fileStream = null;
                    try {
                        // The chosen document's stream receives User.db in 1024-byte chunks, and
                        // the loop stops when read returns -1.
                        outputStream = (FileOutputStream) requireContext().getContentResolver().openOutputStream(uri);
                        String directory = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("user.directory", "");
                        String databaseFilename = "User.db";
                        File databaseFile = AppServices.getDatabaseFile(requireContext(), directory, databaseFilename);

                        fileStream = new FileInputStream(databaseFile);
                        byte[] buffer = new byte[1024];
                        int count;

                        while (outputStream != null) {
                            count = fileStream.read(buffer);
                            if (count <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, count);
                        }

                        outputStream.flush();
                        outputStream.close();

                        fileStream.close();
                    } catch (IOException exception) {
                        ErrorReporter.report(exception.toString());
                    } finally {
                        closeQuietly(outputStream);
                        closeQuietly(fileStream);
                    }
                }
                return;
            }

            // Drive import from a picked document. Its display name is read first, and only a name
            // containing fileNamePrefix is copied to Import.db.
            if (requestCode == 111) {
                Uri uri = data.getData();

                if (uri == null) {
                    return;
                }

                // Read the display name of the picked document
                ContentResolver resolver = requireActivity().getContentResolver();
                Cursor cursor = null;
                String displayName = null;

                try {
                    String[] columns = new String[]{OpenableColumns.DISPLAY_NAME};
                    // A null cursor makes moveToFirst throw. The catch below logs it and leaves
                    // displayName null, so the name check then rejects the file.
                    cursor = resolver.query(uri, columns, null, null, null);
                    // A null display name column also leaves displayName null.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        displayName = cursor.getString(0);
                    }
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed query: ");
                    sb.append(e);
                    String msg = sb.toString();
                    Log.w("DocumentFile", msg);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (RuntimeException rethrown) {
                            throw rethrown;
                        } catch (Exception ignored) {
                        }
                    }
                }

                // A name like CalorieCountUser (2).db is accepted; backup.db is rejected with the
                // toast below.
                if (displayName != null && displayName.contains(fileNamePrefix)) {
                    FileInputStream fileStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        fileStream = (FileInputStream) requireContext().getContentResolver().openInputStream(uri);
                        String importFilename = "Import.db";
                        File importFile = requireContext().getDatabasePath(importFilename);
                        File directory = importFile.getParentFile();
                        directory.getClass();
                        directory.mkdirs();

                        // The target is truncated before the input is checked, so a null input
                        // stream leaves Import.db empty and no dialog appears.
                        outputStream = new FileOutputStream(importFile, false);

                        if (fileStream != null) {
                            byte[] buffer = new byte[1024];
                            int count;

                            while ((count = fileStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, count);
                            }

                            outputStream.flush();
                            outputStream.close();

                            fileStream.close();

                            ImportDialogFragment fragment = new ImportDialogFragment();
                            Bundle arguments = new Bundle();
                            fragment.setArguments(arguments);
                            // Target code 108 sends the dialog's result back to the norm reload
                            // branch above.
                            fragment.setTargetFragment(this, REQUEST_CODE_IMPORT_DRIVE);

                            if (getFragmentManager() != null) {
                                fragment.show(getFragmentManager(), "importDF");
                            }

                            // Re-enables the Drive buttons once the copy is done and the dialog is
                            // shown.
                            resetDriveButtons();
                        }
                    } catch (IOException exception) {
                        // Only a missing file is reported, naming it by display name; other
                        // IOExceptions end silently.
                        if (exception instanceof FileNotFoundException) {
                            String message = displayName + " " + resources.getString(R.string.notFound);
                            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } finally {
                        closeQuietly(outputStream);
                        closeQuietly(fileStream);
                    }
                } else {
                    String message = "File name should contain '" + fileNamePrefix + "'";
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shows a confirmation message for Drive import. Its buttons use CloseDialogListener with 1
     * and 0, not this fragment.
     */
    public final void showImportDialog() {
        CloseDialogListener positiveListener = new CloseDialogListener(1);
        CloseDialogListener negativeListener = new CloseDialogListener(0);

        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.messageImportDriveShort))
                .setPositiveButton("OK", positiveListener)
                .setNegativeButton(resources.getString(R.string.Cancel), negativeListener);
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Single click handler for the device buttons, the Drive buttons, the more button and the
        // device header, branching on view id; each branch returns.
        int viewId = view.getId();

        if (viewId == R.id.deviceExportButton) {
            boolean storage = hasStoragePermission();

            // Without storage permission, the export is replaced by the permission request.
            if (!storage) {
                requestStoragePermission();
                return;
            }

            UserDatabase appDatabase = userDatabase;
            SQLiteDatabase database = appDatabase.getWritableDatabase();
            // Disabling write-ahead logging makes SQLite fold the log into the main file, so the
            // copied file holds all committed data.
            database.disableWriteAheadLogging();

            // Toasts use a context localized with the app database's language setting. This local
            // resources shadows the field for the rest of the branch.
            Context context = LocaleUtils.getLocalizedContext(requireContext(), appDatabase);
            Resources resources = context.getResources();

            FileOutputStream outputStream = null;
            FileInputStream fileStream = null;
            try {
                int duration;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = requireContext().getContentResolver();

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, databaseFileName);

                    Uri collectionUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

                    String[] selectionArgs = new String[] {databaseFileName};

                    // Removing any Downloads entry with the same display name first leaves a
                    // single exported copy under that name.
                    resolver.delete(collectionUri, "_display_name = ?", selectionArgs);

                    Uri resultUri = resolver.insert(collectionUri,values);

                    outputStream = (FileOutputStream) resolver.openOutputStream(resultUri);
                } else {
                    String directoryName = Environment.DIRECTORY_DOWNLOADS;
                    
                    File directory = Environment.getExternalStoragePublicDirectory(directoryName);
                    File importFile = new File(directory, databaseFileName);

                    // Before Android 10 the file is written straight into the public Download
                    // directory, replacing an older copy.
                    outputStream = new FileOutputStream(importFile,false);
                }

                // The source is User.db under the user.directory preference folder, the same file
                // uploadToDrive sends.
                String directory = PreferenceManager.getDefaultSharedPreferences(context).getString("user.directory", "");

                String databaseFilename = "User.db";
                File databaseFile = AppServices.getDatabaseFile(context, directory, databaseFilename);

                fileStream = new FileInputStream(databaseFile);
                byte[] buffer = new byte[1024];
                int count;

                while (outputStream != null) {
                    count = fileStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                outputStream.close();

                fileStream.close();

                // The success toast appears only after the copy and both closes finish without an
                // IOException.
                String str = resources.getString(R.string.ToastExportedGood);
                duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, str, duration);
                toast.show();
            } catch (IOException exception) {
                // Any IOException, including a missing source file, is printed and shown as a long
                // toast with its text.
                exception.printStackTrace();
                Toast.makeText(context, exception.toString(), Toast.LENGTH_LONG).show();
            } finally {
                closeQuietly(outputStream);
                closeQuietly(fileStream);
            }

            return;
        }

        if (viewId == R.id.deviceImportButton) {
            // Android 10 and later: the user picks a document starting from the Downloads
            // collection, and the result returns as request code 123.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri collectionUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, collectionUri);
                startActivityForResult(intent, REQUEST_CODE_OPEN);
                return;
            }

            // Earlier versions read databaseFileName directly from the public Download directory.
            // If it is missing, openInputStream throws FileNotFoundException, copyUriToImportFile
            // shows the not-found toast, and no dialog opens.
            String directoryName = Environment.DIRECTORY_DOWNLOADS;

            File directory = Environment.getExternalStoragePublicDirectory(directoryName);
            File importFile = new File(directory, databaseFileName);
            Uri uri = Uri.fromFile(importFile);

            if (uri != null && copyUriToImportFile(uri)) {
                ImportDialogFragment fragment = new ImportDialogFragment();
                Bundle arguments = new Bundle();
                fragment.setArguments(arguments);
                fragment.setTargetFragment(this, REQUEST_CODE_IMPORT);
                fragment.show(getParentFragmentManager(), "importDF");
            }

            return;
        }

        // The header is tappable only while permission is missing, as set up by updateSdcardIcon.
        if (viewId == R.id.deviceHeaderLayout) {
            boolean storage = hasStoragePermission();
            if (!storage) {
                requestStoragePermission();
            }
            return;
        }

        // If the per-file Drive scope is granted, the UI and driveHelper are rebuilt for the
        // account, both Drive buttons are disabled until a reset, and import starts. Otherwise the
        // scope is requested with code 5, and the flow resumes in onActivityResult.
        if (viewId == R.id.driveImportButton) {
            Context context = requireContext();
            // Fully qualified because the name Drive already refers to the REST client class
            // imported above.
            Scope scope = com.google.android.gms.drive.Drive.SCOPE_FILE;
            GoogleSignInAccount account = GoogleSignIn.getAccountForScopes(context, scope);

            boolean permitted = GoogleSignIn.hasPermissions(account, new Scope[] {scope});
            if (permitted) {
                updateAccountUi(account);

                driveImportButton.setEnabled(false);
                driveExportButton.setEnabled(false);
                moreButton.setVisibility(View.GONE);

                importFromDrive();
            } else {
                GoogleSignIn.requestPermissions(this, REQUEST_SIGN_IN_IMPORT_DRIVE, account, scope);
            }
            return;
        }

        // Works like the import branch, but with request code 6 and exportToDrive.
        if (viewId == R.id.driveExportButton) {
            Context context = requireContext();
            Scope scope = com.google.android.gms.drive.Drive.SCOPE_FILE;
            GoogleSignInAccount account = GoogleSignIn.getAccountForScopes(context, scope);

            boolean permitted = GoogleSignIn.hasPermissions(account, new Scope[] {scope});
            if (permitted) {
                updateAccountUi(account);

                driveImportButton.setEnabled(false);
                driveExportButton.setEnabled(false);
                moreButton.setVisibility(View.GONE);

                exportToDrive();
            } else {
                GoogleSignIn.requestPermissions(this, REQUEST_SIGN_IN_EXPORT_DRIVE, account, scope);
            }
            return;
        }

        // Opens the context menu registered in onCreateView.
        if (viewId == R.id.moreButton) {
            view.showContextMenu();
            return;
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.select_file_m) {
            Context context = requireContext();
            Scope scope = com.google.android.gms.drive.Drive.SCOPE_FILE;
            GoogleSignInAccount account = GoogleSignIn.getAccountForScopes(context, scope);

            if (account == null) {
                String message = resources.getString(R.string.toastSignInFirst);
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                return true;
            }

            Scope scope2 = new Scope(REQUEST_SCOPE);

            boolean permitted = GoogleSignIn.hasPermissions(account, scope2);

            if (!permitted) {
                GoogleSignIn.requestPermissions(this, REQUEST_SIGN_OUT_FROM_FILE, account, scope2);
            } else {
                Task<GoogleSignInAccount> task = signInClient.silentSignIn();
                // Tying the listener to the activity stops it from being called once that activity
                // has stopped.
                task.addOnCompleteListener(getActivity(), signOutListener);
            }

            return true;
        }

        // Other items get the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the more button gets the Drive file menu.
        if (v.getId() == R.id.moreButton) {
            MenuInflater menuInflater = new MenuInflater(hostContext());
            menuInflater.inflate(R.menu.context_menu_drive_file, menu);
        }
    }

    /**
     * Per-file Drive scope used for the sign-in options in onStart and the context menu check. It
     * matches the scope of the credential built in updateAccountUi.
     */
    private static String REQUEST_SCOPE = "https://www.googleapis.com/auth/drive.file";

    /**
     * Closes a possibly null stream and swallows IOException. The finally blocks can therefore
     * call it after a normal close, and an exception already propagating is not replaced.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

}
