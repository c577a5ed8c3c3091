/*
 * Shows three integer goals from the settings store in three text fields and writes back the ones
 * the user changes to a positive number. onCreateDialog applies the stored interface color and
 * inflates the layout into dv. It then wires the cancel and confirm buttons, lets loadGoals copy
 * the stored values into the int fields, and lets fillFields copy those into the EditTexts.
 * Confirm runs saveAndClose, which stores the values, reports RESULT_OK to the target fragment and
 * dismisses. Cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import app.ui.dialog.ColoredDialogFragment;

public class GoalsDialog extends ColoredDialogFragment {
    ColoredImageButton confirmBtn;
    /**
     * Inflated layout, kept so saveGoals can read the EditTexts after onCreateDialog returns.
     */
    View dv;
    int accentColor;
    int textColor;
    int iconColor;

    /**
     * Values read by loadGoals. They only seed the text fields: saveGoals reads the EditTexts, not
     * these ints.
     */
    int calorieGoal=0;
    int proteinGoal=0;
    int fatGoal=0;

    private void closeDialog(View view) {
        this.dismiss();
    }

    /**
     * If saveGoals throws, the dialog stays open and the target is not notified, so the user can
     * correct the text.
     */
    private void saveAndClose(View view) {
        try {
            saveGoals();
        } catch (NumberFormatException e) {
            return;
        }
        Intent intent=new Intent();
        // A target fragment must have been set, or getTargetFragment() returns null and this call
        // throws. The new goals are in the settings store, not in this empty Intent.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        this.dismiss();
    }

    /**
     * Arguments are an empty Bundle; the goals come from the settings store, not from arguments.
     */
    public static GoalsDialog newInstance() {
        Bundle args=new Bundle();
        GoalsDialog f=new GoalsDialog();
        f.setArguments(args);
        return f;
    }

    /**
     * appComponent is inherited from ColoredDialogFragment. The three goals are read from the
     * settings getters numbered One, Two and Three, in that order.
     */
    private void loadGoals() {
        calorieGoal=appComponent.getSettingsStore().getPrefWaterPortionOne();
        proteinGoal=appComponent.getSettingsStore().getPrefWaterPortionTwo();
        fatGoal=appComponent.getSettingsStore().getPrefWaterPortionThree();
    }
    /**
     * Each field is saved only when non-empty and above 0, so empty, 0 or negative text keeps the
     * stored goal. Text that does not fit an int, such as "3000000000", makes parseInt throw
     * NumberFormatException before any field is saved.
     */
    private void saveGoals() {
        final String calorieGoalStr=((EditText)dv.findViewById(R.id.Z8)).getText().toString();
        final String proteinGoalStr=((EditText)dv.findViewById(R.id.a9)).getText().toString();
        final String fatGoalStr=((EditText)dv.findViewById(R.id.b9)).getText().toString();
        final int calorieRate=calorieGoalStr.isEmpty() ? 0 : Integer.parseInt(calorieGoalStr);
        final int proteinRate=proteinGoalStr.isEmpty() ? 0 : Integer.parseInt(proteinGoalStr);
        final int fatRate=fatGoalStr.isEmpty() ? 0 : Integer.parseInt(fatGoalStr);
        if (calorieRate>0) {
            appComponent.getSettingsStore().setPrefWaterPortionOne(calorieRate);
        }
        if (proteinRate>0) {
            appComponent.getSettingsStore().setPrefWaterPortionTwo(proteinRate);
        }
        if (fatRate>0) {
            appComponent.getSettingsStore().setPrefWaterPortionThree(fatRate);
        }
    }

    /**
     * The cancel (P1) and confirm (Ma) buttons get the same colors and differ only in their click
     * handler.
     */
    private void setupButtons(View dv) {
        accentColor=ContextCompat.getColor(getContext(), R.color.g0);
        textColor=ContextCompat.getColor(getContext(), R.color.C);
        // Icon color comes from getColor(), read after onCreateDialog has called applyColor.
        iconColor=this.getColor();

        ColoredImageButton colorBtn=(ColoredImageButton)dv.findViewById(R.id.P1);
        colorBtn.setButtonColors(accentColor, textColor, 0.1f);
        colorBtn.setImageColor(iconColor);
        colorBtn.setOnClickListener( view -> closeDialog(view) );

        confirmBtn=(ColoredImageButton)dv.findViewById(R.id.Ma);
        confirmBtn.setButtonColors(accentColor, textColor, 0.1f);
        confirmBtn.setImageColor(iconColor);
        confirmBtn.setOnClickListener( view -> saveAndClose(view) );
    }

    /**
     * Writes each goal as plain decimal text. A stored 0 shows as "0", and confirming without
     * editing it leaves that goal unchanged, because saveGoals skips values that are not above 0.
     */
    private void fillFields(View dv) {
        final String calorieGoalStr=Integer.toString(calorieGoal);
        ((EditText)(dv.findViewById(R.id.Z8))).setText( calorieGoalStr );
        final String proteinGoalStr=Integer.toString(proteinGoal);
        ((EditText)(dv.findViewById(R.id.a9))).setText( proteinGoalStr );
        final String fatGoalStr=Integer.toString(fatGoal);
        ((EditText)(dv.findViewById(R.id.b9))).setText( fatGoalStr );
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: dv must exist before setupButtons and fillFields, and loadGoals must run
     * before fillFields, which reads the int fields.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        int curColor=appComponent.getSettingsStore().getInterfaceColor();
        applyColor(curColor);
        final AlertDialog.Builder d=new AlertDialog.Builder(getActivity())
                .setTitle(resources.getString(R.string.E3));

        // Inflated without a parent because AlertDialog.Builder.setView attaches the view itself.
        dv=LayoutInflater.from(getContext()).inflate(R.layout.s1, null);
        d.setView(dv);

        setupButtons(dv);
        loadGoals();
        fillFields(dv);

        return d.create();
    }

    /**
     * Only delegates to the superclass; the content view comes from onCreateDialog.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
