/*
 * Lists the meals for one date and, when a row is tapped, returns that meal's diary name to the
 * target fragment and closes. loadEatings combines the stopwatch store's visible meals with what
 * the recipe store fills in for the date. The list's display names become the rows of a plain
 * ArrayAdapter. The date comes from the "sql.date" argument, or today's date when that argument is
 * empty or missing.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.SingletonUserDatabase;
import app.model.ItemList;
import app.ui.dialog.ColoredDialogFragment;

public class EatingListDialog extends ColoredDialogFragment {

    /**
     * Built by loadEatings during onCreateDialog. onItemClick indexes it by the tapped row's
     * position.
     */
    private ItemList eatingList;

    public static EatingListDialog newInstance() {
        Bundle args = new Bundle();
        EatingListDialog fragment = new EatingListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The row position is used directly as an index into eatingList. "bundle.copy.paste.item" is
     * passed through and defaults to 0. dismiss is needed because tapping a list row, unlike
     * pressing an AlertDialog button, does not close the dialog.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent output = new Intent();
        output.putExtra("eating.id", eatingList.getAt(position).toDiaryName());
        output.putExtra("bundle.copy.paste.item", getArguments().getInt("bundle.copy.paste.item"));
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        target.onActivityResult(requestCode, Activity.RESULT_OK, output);
        dismiss();
    }

    private void loadEatings() {
        //Eatings
        String date = getDateString();

        // The activity's Application must be CalorieCount, otherwise this cast throws.
        SingletonUserDatabase database = ((CalorieCount) (getActivity().getApplication())).getDatabase();
        // fillMeals receives this new ArrayList, not the collection returned by getVisibleMeals.
        ArrayList eatingData = new ArrayList<>(database.getStopwatchStore().getVisibleMeals());
        database.getRecipeStore().fillMeals(date, eatingData);
        eatingList = new ItemList(eatingData);
    }

    /**
     * An empty or missing "sql.date" falls back to today. java.sql.Date.toString formats it in the
     * local time zone.
     */
    protected String getDateString() {
        String date = getArguments().getString("sql.date", "");
        if (date.isEmpty()) {
            Date today = new Date(Calendar.getInstance().getTimeInMillis());
            date = today.toString(); // "yyyy-mm-dd"
        }
        return date;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflated = inflater.inflate(R.layout.b0, null);
        alertDialogBuilder.setView(inflated);

        ListView listView = inflated.findViewById(R.id.a7);

        loadEatings();

        List<String> eatingNames = eatingList.getDisplayNames();
        List<String> eatings = new ArrayList<String>(eatingNames);
        // ArrayAdapter takes the names as an array. Their order is the order of getDisplayNames.
        final String[] eatingArray = eatings.toArray(new String[eatings.size()]);

        // This ArrayAdapter constructor binds each string to a row inflated from R.layout.Q.
        ArrayAdapter<String> eatingAdapter = new ArrayAdapter<>(getActivity(), R.layout.Q, eatingArray);

        listView.setAdapter(eatingAdapter);

        listView.setOnItemClickListener(
            (parent, view, position, id) -> onItemClick(parent, view, position, id)
        );

        AlertDialog alertDialog = alertDialogBuilder.create();
        applyDimming(alertDialog);

        return alertDialog;
    }
}
