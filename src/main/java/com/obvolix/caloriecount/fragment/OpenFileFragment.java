/*
 * Lets the user browse folders, starting at the saved import path, and store the chosen folder as
 * the new import path. onCreateView resolves the start folder, lists its subfolders into fileList
 * for OpenFileListAdapter, and shows the path. Row taps and the up button move importFolder and
 * call updateFilesList, which refills the same list and refreshes the path and the up button. Save
 * stores the path and reports to the hosting activity only if the folder is writable; Cancel
 * reports without saving, and both use onPositiveButtonClick with the fragment's tag.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.OpenFileListAdapter;
import com.obvolix.caloriecount.dialog.FreeCalorieDF;

import java.io.File;
import java.util.ArrayList;

public class OpenFileFragment extends BaseFragment {

    public static final String TAG = "openFileFragment";
    /**
     * Taken from the hosting activity in onAttach; both Save and Cancel call it.
     */
    private FreeCalorieDF.OnButtonClickListener listener;

    private View v;
    private File importFolder;
    private ArrayList<File> fileList;
    private OpenFileListAdapter openFileAdapter;

    public OpenFileFragment() {
    }

    public static OpenFileFragment newInstance() {
        OpenFileFragment fragment = new OpenFileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // При подключении фрагмента запрашиваем у активности интерфейс обработчика кнопок

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is attempted only for an AppCompatActivity context. A failing cast is rethrown
        // with a message naming the required interface.
        if (context instanceof AppCompatActivity) {
            try {
                listener = (FreeCalorieDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnButtonClickListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setStaticText(View v) {

        Button button = (Button) v.findViewById(R.id.cancelButton);
        button.setText(languageResources.getString(R.string.Cancel));
        button = (Button) v.findViewById(R.id.saveButton);
        button.setText(languageResources.getString(R.string.Save));
    }

    // выводим на экран папки

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_open_file, container, false);
        setStaticText(v);

        // The saved import path is the starting folder; the listing, the path text and the save
        // button all work from importFolder afterwards.
        importFolder = new File(userDb.getPreferences().getImportPath());

        // * Check folder, create if necessary
        if (!importFolder.getPath().equals("") && importFolder.isDirectory()) {
            // * following command create folders not only specified directory, but his parent too
            if (!importFolder.exists() && !importFolder.mkdirs()) {
                // * can't access expected folder
                importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The result of mkdirs is ignored, so the listing below may still find nothing.
                if (!importFolder.exists()) {
                    importFolder.mkdirs();
                }
            }
        } else {
            // * no valid import folder, fall back to Downloads
            importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Reached for an empty saved path and for one that is missing or not a folder, since
            // isDirectory is false in both cases; the public Downloads folder is used instead.
            if (!importFolder.exists()) {
                importFolder.mkdirs();
            }
        }

        // * перечисляем папки
        fileList = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, which leaves the list empty.
        // Plain files are skipped, so only folders are shown.
        File[] files = importFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                }
            }
        }

        // * создаем адаптер, присоединяем к списку
        ListView list = (ListView) v.findViewById(R.id.list);
        // The adapter is given fileList, which updateFilesList clears and refills in place before
        // calling notifyDataSetChanged.
        openFileAdapter = new OpenFileListAdapter(requireContext(), fileList);
        list.setAdapter(openFileAdapter);

        // * показываем путь
        TextView tv = (TextView) v.findViewById(R.id.path);
        tv.setText(importFolder.getAbsolutePath());
        tv.setBackgroundColor(getInterfaceColor());

        tv = (TextView) v.findViewById(R.id.parent);

        // * кнопка перехода в папку выше
        ImageButton upFolder = (ImageButton) v.findViewById(R.id.upFolder);
        // At a root folder getParent is null, so the up button is hidden and its handler cannot be
        // reached with a null parent.
        if (importFolder.getParent() != null) {
            upFolder.setVisibility(View.VISIBLE);
        } else {
            upFolder.setVisibility(View.GONE);
        }
        upFolder.setOnClickListener(view -> {
            // * переходим в родительскую папку
            importFolder = importFolder.getParentFile();
            // * обновляем список
            updateFilesList();
        });

        // The lambda's v is the tapped row and shadows the field; updateFilesList uses the field
        // v, the fragment's root view.
        list.setOnItemClickListener((parent, v, position, id) -> {
            // * переходим в выбранную папку
            importFolder = fileList.get(position);
            // * refresh folders list
            updateFilesList();
        });

        Button saveButton = (Button) v.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(view -> {
            // An unwritable folder only shows a toast and leaves the fragment open with nothing
            // saved.
            if (!importFolder.canWrite()) {
                String toastText = languageResources.getString(R.string.ToastCantWriteFile);
                int Toast_time = Toast.LENGTH_LONG;
                Toast.makeText(getActivity(), toastText, Toast_time).show();
            } else {
                // The path is stored as importFolder.getPath(), which onCreateView reads back the
                // next time it runs.
                userDb.getPreferences().setImportPath(importFolder.getPath());
                listener.onPositiveButtonClick(getTag());
            }
        });
        Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
        // Cancel calls the same listener method with the same tag but never touches preferences.
        cancelButton.setOnClickListener(view -> listener
                .onPositiveButtonClick(getTag()));

        blockBackgroundClick(v); // * prevent clicking button underlying

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // перечисляем папки в текущей папке

    private void updateFilesList() {
        // * перечисляем папки в новой папке
        fileList.clear();
        // Uses the same listing rule as onCreateView: null from listFiles means an empty list, and
        // only folders are added.
        File[] files = importFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                }
            }
        }

        // * отображаем путь
        TextView tv = (TextView) v.findViewById(R.id.path);
        tv.setText(importFolder.getAbsolutePath());

        // * показываем/скрываем кнопку перехода в папку выше
        ImageButton upFolder = (ImageButton) v.findViewById(R.id.upFolder);
        // Recomputed for each new folder, so the up button disappears once the root is reached and
        // reappears below it.
        if (importFolder.getParent() != null) {
            upFolder.setVisibility(View.VISIBLE);
        } else {
            upFolder.setVisibility(View.GONE);
        }
        openFileAdapter.notifyDataSetChanged();
    }
}
