/*
 * Collects a step count and its calories on one shared keypad and hands them back as a result
 * intent. onCreateDialog reads the stored per-step ratio from settings, fills a Portion from the
 * arguments, formats the starting buffers, and wires both sections and the keys. onClick routes
 * each key by stepsMode to appendSteps or appendCalorie. These edit the text buffers stepsText and
 * calorieText and mirror each into two views, and step edits also refresh calories through
 * computeCalories. Saving parses both buffers into the Portion, may store a new ratio, and calls
 * the target fragment's onActivityResult.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.db.SingletonUserDatabase;
import app.model.Portion;
import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Dialog for entering a step count and the calories it burned, in two sections that share one
 * keypad. stepsMode decides which section receives the keys. Until calories are typed or cleared
 * by hand, they are recalculated from the steps times caloriesPerStep. Saving calories typed by
 * hand stores their calories-per-step ratio.
 */
public class StepsCalorieDialog extends ColoredDialogFragment implements View.OnClickListener
{
    /**
     * Root of the inflated layout. Every keypad handler looks up its display views from here.
     */
    private View keypadView = null;
    /**
     * Digits typed for steps; appendSteps allows at most five. An empty buffer means no steps and
     * is shown as 0.
     */
    private String stepsText = "";
    /**
     * Calorie text made of digits and at most one '.', because appendCalorie admits only one point
     * and decimalFormat writes one. This keeps Float.valueOf in parseFloat from failing on it.
     */
    private String calorieText = "";
    /**
     * Read in onCreateDialog before bindCalorieSection and bindStepsToggle color views with it.
     */
    private int accentColor3 = 0;
    private TextView hintView;
    private int secondaryColor = 0;
    private View calorieSection = null;
    private View stepsSection = null;
    /**
     * Selects which section receives the keys. It starts true, so the calorie indicator starts
     * transparent and the hint view invisible.
     */
    private boolean stepsMode = true;
    /**
     * While false, the next nonzero digit replaces the steps buffer instead of extending it. It is
     * cleared whenever the calorie section is selected, so returning to steps starts a new number.
     */
    private boolean stepsInputActive = false;
    /**
     * Same rule for the calorie buffer. It is cleared when the steps section is selected, and by
     * the clear key in calorie mode.
     */
    private boolean calorieInputActive = false;
    /**
     * Fallback only; onCreateDialog overwrites it with the stored ratio.
     */
    private float caloriesPerStep = 0.021f;
    /**
     * Set once calories are typed or cleared by hand, and never reset in this class. From then on,
     * step edits leave calories alone, and a save may store a new ratio.
     */
    private boolean dirty = false;
    private DecimalFormatSymbols decimalFormatSymbols;
    private DecimalFormat decimalFormat;
    private Portion portion;

    /**
     * Registers this fragment for twelve keys: ten digits, the clear key Aa and the point key V8.
     * V8 is also kept as hintView, which is visible only in calorie mode, so the point key shows
     * only where a decimal is allowed.
     */
    private void bindKeypad(View layout)
    {
        TextView digitView = layout.findViewById(R.id.Vd);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.l8);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.Ec);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.cc);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.u5);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.k5);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.yb);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.rb);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.T3);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.M7);
        digitView.setOnClickListener(this);

        digitView = layout.findViewById(R.id.Aa);
        digitView.setOnClickListener(this);
       
        digitView = layout.findViewById(R.id.V8);
        digitView.setOnClickListener(this);
     
    }

    private void bindLabels(View layout)
    {
        TextView steps = (TextView) layout.findViewById(R.id.f4);
        steps.setText(resources.getString(R.string.z1));
        steps = (TextView) layout.findViewById(R.id.g4);
        steps.setText(resources.getString(R.string.z1));
        TextView caloriesLabel = (TextView) layout.findViewById(R.id.Ib);
        caloriesLabel.setText(resources.getString(R.string.b3));
        caloriesLabel = (TextView) layout.findViewById(R.id.Jb);
        caloriesLabel.setText(resources.getString(R.string.b3));
        
    }

    private void bindStepsToggle(View layout)
    {
        stepsSection =layout.findViewById(R.id.Kb);
        // Runs only when leaving calorie mode. It fades the calorie section's i4 view out and the
        // steps section's Lb view in over 300 ms, then routes keys to steps. Clearing
        // calorieInputActive makes the next calorie digit start a new value.
        stepsSection.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    if (isStepsMode()==false)
                    {
                        View keypad = getKeypadView().findViewById(R.id.i4);
                        View stepsDisplay = getStepsSection().findViewById(R.id.Lb);
                        ObjectAnimator keypadCollapser = ObjectAnimator.ofFloat(keypad , View.ALPHA , 1f , 0f);
                        keypadCollapser.setDuration(300);
                        keypadCollapser.start();
                        ObjectAnimator stepsExpander = ObjectAnimator.ofFloat(stepsDisplay , View.ALPHA , 0f , 1f);
                        stepsExpander.setDuration(300);
                        stepsExpander.start();
                        AnimatorSet animation = new AnimatorSet();
                        animation.playTogether(keypadCollapser , stepsExpander);
                        animation.start();
                        setStepsMode(true);
                        setCalorieInputActive(false);
                        getHintView().setVisibility(View.INVISIBLE);
                    }
                   
                }
            
            
        });
        // Ob, Ib and the Mb bar take the interface color, while Jb, Pb and the Lb bar take
        // accentColor3. Lb is left opaque because the dialog opens in steps mode.
        TextView sectionLabel = (TextView) stepsSection.findViewById(R.id.Ob);
        sectionLabel.setTextColor(getColor());
        sectionLabel = (TextView) stepsSection.findViewById(R.id.Ib);
        sectionLabel.setTextColor(getColor());
        sectionLabel = (TextView) stepsSection.findViewById(R.id.Jb);
        sectionLabel.setTextColor(accentColor3);
        sectionLabel = (TextView) stepsSection.findViewById(R.id.Pb);
        sectionLabel.setTextColor(accentColor3);
        View separator = stepsSection.findViewById(R.id.Lb);
        separator.setBackgroundColor(accentColor3);
        separator = stepsSection.findViewById(R.id.Mb);
        separator.setBackgroundColor(getColor());

    }

    /**
     * Writes the steps text to both Ob and Pb, and an empty text becomes "0". The two non-empty
     * branches behave alike.
     */
    private void setStepsDisplay(View layout , String string)
    {
        TextView stepsView = layout.findViewById(R.id.Ob);
        TextView caloriePlaceholder = layout.findViewById(R.id.Pb);
       
        if (string.isEmpty())
        {
            stepsView.setText("0");
            caloriePlaceholder.setText("0");
        }
        else if (string.equals("0"))
        {
            stepsView.setText(string);
            caloriePlaceholder.setText(string);
        }
        else
        {
            stepsView.setText(string);
            caloriePlaceholder.setText(string);
        }

    }
    /**
     * Returns the calorie section, where the i4 indicator is looked up.
     */
    private View getKeypadView()
    {
        return calorieSection;
    }
    private boolean isStepsMode()
    {
        return stepsMode;
    }
    private View getStepsSection()
    {
        return stepsSection;
    }
    private TextView getHintView()
    {
        return hintView;
    }
 
    private void setCalorieInputActive(boolean boobool)
    {
        calorieInputActive =boobool ;
    }
     private void setStepsMode(boolean boobool)
    {
        stepsMode =boobool ;
    }

    private void setStepsInputActive(boolean boobool)
    {
        stepsInputActive =boobool ;
    }
    
            
    /**
     * Applies the first rule that matches and writes the result to n4 and o4. A key that matches
     * no rule is ignored, such as '.' while input is inactive, or 0 while inactive on a non-empty
     * buffer.
     */
    private void appendCalorie(View layout , String digit)
    {
        TextView sectionLabel = (TextView) layout.findViewById(R.id.n4);
        TextView stepsPlaceholder = (TextView) layout.findViewById(R.id.o4);
        // A leading zero is shown but not stored, and it does not set dirty.
        if (digit.equals("0") && calorieText.isEmpty())
        {
            calorieText = "";
            sectionLabel.setText("0");
            stepsPlaceholder.setText("0");
            return;
        }
        // The first nonzero digit after opening or switching sections replaces whatever value was
        // there, such as the formatted "21.0", and marks the calories as typed by hand.
        if (digit.equals("0") == false && calorieInputActive == false && digit.equals(".") == false)
        {
            calorieText = digit ;
            sectionLabel.setText(digit);
            stepsPlaceholder.setText(calorieText);
            calorieInputActive = true;
            dirty = true;
            return;
        }    
        
        if (digit.equals(".") && calorieInputActive==true && calorieText.contains(".")==false)
        {
            calorieText = calorieText + digit;
            sectionLabel.setText(calorieText);
            stepsPlaceholder.setText(calorieText);
            return ;
        }
        // Allows up to four characters without a point, for example "2" to "2150". A fifth digit
        // is dropped, but the branch above still accepts a point, giving "2150.".
        if (calorieInputActive == true && calorieText.length() < 4 && calorieText.contains(".")==false)
        {
            calorieText = calorieText + digit;
            sectionLabel.setText(calorieText);
            stepsPlaceholder.setText(calorieText);
            return;
        }
        // Allows exactly one digit after the point: "21." plus 5 gives "21.5". After that,
        // endsWith(".") fails and further digits are dropped. The length limit of 6 caps this at a
        // form like "1234.5".
        if (calorieInputActive == true && calorieText.length() < 6 && calorieText.endsWith(".")==true && digit.equals(".")==false)
        {
            calorieText = calorieText + digit;
            sectionLabel.setText(calorieText);
            stepsPlaceholder.setText(calorieText);
        }
            
    }

    /**
     * Mirrors appendCalorie for steps, but has no point rule and allows five digits. A typed value
     * therefore stays below 100000 and fits an int. Each accepted key recomputes calories unless
     * dirty is set.
     */
    private void appendSteps(View layout , String digit)
    {
        TextView sectionLabel = (TextView) layout.findViewById(R.id.Ob);
        TextView caloriePlaceholder = (TextView) layout.findViewById(R.id.Pb);
        if (digit.equals("0") && stepsText.isEmpty())
        {
            stepsText = "";
            sectionLabel.setText("0");
            caloriePlaceholder.setText("0");
            if (dirty == false)
            {
                // With steps empty, computeCalories returns 0, which decimalFormat writes as
                // "0.0".
                float calories = computeCalories();
                calorieText = decimalFormat.format(calories);
                setCalorieDisplay(layout , calorieText);
            }
            return ;
        }
        
        if (digit.equals("0") == false && stepsInputActive == false)
        {
            stepsText = digit;
            sectionLabel.setText(digit);
            caloriePlaceholder.setText(stepsText);
            stepsInputActive = true;
            if (dirty == false)
            {
                // Example with a ratio of 0.021: typing 1, 0, 0, 0 updates calories to "0.0",
                // "0.2", "2.1" and "21.0".
                float calories = computeCalories();
                calorieText = decimalFormat.format(calories);
                setCalorieDisplay(layout , calorieText);
            }
            return;
        }
        if (stepsInputActive == true && stepsText.length() < 5)
        {
            stepsText = stepsText + digit;
            sectionLabel.setText(stepsText);
            caloriePlaceholder.setText(stepsText);
            if (dirty == false)
            {
                float calories = computeCalories();
                calorieText = decimalFormat.format(calories);
                setCalorieDisplay(layout , calorieText);
            }
            return;
        }
    }

    /**
     * Returns 0 for an empty or non-digit buffer, and otherwise steps times caloriesPerStep.
     */
    private float computeCalories()
    {
        if (stepsText.isEmpty() == false && stepsText.matches("\\d+") == true)
        {
            int steps = Integer.valueOf(stepsText);
            
            return steps * caloriesPerStep;
        }
        else
        {
            return 0;
        }
        
    }
    
    /**
     * Puts only "mode". Every other argument that onCreateDialog reads falls back to its default,
     * so the dialog opens at 0 steps, 0.0 kcal and id 0.
     */
    public static StepsCalorieDialog newInstance()
    {
        StepsCalorieDialog fragment = new StepsCalorieDialog();
        Bundle args = new Bundle();
        int mode = 0;
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts only digits and points, so a sign, an exponent or a locale comma yields 0 instead of
     * an exception. A trailing point, as in "21.", parses as 21.0.
     */
    private float parseFloat(String string)
    {
        float returnedValue = 0;
        if (string.isEmpty() == false && string.matches("[0123456789.]+")==true)
        {
            returnedValue = Float.valueOf(string);
        }
        return returnedValue;
    }
    
    /**
     * Accepts digits only; anything else, including an empty string, gives 0.
     */
    private int parseInt(String string)
    {
        int returnedValue = 0;
        if (string.isEmpty() == false && string.matches("[0123456789]+")==true)
        {
            returnedValue = Integer.valueOf(string);
        }
        return returnedValue;
    }
    
    /**
     * Learns the ratio from the saved pair when the calories were set by hand, for example 21.0 kcal
     * / 1000 steps = 0.021, and persists it. The positivity check also rules out division by zero.
     */
    private void saveCaloriesPerStep(int steps, float calories)
    {
        if (dirty && steps>0 && calories > 0)
        {
            caloriesPerStep = calories / steps;
            SingletonUserDatabase database = SingletonUserDatabase.getOrCreateUserDatabase(context);
            // Persisted so the next onCreateDialog starts from this ratio.
            database.getSettingsStore().setCaloriePerStep(caloriesPerStep);
        }
    }
    

    private void bindCalorieSection(View layout)
    {
        calorieSection = layout.findViewById(R.id.h4);
        // Runs only when leaving steps mode. It fades i4 in and Lb out, routes keys to calories
        // and shows the hint view. Clearing stepsInputActive makes the next step digit start a new
        // number.
        calorieSection.setOnClickListener(new View.OnClickListener()
        {
                
                @Override
                public void onClick(View view)
                {
                    if (isStepsMode()==true)
                    {
                        View keypad = getKeypadView().findViewById(R.id.i4);
                        View stepsDisplay = getStepsSection().findViewById(R.id.Lb);
                        ObjectAnimator keypadExpander = ObjectAnimator.ofFloat(keypad , View.ALPHA , 0f , 1f);
                        keypadExpander.setDuration(300);
                        keypadExpander.start();
                        ObjectAnimator stepsCollapser = ObjectAnimator.ofFloat(stepsDisplay , View.ALPHA , 1f , 0f);
                        stepsCollapser.setDuration(300);
                        stepsCollapser.start();
                        AnimatorSet animation = new AnimatorSet();
                        animation.playTogether(keypadExpander , stepsCollapser);
                        animation.start();
                        setStepsMode(false);
                        setStepsInputActive(false);
                        getHintView().setVisibility(View.VISIBLE);
                    }
                }
            
        });
        TextView sectionLabel = (TextView) calorieSection.findViewById(R.id.n4);
        sectionLabel.setTextColor(getColor());
        sectionLabel = (TextView) calorieSection.findViewById(R.id.f4);
        sectionLabel.setTextColor(getColor());
        sectionLabel = (TextView) calorieSection.findViewById(R.id.g4);
        sectionLabel.setTextColor(accentColor3);
        sectionLabel = (TextView) calorieSection.findViewById(R.id.o4);
        sectionLabel.setTextColor(accentColor3);
        View separator = calorieSection.findViewById(R.id.i4);
        separator.setBackgroundColor(accentColor3);
        // i4 starts transparent because the dialog opens in steps mode; the two section click
        // handlers animate its alpha.
        separator.setAlpha(0);
        separator = calorieSection.findViewById(R.id.j4);
        separator.setBackgroundColor(getColor());

    }

    
    
    /**
     * Writes the calorie text to n4 and o4. An empty text shows "0", while exactly "0" blanks both
     * views. Formatted values never equal "0", because decimalFormat writes zero as "0.0".
     */
    private void setCalorieDisplay(View layout , String display)
    {
        TextView calorieView = layout.findViewById(R.id.n4);
        TextView stepPlaceholder = layout.findViewById(R.id.o4);
       
        if (display.isEmpty())
        {
            calorieView.setText("0");
            stepPlaceholder.setText("0");
        }
        else if (display.equals("0"))
        {
            calorieView.setText("");
            stepPlaceholder.setText("");
        }
        else
        {
            calorieView.setText(display);
            stepPlaceholder.setText(display);
        }

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }
    
    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == R.id.Ma)
        {
            // Both buffers are parsed into the Portion first, so the saved values are the current
            // buffers.
            portion.setQuantity(parseInt(stepsText));
            portion.setWeight(parseFloat(calorieText));
            // Portion.isBlank decides whether the portion counts as blank. If it does, a toast is
            // shown and the dialog stays open.
            if (portion.isBlank()==false)
            {
                // The ratio is learned before the result is sent. The result goes straight to the
                // target fragment's onActivityResult with the steps, the calories, the date string
                // from the arguments and the position id.
                saveCaloriesPerStep(portion.getQuantity(), portion.getWeight());
                Intent intent = new Intent();
                intent.putExtra("bundle.steps", portion.getQuantity());
                intent.putExtra("bundle.calorie", portion.getWeight());
                intent.putExtra("bundle.sql.date", getArguments().getString("bundle.sql.date"));
                intent.putExtra("bundle.id", portion.getPosition());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
            else 
            {
                String message = resources.getString(R.string.Q3);
                Toast.makeText(getContext() , message, Toast.LENGTH_SHORT).show();
            }
        }
        else if (viewId == R.id.P1)
        {
            dismiss();
        }
        else if (viewId == R.id.Vd)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"0");
            }
            else
            {
                appendCalorie(keypadView,"0");
            }
        }
        else if (viewId == R.id.l8)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"1");
            }
            else
            {
                appendCalorie(keypadView,"1");
            }
        }
        else if (viewId == R.id.Ec)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"2");
            }
            else
            {
                appendCalorie(keypadView,"2");
            }
        }
        else if (viewId == R.id.cc)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"3");
            }
            else
            {
                appendCalorie(keypadView,"3");
            }
        }
        else if (viewId == R.id.u5)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"4");
            }
            else
            {
                appendCalorie(keypadView,"4");
            }
        }
        else if (viewId == R.id.k5)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"5");
            }
            else
            {
                appendCalorie(keypadView,"5");
            }
        }
        else if (viewId == R.id.yb)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"6");
            }
            else
            {
                appendCalorie(keypadView,"6");
            }
        }
        else if (viewId == R.id.rb)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"7");
            }
            else
            {
                appendCalorie(keypadView,"7");
            }
        }
        else if (viewId == R.id.T3)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"8");
            }
            else
            {
                appendCalorie(keypadView,"8");
            }
        }
        else if (viewId == R.id.M7)
        {
            if(stepsMode==true)
            {
                appendSteps(keypadView,"9");
            }
            else
            {
                appendCalorie(keypadView,"9");
            }
        }
        else if (viewId == R.id.V8)
        {
            // The point key acts only in calorie mode.
            if (stepsMode==false)
            {
                appendCalorie(keypadView,".");
            }
        }
        else if (viewId == R.id.Aa)
        {
            // Clearing steps also clears calories while they are still computed. stepsInputActive
            // is left as it is, which gives the same result, since appending to an empty buffer
            // equals replacing it.
            if (stepsMode==true)
            {
                stepsText = "";
                setStepsDisplay(keypadView , "");
                if (dirty == false)
                {
                    calorieText = "";
                    setCalorieDisplay(keypadView , "");
                }
            }
            else
            {
                // Clearing calories counts as a manual edit. dirty stops later step changes from
                // refilling them, and the inactive flag makes the next digit start fresh.
                calorieText = "";
                setCalorieDisplay(keypadView , "");
                calorieInputActive = false;
                dirty = true;
            }
        }

    }

    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        

        // Keeps the current color when the argument is absent.
        setColor(getArguments().getInt("bundle.interface.color", getColor()));
        
        SingletonUserDatabase database = SingletonUserDatabase.getOrCreateUserDatabase(context);
        // The stored ratio replaces the 0.021 field default before any calories are computed.
        caloriesPerStep = (float) database.getSettingsStore().getCaloriePerStep();
        // Create decimal formatter
        decimalFormatSymbols = new DecimalFormatSymbols(Locale.ROOT);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("0.0", decimalFormatSymbols);
        // Create portion
        portion = new Portion();
        portion.setPosition(getArguments().getInt("bundle.id", 0));
        portion.setQuantity(getArguments().getInt("bundle.steps", 0));
        portion.setWeight(getArguments().getFloat("bundle.calorie", 0));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        keypadView = inflater.inflate(R.layout.f1, null);
        bindLabels(keypadView);
        builder.setView(keypadView);
        
        // Set before bindCalorieSection and bindStepsToggle, which color views with accentColor3.
        accentColor3 = ContextCompat.getColor(getContext(), R.color.b);
        secondaryColor = ContextCompat.getColor(getContext(), R.color.F);
        View separator = keypadView.findViewById(R.id.Qa);
        separator.setBackgroundColor(accentColor3);
        ColoredImageButton button = (ColoredImageButton) keypadView.findViewById(R.id.P1);
        button.setColors(accentColor3 , secondaryColor);
        button.setImageColor(getColor());
        button.setOnClickListener(this);
        button = (ColoredImageButton) keypadView.findViewById(R.id.Ma);
        button.setColors(accentColor3 , secondaryColor);
        button.setImageColor(getColor());
        button.setOnClickListener(this);
        separator = keypadView.findViewById(R.id.x8);
        separator.setBackgroundColor(getColor());
        // initialize text output
        calorieText = decimalFormat.format(portion.getWeight());
        stepsText =  Integer.toString(portion.getQuantity());
        setCalorieDisplay(keypadView , calorieText);
        setStepsDisplay(keypadView , stepsText);
        // Setup calorie section elements
        bindCalorieSection(keypadView);
        // Setup steps toggle element
        bindStepsToggle(keypadView);
        // Setup key listeners
        bindKeypad(keypadView);
        // Setup hint view element
        hintView = keypadView.findViewById(R.id.V8);
        // Hidden at start because the dialog opens in steps mode; the calorie section handler
        // shows it.
        hintView.setVisibility(View.INVISIBLE);
        
        return builder.create();
    }

    
}
