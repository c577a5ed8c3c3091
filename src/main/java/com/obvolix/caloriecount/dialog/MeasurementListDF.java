/*
 * Lists every stored measurement with a checkbox for whether it is used, and saves the choices
 * back to the user database. onCreateDialog loads the measurements and inflates one row per entry,
 * keeping the rows in itemsList in the same order as measurementList. On Save, onClick pairs each
 * row with its measurement by index and copies the checkbox state into it. It then updates the
 * database and posts an empty fragment result under a fixed key so a listening fragment can react.
 * Cancel writes nothing.
 */
package com.obvolix.caloriecount.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Measurement;

import java.util.ArrayList;

public class MeasurementListDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG = "measurementListDF";
    private String saveButtonText = "";
    private String cancelButtonText = "";

    /**
     * Filled in onCreateDialog; index i of this list and of itemsList refer to the same
     * measurement, which onClick relies on.
     */
    private ArrayList<Measurement> measurementList;
    private ArrayList<View> itemsList;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(context);

        measurementList = new ArrayList<>();
        itemsList = new ArrayList<>();
        measurementList.addAll(database.getMeasurements().getAllMeasurements());

        saveButtonText = languageResources.getString(R.string.Save);
        cancelButtonText = languageResources.getString(R.string.Cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(languageResources.getString(R.string.TitleMeasurementListDF));
        builder.setPositiveButton(saveButtonText, this);
        builder.setNegativeButton(cancelButtonText, this);

        //Формирую высплывающий список параметров измерения
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.measurement_select_dialog, null);
        LinearLayout linearList = dialogView.findViewById(R.id.List);

        builder.setView(dialogView);

        linearList.removeAllViews();
        // Each row shows the name and the numeric id; with three measurements, dividers follow
        // rows 0 and 1 only, giving five child views in the layout.
        for (int i = 0; i < measurementList.size(); i++){
            Measurement measurement = measurementList.get(i);
            View item = inflater.inflate(R.layout.measurement_item_selected, null);
            linearList.addView(item);

            TextView text = (TextView) item.findViewById(R.id.ItemName);
            text.setText(measurement.getName());

            text = (TextView) item.findViewById(R.id.ItemID);
            text.setText(Integer.toString(measurement.getId()));

            CheckBox checkBox = item.findViewById(R.id.CheckBox);
            // Every row's checkbox shares one id, so automatic view state saving would restore the
            // same state into all of them; with it off, checked states come from the database on
            // recreation and unsaved ticks are lost.
            checkBox.setSaveEnabled(false);
            checkBox.setChecked(measurement.isUsed());

            itemsList.add(item);

            if (i < measurementList.size()-1)
                linearList.addView(inflater.inflate(R.layout.divider_horizontal, null));
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(context);
            boolean state;
            View item;
            for (int i = 0; i < itemsList.size(); i++) {
                item = itemsList.get(i);
                Measurement measurement = measurementList.get(i);
                // Every measurement is written back, including the ones whose checkbox was not
                // changed.
                state = ((CheckBox) item.findViewById(R.id.CheckBox)).isChecked();
                measurement.setUsed(state);

                database.getMeasurements().updateUsing(measurement);
            }
            // The empty Bundle carries no data; the result only signals that the used flags were
            // saved.
            getParentFragmentManager()
                    .setFragmentResult("measurementFragment.measurement.list", new Bundle());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
