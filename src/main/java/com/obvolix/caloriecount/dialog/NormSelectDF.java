/*
 * Lets the user pick one norm from the database and sends its id back to a target fragment.
 * onCreateDialog loads all norms and gives each the default norm's color. It then reads the
 * weekday from the arguments and fills a ListView. Tapping an item returns the norm id together
 * with that weekday through the target's onActivityResult and closes the dialog.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.NormSelectAdapter;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Norm;

import java.util.ArrayList;

public class NormSelectDF extends BaseDialog {

  public static final String TAG = "norm.select.dialog.fragment";
  public static final String extraSelectedId = "extra.selected.id";
  public static final String extraWeekday = "extra.weekday";

  /**
   * Replaced by the database list in onCreateDialog; the adapter shows this same list.
   */
  public ArrayList<Norm> norms = new ArrayList<>();
  /**
   * Passed through unchanged into the result; stays 0 when the arguments lack the weekday key.
   */
  private int weekday = 0;

  /**
   * The arguments start as an empty bundle, so requireArguments does not throw; the caller has to
   * add extraWeekday to it for a weekday other than 0 to come back.
   */
  public static NormSelectDF newInstance(){
    Bundle bundle = new Bundle();

    NormSelectDF dialog = new NormSelectDF();
    dialog.setArguments(bundle);

    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    //--- View content ------------------------------------------------------------
    View dialogView =
       LayoutInflater
         .from(getContext())
         .inflate(R.layout.fragment_eating_list, null);
    builder.setView(dialogView);

    //--- Item List --------------------------------------------------------------------------------
    ListView list = dialogView.findViewById(R.id.list);
    SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());
    norms = database.getNorms().getAll();
    Norm def = database.getNorms().getDefault();
    for(int i = 0; i < norms.size(); i ++){
      Norm norm = norms.get(i);
      // Copies the default norm's color into every norm through setDefaultColor, including the
      // default norm itself.
      norm.setDefaultColor(def.getColor());
    }
    weekday = requireArguments().getInt(extraWeekday, weekday);
    NormSelectAdapter adapter = new NormSelectAdapter(getContext(), norms);
    list.setAdapter(adapter);

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The norm is taken from the adapter at the tapped position, so the returned id matches
        // the row that was tapped.
        Norm norm = (Norm) adapterView.getAdapter().getItem(position);
        int requestCode = getTargetRequestCode();

        Intent intent = new Intent();
        intent.putExtra(extraSelectedId, norm.getId());
        intent.putExtra(extraWeekday, weekday);

        getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, intent);

        // The dialog has no buttons, so a tap is the only way to return a choice; dismiss closes
        // it after the result is delivered.
        dismiss();
      }
    });

    final AlertDialog alert = builder.create();
    setDialogBackground(alert);

    return alert;
  }
}
