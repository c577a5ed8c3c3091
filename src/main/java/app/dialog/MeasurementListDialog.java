/*
 * Lists every serving from the portion store as a row showing its brand, its quantity and a
 * favorite checkbox. On the positive button, each checkbox state is written to its serving and
 * stored through updateUsed. An empty fragment result under "measurementFragment.measurement.list"
 * is then posted through the parent fragment manager. items and rowViews are filled in step in
 * onCreateDialog, so index i in one matches index i in the other, and onClick relies on that
 * pairing.
 */
package app.dialog;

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

import java.util.ArrayList;

import app.db.SingletonUserDatabase;
import app.model.Serving;
import app.ui.dialog.ColoredDialogFragment;

public class MeasurementListDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {

    private String positiveText = "";
    private String negativeText = "";
    /**
     * items holds Serving objects and rowViews holds the matching row views, in the same order and
     * with the same size.
     */
    private ArrayList items;
    private ArrayList rowViews;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SingletonUserDatabase database = SingletonUserDatabase.getOrCreateUserDatabase(context);
            View rowView;

            // Stores the favorite flag of every listed measurement
            for (int measIndex = 0; measIndex < rowViews.size(); measIndex++) {
                rowView = (View) rowViews.get(measIndex);
                Serving measurementItem = (Serving) items.get(measIndex);
                CheckBox checkFavorites = (CheckBox) rowView.findViewById(R.id.j);
                // Every listed serving is written back, changed or not.
                boolean isFavorite = checkFavorites.isChecked();
                measurementItem.setFavorite(isFavorite);
                database.getPortionStore().updateUsed(measurementItem);
            }

            Bundle bundle = new Bundle();
            // The empty bundle carries no data. It only tells listeners registered for this key
            // that the favorites were saved.
            getParentFragmentManager().setFragmentResult("measurementFragment.measurement.list", bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SingletonUserDatabase database = SingletonUserDatabase.getOrCreateUserDatabase(context);

        items = new ArrayList();
        rowViews = new ArrayList();

        // The list is reloaded from the database each time the dialog is built, so a rebuilt
        // dialog shows the stored favorites rather than unsaved ticks.
        items.addAll(database.getPortionStore().listAll());

        positiveText = resources.getString(R.string.f0);
        negativeText = resources.getString(R.string.w);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(resources.getString(R.string.s0));
        alertDialogBuilder.setPositiveButton(positiveText, this);
        alertDialogBuilder.setNegativeButton(negativeText, this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflated = inflater.inflate(R.layout.L0, null);

        LinearLayout scrollLayout = (LinearLayout) inflated.findViewById(R.id.D);
        alertDialogBuilder.setView(inflated);
        // Clears any children the layout inflated with, so that only the rows added below appear.
        scrollLayout.removeAllViews();

        for (int measIndex = 0; measIndex < items.size(); measIndex++) {
            Serving measItem = (Serving) items.get(measIndex);

            String measName = measItem.getBrand();
            int amount = measItem.getQuantity();
            String measAmount = Integer.toString(amount);
            boolean isFavorite = measItem.isFavorite();

            // Adds in one measurement, to create one row
            View rowView = inflater.inflate(R.layout.K0, null);
            scrollLayout.addView(rowView);

            TextView textName = (TextView) rowView.findViewById(R.id.C);
            textName.setText(measName);

            TextView textAmount = (TextView) rowView.findViewById(R.id.B);
            textAmount.setText(measAmount);

            // checkbox marks favorites; the view does not save its own state
            CheckBox checkFavorites = (CheckBox) rowView.findViewById(R.id.j);
            // Every row's checkbox has the same id, so the framework's automatic state restoring
            // would apply one saved value to all of them. Turning it off keeps the database value
            // set on the next line.
            checkFavorites.setSaveEnabled(false);
            checkFavorites.setChecked(isFavorite);

            rowViews.add(rowView);

            // Add divider after all but last measurement
            if (measIndex < items.size() - 1) {
                View borderView = inflater.inflate(R.layout.M, null);
                scrollLayout.addView(borderView);
            }
        }

        AlertDialog dialog = alertDialogBuilder.create();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
