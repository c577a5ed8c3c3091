/*
 * Shows the active measurement entries from the application's database as a tappable list and
 * reports the tapped entry to the target fragment. Before the list is bound, each entry gets the
 * default entry's override count as its base count, and an optional weekday is read from the
 * arguments. A tap sends the entry's count and that weekday through the target's onActivityResult
 * with RESULT_OK, then dismisses the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import adapter.ColorSampleAdapter;
import app.db.SingletonUserDatabase;
import app.model.NutritionNorm;
import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

import java.util.ArrayList;

public class ItemPickerDialog extends ColoredDialogFragment {

    public ArrayList items = new ArrayList<>();
    private int weekday = 0;

    /**
     * Arguments start empty, so the weekday falls back to 0 unless the caller adds an int under
     * "extra.weekday" before the dialog is created.
     */
    public static ItemPickerDialog newInstance() {

        Bundle args = new Bundle();

        ItemPickerDialog fragment = new ItemPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.b0, null);

        builder.setView(dialogLayout);

        final ListView list = dialogLayout.findViewById(R.id.a7);

        CalorieCount application = (CalorieCount)getActivity().getApplication();
        final SingletonUserDatabase db = application.getDatabase();
        // Replaced on every dialog creation, so the list reflects the store at the moment the
        // dialog is built.
        items = db.getMeasurementStore().getAllActive();

        final NutritionNorm baseCount = db.getMeasurementStore().getDefault();
        // All entries receive the same value, the default entry's override count, before the
        // adapter sees them.
        for (int i = 0 ;i < items.size(); i++) {
            NutritionNorm normResult = (NutritionNorm)items.get(i);
            normResult.setBaseCount(baseCount.getOverrideCount());
        }

        weekday = requireArguments().getInt("extra.weekday", weekday);

        ColorSampleAdapter adapter = new ColorSampleAdapter(getContext(), items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((adapterView, view, i, l) -> {
            NutritionNorm item = (NutritionNorm) adapterView.getAdapter().getItem(i);
            int request = getTargetRequestCode();

            Intent intent = new Intent();
            intent.putExtra("extra.selected.id", item.getEntryCount());
            intent.putExtra("extra.weekday", weekday);
            // The caller must have set a target fragment; the request code it gave comes back
            // unchanged with the result.
            getTargetFragment().onActivityResult(request, Activity.RESULT_OK, intent);
            dismiss();
        });

        AlertDialog dialog = builder.create();
        applyDimming(dialog);
        return dialog;
    }
}
