/*
 * Dialog that asks for a name in one text field and, when Save is pressed with non-empty text,
 * returns that name and the id from its arguments to the target fragment through onActivityResult
 * with RESULT_OK. newInstance stores both values; onCreateDialog fills the field from saved state
 * if present, otherwise from the arguments. getEatingName reads the live field text, which
 * onSaveInstanceState stores under the same key so typed text survives recreation.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class AddEatingDF extends BaseDialog implements DialogInterface.OnClickListener {
    public static final String TAG = "addEatingDF";
    public static final String keyVisibleName = "eating.name";
    public static final String keyDiaryName = "eating.id";
    /**
     * Last name read or restored; overwritten by every getEatingName call.
     */
    private String name = "";
    /**
     * Set in onCreateDialog; while it is still null, getEatingName returns an empty string.
     */
    private EditText et = null;

    public static AddEatingDF newInstance(final String name, final String id){
        AddEatingDF df = new AddEatingDF();
        Bundle bundle = new Bundle();
        bundle.putString(keyVisibleName, name);
        bundle.putString(keyDiaryName,id);
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setStaticText(View v){
        EditText edit = v.findViewById(R.id.EatingName);
        edit.setHint(languageResources.getString(R.string.EatingNameHint));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        final String saveText = languageResources.getString(R.string.Save);
        final String cancelText = languageResources.getString(R.string.Cancel);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(languageResources.getString(R.string.TitleAddEatingDF));
        builder.setPositiveButton(saveText,this);
        builder.setNegativeButton(cancelText,this);

        // Saved state wins over the arguments so text edited before recreation is not replaced by
        // the original name.
        if(savedInstanceState != null){
            name = savedInstanceState.getString(keyVisibleName,"");
        }else {
            name = getArguments().getString(keyVisibleName,"");
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View eatingView = inflater.inflate(R.layout.add_eating_dialog,null);
        setStaticText(eatingView);
        et = (EditText) eatingView.findViewById(R.id.EatingName);
        et.setText(name);
        et.setHint(languageResources.getString(R.string.EatingNameHint));
        builder.setView(eatingView);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Cancel also routes here but falls through, and an empty field sends nothing, so the
        // target gets no result in either case.
        if(which == Dialog.BUTTON_POSITIVE){
            // The id is never edited in the dialog, so it is read back from the arguments,
            // defaulting to an empty string if absent.
            String s = getArguments().getString(keyDiaryName,"");
            if(!getEatingName().isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra(keyVisibleName, getEatingName());
                intent.putExtra(keyDiaryName, s);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        }
    }

    public String getEatingName() {
        name = "";
        if(et != null){
            name = et.getText().toString();
        }
        return name;
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(keyVisibleName, getEatingName());
    }
}
