/*
 * Shows the folder used for imports and lets the user change it through a file-picker activity.
 * The path is read from the stored preferences, and the Downloads directory on external storage is
 * used when none is stored. Tapping edit first checks write-storage permission: without it, the
 * code either shows an explanation dialog that asks again or requests the permission directly, and
 * with it, it starts OpenFileActivity. When that activity returns OK, the path is read again from
 * preferences, not from the result intent, and the label is updated.
 */
package com.obvolix.caloriecount.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.OpenFileActivity;

import java.io.File;
import java.util.ArrayList;

public class SettingsImportFragment extends BaseFragment {
    public static final String TAG = "settingsImportFragment";

    private String separator1 = "#%#";
    private String separator2 = "#!#";
    private String importPath = "";

    private static final int REQUEST_OPEN_FILE_ACTIVITY = 10;

    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 10;

    private View selectedView;

    private String[] eatings;
    private String[] eatingsID;
    private String[] eatingsInner;
    private ArrayList<String> eatingsNamesList;
    private ArrayList<String> eatingsIDList;
    private ArrayList<String> eatingsInnerList;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static SettingsImportFragment newInstance() {
        SettingsImportFragment fragment = new SettingsImportFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty stored path falls back to the Downloads folder under external storage.
        importPath = userDb.getPreferences().getImportPath();

        if (importPath.equals("")) {
            File sdCard = Environment.getExternalStorageDirectory();
            importPath = (new File(sdCard, Environment.DIRECTORY_DOWNLOADS)).getPath();
        }

        LayoutInflater ltInflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = ltInflater.inflate(R.layout.fragment_settings_import, null);

        ((TextView)view.findViewById(R.id.importPath)).setText(importPath);
        view.findViewById(R.id.editPath).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int PermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the permission the picker is not opened; the request is made directly,
                // or after an explanation dialog when the system reports that a rationale should
                // be shown.
                if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setMessage(languageResources.getString(R.string.needPermissionWrite));
                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            }
                        }).setNegativeButton(languageResources.getString(R.string.Cancel), null);
                        AlertDialog alert = alertBuilder.create();
                        alert.show();

                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), OpenFileActivity.class);
                    int extraColor = getInterfaceColor();
                    // A colour passed to the hosting activity's intent overrides this fragment's
                    // interface colour for the picker.
                    extraColor = getActivity().getIntent().getIntExtra("extra.interface.color", extraColor);
                    intent.putExtra("extra.interface.color", extraColor);
                    startActivityForResult(intent, REQUEST_OPEN_FILE_ACTIVITY);
                }
            }
        });

        return(view);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the shown path unchanged.
        if (resultCode != AppCompatActivity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_OPEN_FILE_ACTIVITY) {
            // Reads the path again from preferences, using the same Downloads fallback as
            // onCreateView, then updates the label on the current view.
            importPath = userDb.getPreferences().getImportPath();

            if (importPath.equals("")) {
                File sdCard = Environment.getExternalStorageDirectory();
                importPath = (new File(sdCard, Environment.DIRECTORY_DOWNLOADS)).getPath();
            }

            TextView importPathTextView = (TextView)getView().findViewById(R.id.importPath);
            importPathTextView.setText(importPath);
        }
    }
}
