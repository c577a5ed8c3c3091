/*
 * Shows a calorie norm in a dialog and lets the user type a new one on a twelve-key pad, which
 * also has a key that multiplies a short entry by 100 and a key that restores a default.
 * onCreateDialog reads the starting norm, the default and the time from the fragment arguments,
 * lets saved state override the norm, and then inflates and wires the layout. Every key reaches
 * onClick, which changes calorieNorm through appendDigit or directly, and showCalorieNorm redraws
 * it. The save button hands the value to the target fragment's onActivityResult. The picker button
 * replaces this dialog with a NormCaloriePickerDialog aimed at the same target.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.db.SingletonUserDatabase;
import app.model.StartDateTracker;
import app.ui.dialog.DefaultColorDialogFragment;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Calendar;

public class CalorieNormDialog extends DefaultColorDialogFragment implements View.OnClickListener
{
    private View dialogView;
    /**
     * Current value shown in the dialog. onSaveInstanceState saves it, and the save button reads
     * it through getCalorieNorm.
     */
    private int calorieNorm;
    private long timeInMillis;
    /**
     * Restored by the reset key. It is read from the "default.calorie.norm" argument, which
     * newInstance does not put, so dialogs built by newInstance fall back to 1400.
     */
    private int defaultCalorieNorm;
    private ColoredImageButton pickerButton;
    private ColoredImageButton saveButton;
    private ColoredImageButton cancelButton;
    private StartDateTracker startDateTracker;
    /**
     * False until a digit is accepted after creation or a reset. While it is false, the next digit
     * starts a new number instead of extending the shown one.
     */
    private boolean edited;

    public CalorieNormDialog()
    {
        timeInMillis = 0;
        calorieNorm = 0;
        defaultCalorieNorm = 0;
        edited = false;
    }

    private void bindTitle(View view)
    {
        TextView textHeader = (TextView) view.findViewById(R.id.J1);
        textHeader.setText(resources.getString(R.string.y0));
    }

    /**
     * Builds the number left to right. Example: with 1400 shown and edited false, pressing 2 gives
     * 0*10+2 = 2, and then 5 gives 25. At 2500, any further digit gives at least 25000, which
     * fails the check and is dropped. The range check keeps the value between 1 and 9999, so a
     * first 0 (newNorm 0) is ignored and edited stays false.
     */
    public void appendDigit(int digit)
    {
        int baseNorm = edited ? calorieNorm : 0;
        int newNorm = baseNorm*10 + digit;
        if (newNorm < 10000 && newNorm > 0)
        {
            edited = true;
            calorieNorm = newNorm;
            showCalorieNorm(calorieNorm);
        }
    }

    /**
     * Also writes the field, so callers that pass a value keep calorieNorm and the display in
     * step. It needs dialogView, so it only works after onCreateDialog has inflated the layout.
     */
    private void showCalorieNorm(int calorieNorm) 
    {
        this.calorieNorm = calorieNorm;
        TextView textNorm = (TextView) dialogView.findViewById(R.id.L1);
        textNorm.setText(Integer.toString(calorieNorm));
    }

    /**
     * Registers this fragment as the click listener for the ten digit keys, the reset key Aa and
     * the hundreds key A3. onClick tells them apart by view id.
     */
    private void bindButtons(View view)
    {
        TextView textButton = (TextView) view.findViewById(R.id.Vd);
        textButton.setOnClickListener(this);
        
        textButton = (TextView) view.findViewById(R.id.l8);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.Ec);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.cc);
        textButton.setOnClickListener(this);
        
        textButton = (TextView) view.findViewById(R.id.u5);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.k5);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.yb);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.rb);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.T3);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.M7);
        textButton.setOnClickListener(this);


        textButton = (TextView) view.findViewById(R.id.Aa);
        textButton.setOnClickListener(this);

        textButton = (TextView) view.findViewById(R.id.A3);
        textButton.setOnClickListener(this);
    }

    public int getCalorieNorm() {
        return calorieNorm;
    }

    /**
     * Builds the dialog with its arguments bundle. onCreateDialog and the picker button read back
     * the keys written here.
     */
    public static CalorieNormDialog newInstance(long timeInMillis, int calorieNorm, int color) 
    {
        CalorieNormDialog fragmentDialog = new CalorieNormDialog();
        Bundle argsBundle = new Bundle();
        argsBundle.putLong("time.in.milliseconds", timeInMillis);
        argsBundle.putInt("calorie.norm", calorieNorm);
        argsBundle.putInt("bundle.interface.color", color);
        fragmentDialog.setArguments(argsBundle);
        return fragmentDialog;
     
    }

    @Override
    public void onClick(View view) 
    {
        int calorieNorm = 0;
        int viewId = view.getId();
        if (viewId == R.id.Vd)
        {
            appendDigit(0);
        }
        else if (viewId == R.id.l8)
        {
            appendDigit(1);
        }
        else if (viewId == R.id.Ec)
        {
            appendDigit(2);
        }
        else if (viewId == R.id.cc)
        {
            appendDigit(3);
        }
        else if (viewId == R.id.u5)
        {
            appendDigit(4);
        }
        else if (viewId == R.id.k5)
        {
            appendDigit(5);
        }
        else if (viewId == R.id.yb)
        {
            appendDigit(6);
        }
        else if (viewId == R.id.rb)
        {
            appendDigit(7);
        }
        else if (viewId == R.id.T3)
        {
            appendDigit(8);
        }
        else if (viewId == R.id.M7)
        {
            appendDigit(9);
        }
        else if (viewId == R.id.A3)
        {
            // Turns a short entry into hundreds: after typing 14 it becomes 1400. Values of 100 or
            // more, and 0, are left alone. edited does not change, so a later 3 would give 14003,
            // which appendDigit rejects.
            if (this.calorieNorm<100 && this.calorieNorm>0)
            {
                calorieNorm = this.calorieNorm * 100;
                this.calorieNorm = calorieNorm;
                showCalorieNorm(calorieNorm);
            }
        }
        else if (viewId == R.id.Aa)
        {
            // Clearing edited makes the next digit start a fresh number rather than extend the
            // default.
            calorieNorm = defaultCalorieNorm;
            this.calorieNorm = defaultCalorieNorm;
            edited = false;
            showCalorieNorm(defaultCalorieNorm);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        SingletonUserDatabase userDatabase = SingletonUserDatabase.getOrCreateUserDatabase(context);
        startDateTracker = new StartDateTracker(userDatabase.getSettingsStore());

        // The color must be set before setupViews and bindActionButtons color the views with
        // getColor.
        int interfaceColor = getArguments().getInt("bundle.interface.color");
        setColor(interfaceColor);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialogView = inflater.inflate(R.layout.v, null);
        bindTitle(dialogView);
        builder.setView(dialogView);
        // Retrieve calorie norm
        calorieNorm = getArguments().getInt("calorie.norm", 1400);
        defaultCalorieNorm = getArguments().getInt("default.calorie.norm", 1400);
        timeInMillis = getArguments().getLong("time.in.milliseconds", 0);
        
        // Saved state overrides only the norm. The time keeps its argument value, which is passed
        // as the default, and edited restarts as false, so after recreation the next digit
        // replaces the restored value.
        if (savedInstanceState!=null)
        {
            calorieNorm = savedInstanceState.getInt("calorie.norm", calorieNorm);
            timeInMillis = savedInstanceState.getLong("time.in.milliseconds", timeInMillis);
        }
        
        setupViews(dialogView);
        bindActionButtons(dialogView);
        // Drawn after the argument and saved-state reads, so the restored value is the one that
        // appears.
        showCalorieNorm(calorieNorm);
        AlertDialog alertDialog = builder.create();
        applyDimming(alertDialog);
        return alertDialog;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
        // Only the norm is saved; onCreateDialog rebuilds everything else from the arguments.
        int calorieNorm = getCalorieNorm(); 
        savedInstanceState.putInt("calorie.norm", calorieNorm);
    }

   public void applyColors(View view) {
        TextView textHeader = (TextView) view.findViewById(R.id.L1);
        textHeader.setTextColor(getColor());
        textHeader = (TextView) view.findViewById(R.id.J1);
        textHeader.setTextColor(getColor());
        // setupViews runs after bindTitle in onCreateDialog, so this text replaces the one
        // bindTitle set on the same header view.
        textHeader.setText(resources.getString(R.string.t0));
        view.findViewById(R.id.x8).setBackgroundColor(getColor());
    }

    public void setupViews(View dialogView)
    {
       
        View vapor = dialogView.findViewById(R.id.o3);
        vapor.setBackgroundColor(getAccentColor());
        bindButtons(dialogView);
        applyColors(dialogView);
    }

    public void bindActionButtons(View dialogView) {

        // The three buttons share the accent fill and the F effect color at 0.4. The picker icon
        // is tinted with blendColors of accent and interface color at 0.4, and the other two icons
        // with the interface color.
        int buttonColor  = getAccentColor();
        int effectColor = ContextCompat.getColor(getContext(), R.color.F);
        
        int defaultColor = ColoredImageButton.blendColors(getAccentColor() , getColor(), 0.4f);
        
        pickerButton = dialogView.findViewById(R.id.S0);
        pickerButton.setColorsWithAlpha(buttonColor , effectColor, 0.4f);
        pickerButton.setImageResource(R.drawable.f);
        pickerButton.setImageColor(defaultColor);
        pickerButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View p1)
                {
                    SingletonUserDatabase userDatabase =  SingletonUserDatabase.getOrCreateUserDatabase(context);
                    // Stores requestCount as the calorie-norm dialog layout mode in settings
                    // before switching dialogs.
                    userDatabase.getSettingsStore().setCalorieNormDialogLayoutMode(requestCount);
                    Calendar calendar = Calendar.getInstance();
                    // Falls back to the current time when the argument is absent.
                    long timeInMillis = getArguments().getLong("time.in.milliseconds", calendar.getTimeInMillis());
                    NormCaloriePickerDialog normCaloriePickerDialog = NormCaloriePickerDialog.newInstance(timeInMillis ,
                                                                                                                       getCalorieNorm(),
                                                                                                                       getColor());
                    // Forwarding the target fragment and request code lets the picker deliver its
                    // result to the same receiver. This dialog is then dismissed.
                    normCaloriePickerDialog.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                    normCaloriePickerDialog.show(getFragmentManager(), "norma.calorie.picker.dialog");
                    dismiss();
                }
            });

        saveButton = dialogView.findViewById(R.id.Na);
        saveButton.setColorsWithAlpha(buttonColor , effectColor, 0.4f);
        saveButton.setImageColor(getColor());
        saveButton.setOnClickListener(new View.OnClickListener(){
                
                @Override 
                public void onClick(View p1)
                {
                    int norm = getCalorieNorm();
                    // The check is strictly above 100, so a norm of exactly 100 is refused. The
                    // result is passed by calling the target fragment's onActivityResult directly,
                    // so the caller must have set a target fragment.
                    if (norm > 100)
                    {

                        Intent intent = new Intent();
                        intent.putExtra("calorie.norm", norm);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        dismiss();
                    }
                    else
                    {
                        // The message is the string resource followed by the limit 100 as text.
                        String bottomLimitAlert = resources.getString(R.string.L0);
                        String qualifiedALert = bottomLimitAlert+Integer.toString(100);
                        int showTime = Toast.LENGTH_LONG ;
                        Activity activity = getActivity();
                        Toast.makeText(activity , qualifiedALert , showTime).show();
                    }
                }

            });

        cancelButton = dialogView.findViewById(R.id.Q1);
        cancelButton.setColorsWithAlpha(buttonColor , effectColor, 0.4f);
        cancelButton.setImageColor(getColor());
        cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View p1)
                {
                    dismiss();
                }
            });
    }

}
