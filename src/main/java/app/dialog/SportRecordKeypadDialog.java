/*
 * Shows a keypad dialog that edits two numbers of a SportRecord passed in the arguments: an
 * integer count stored as minutes, and a one-decimal value stored through setFloatA.
 * onCreateDialog loads both numbers from the record and splits the float into whole and fraction
 * digits, then inflates and colors the layout and wires the keys to onClick. Tapping a panel
 * switches integerMode with a 300 ms crossfade of its highlight, and onClick sends each digit to
 * appendCountDigit or appendValueDigit depending on that flag. Confirm writes both numbers back
 * into the record from the arguments and delivers it to the target fragment through
 * onActivityResult with RESULT_OK.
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

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import app.model.SportRecord;
import app.ui.dialog.ColoredDialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Implements View.OnClickListener so that a single onClick handles confirm, close and every keypad
 * key registered with this.
 */
public class SportRecordKeypadDialog extends ColoredDialogFragment implements View.OnClickListener {

    private int precision = 0;
    /**
     * Formats the loaded float with exactly one fraction digit and a '.' separator in every
     * locale, so the split in onCreateDialog always sees the same shape.
     */
    private DecimalFormat decimalFormat;
    private DecimalFormatSymbols decimalFormatSymbols;

    /**
     * Inflated layout that the digit handlers use to refresh labels, so it must be set in
     * onCreateDialog before any key is pressed.
     */
    private View rootView = null;

    private int accentColor4 = 0;
    private int secondaryColor = 0;

    private TextView toggleView;
    private View fractionPanel = null;
    private View wholePanel = null;

    /**
     * Stays false until the first count digit, so that digit replaces the minutes loaded from the
     * record instead of being appended to them.
     */
    private boolean wholeStarted = false;

    /**
     * Does the same for the value: the first value digit clears both the whole and the fraction
     * part.
     */
    private boolean fractionStarted = false;

    private boolean locked = false;

    /**
     * True while the count panel is selected, when digit and clear keys act on count; otherwise
     * they act on wholePart and fractionPart.
     */
    private boolean integerMode = true;
    /**
     * Set by the decimal key; later value digits then go to fractionPart instead of wholePart.
     */
    private boolean decimalEntered = false;

    /**
     * Minutes being edited; getCount returns it, and confirm requires it to be above zero.
     */
    private int count = 0;
    private int wholePart = 0;
    private int fractionPart = 0;

    /**
     * Writes count into both labels, jc and kc, which show the same number.
     */
    private void updateCountView(View v)
    {
        TextView countLabel1 = v.findViewById(R.id.jc);
        TextView countLabel2 = v.findViewById(R.id.kc);

        String cnt = Integer.toString(count);

        countLabel1.setText(cnt);
        countLabel2.setText(cnt);
    }

    /**
     * Appends a decimal digit to count. The count < 100 guard admits a third digit but not a
     * fourth: 99 followed by 9 becomes 999, while 100 stays 100 and the digit is dropped.
     */
    private void appendCountDigit(int number)
    {
        if (!wholeStarted)
        {
            count = 0;
            wholeStarted = true;
        }
        if (count < 100)
            count = count * 10 + number;

        updateCountView(rootView);
    }


    /**
     * Appends a digit to the value. Whole digits follow the same three-digit rule as count. After
     * the decimal key, a digit is taken only while fractionPart is zero: after 12 and '.',
     * pressing 5 gives 12.5 and a further 7 is dropped, but pressing 0 first leaves fractionPart
     * at 0, so the next digit replaces it.
     */
    private void appendValueDigit(int number)
    {
        if (!fractionStarted)
        {
            wholePart = 0;
            fractionPart = 0;
            fractionStarted = true;
        }
        if (!decimalEntered && (wholePart < 100))
            wholePart = wholePart * 10 + number;
        else if (decimalEntered && (fractionPart <= 0))
            fractionPart = fractionPart * 10 + number;

        updateValueView(rootView);

        fractionStarted = true;
    }

    /**
     * Stores the record under bundle.sport, where onCreateDialog and the confirm handler read it
     * back.
     */
    public static SportRecordKeypadDialog newInstance(SportRecord sport, int position)
    {
        SportRecordKeypadDialog dialog = new SportRecordKeypadDialog();
        Bundle args = new Bundle();
        args.putSerializable("bundle.sport", sport);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Registers this as the click listener for the ten digit keys, the clear key Aa and the
     * decimal key V8.
     */
    private void setListeners(View v)
    {
        TextView buttonNum0 = v.findViewById(R.id.Vd);
        buttonNum0.setOnClickListener(this);
        TextView buttonNum1 = v.findViewById(R.id.l8);
        buttonNum1.setOnClickListener(this);
        TextView buttonNum2 = v.findViewById(R.id.Ec);
        buttonNum2.setOnClickListener(this);
        TextView buttonNum3 = v.findViewById(R.id.cc);
        buttonNum3.setOnClickListener(this);
        TextView buttonNum4 = v.findViewById(R.id.u5);
        buttonNum4.setOnClickListener(this);
        TextView buttonNum5 = v.findViewById(R.id.k5);
        buttonNum5.setOnClickListener(this);
        TextView buttonNum6 = v.findViewById(R.id.yb);
        buttonNum6.setOnClickListener(this);
        TextView buttonNum7 = v.findViewById(R.id.rb);
        buttonNum7.setOnClickListener(this);
        TextView buttonNum8 = v.findViewById(R.id.T3);
        buttonNum8.setOnClickListener(this);
        TextView buttonNum9 = v.findViewById(R.id.M7);
        buttonNum9.setOnClickListener(this);
        TextView buttonNumC = v.findViewById(R.id.Aa);
        buttonNumC.setOnClickListener(this);
        TextView buttonNumF = v.findViewById(R.id.V8);
        buttonNumF.setOnClickListener(this);
    }


    /**
     * Sets the unit captions: f2 on Gd and Id in the value panel, and t3 on ec and fc in the count
     * panel.
     */
    private void setLabels(View v)
    {
        TextView label1 = v.findViewById(R.id.Gd);
        label1.setText(resources.getString(R.string.f2));

        TextView label2 = v.findViewById(R.id.Id);
        label2.setText(resources.getString(R.string.f2));

        TextView label3 = v.findViewById(R.id.ec);
        label3.setText(resources.getString(R.string.t3));

        TextView label4 = v.findViewById(R.id.fc);
        label4.setText(resources.getString(R.string.t3));


    }


    /**
     * Wires the count panel. Tapping it while the value panel is active fades the value highlight
     * Kd out and the count highlight hc in over 300 ms, returns to integerMode and hides the
     * decimal key. Labels jc and ec take the dialog color, and fc and kc take the accent color.
     */
    private void setupWholePanel(View v)
    {
        wholePanel = v.findViewById(R.id.gc);

        wholePanel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!integerMode)
                {
                    View fraction = fractionPanel.findViewById(R.id.Kd);
                    View whole = wholePanel.findViewById(R.id.hc);

                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fraction, View.ALPHA, 1f, 0f);
                    fadeOut.setDuration(300);
                    fadeOut.start();

                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(whole, View.ALPHA, 0f, 1f);
                    fadeIn.setDuration(300);
                    fadeIn.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(fadeOut, fadeIn);
                    animatorSet.start();

                    integerMode = true;
                    toggleView.setVisibility(View.INVISIBLE);
                }
            }
        });

        TextView label1 = wholePanel.findViewById(R.id.jc);
        label1.setTextColor(getColor());

        TextView label3 = wholePanel.findViewById(R.id.ec);
        label3.setTextColor(getColor());

        TextView label2 = wholePanel.findViewById(R.id.fc);
        label2.setTextColor(accentColor4);

        TextView label4 = wholePanel.findViewById(R.id.kc);
        label4.setTextColor(accentColor4);

        wholePanel.findViewById(R.id.hc).setBackgroundColor(accentColor4);
        wholePanel.findViewById(R.id.ic).setBackgroundColor(getColor());


        // Shows the count loaded in onCreateDialog before any digit is typed.
        updateCountView(v);

    }

    /**
     * Renders the value as the whole part, then a dot if the decimal key was pressed or a fraction
     * digit exists, then that digit: 12 with decimalEntered gives "12.", and 12 with fraction 5
     * gives "12.5". A fractionPart of zero is never printed, so 3.0 loaded from the record shows
     * as "3".
     */
    private void updateValueView(View v)
    {
        TextView valueLabel1 = v.findViewById(R.id.Od);
        TextView valueLabel2 = v.findViewById(R.id.Pd);

        String wp = Integer.toString(wholePart);
        if (decimalEntered || (fractionPart > 0))
            wp += ".";
        if(fractionPart > 0)
            wp+= Integer.toString(fractionPart);

        valueLabel1.setText(wp);
        valueLabel2.setText(wp);
    }


    /**
     * Wires the value panel as the mirror of setupWholePanel: tapping it in integerMode crossfades
     * the highlight from hc to Kd, leaves integerMode and shows the decimal key.
     */
    private void setupFractionPanel(View v)
    {
        fractionPanel = v.findViewById(R.id.Jd);

        fractionPanel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (integerMode)
                {
                    View fraction = fractionPanel.findViewById(R.id.Kd);
                    View whole = wholePanel.findViewById(R.id.hc);

                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fraction, View.ALPHA, 0f, 1f);
                    fadeIn.setDuration(300);
                    fadeIn.start();

                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(whole, View.ALPHA, 1f, 0f);
                    fadeOut.setDuration(300);
                    fadeOut.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(fadeIn, fadeOut);
                    animatorSet.start();

                    integerMode = false;
                    toggleView.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView valueLabel1 = fractionPanel.findViewById(R.id.Od);
        valueLabel1.setTextColor(getColor());

        TextView valueLabel2 = fractionPanel.findViewById(R.id.Gd);
        valueLabel2.setTextColor(getColor());

        TextView valueLabel3 = fractionPanel.findViewById(R.id.Id);
        valueLabel3.setTextColor(accentColor4);

        TextView valueLabel4 = fractionPanel.findViewById(R.id.Pd);
        valueLabel4.setTextColor(accentColor4);

        View fractionSelection = fractionPanel.findViewById(R.id.Kd);
        fractionSelection.setBackgroundColor(accentColor4);
        // Starts the value highlight fully transparent, matching the initial integerMode.
        fractionSelection.setAlpha(0f);
        fractionPanel.findViewById(R.id.Ld).setBackgroundColor(getColor());

        updateValueView(v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Dispatches each click registered with this by view id. Confirm (Ma) accepts only a positive
     * count; otherwise it shows the R3 message and keeps the dialog open.
     */
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.Ma)
        {
            int count = getCount();
            float value = getValue();

            if (count > 0)
            {
                // Writes the edited numbers into the record from the arguments and sends it as
                // extra.sport to the target fragment before dismissing.
                SportRecord sport = (SportRecord) getArguments().getSerializable("bundle.sport");
                sport.setFloatA(value);
                sport.setMinutes(count);

                Intent data = new Intent();
                data.putExtra("extra.sport", sport);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
            else
            {
                String message = resources.getString(R.string.R3);
                Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else if (id == R.id.P1)
            dismiss();
        else if (id == R.id.Vd)
        {
            if (integerMode)
                appendCountDigit(0);
            else
                appendValueDigit(0);
        }
        else if (id == R.id.l8)
        {
            if (integerMode)
                appendCountDigit(1);
            else
                appendValueDigit(1);
        }
        else if (id ==  R.id.Ec)
        {
            if (integerMode)
                appendCountDigit(2);
            else
                appendValueDigit(2);
        }
        else if (id == R.id.cc)
        {
            if (integerMode)
                appendCountDigit(3);
            else
                appendValueDigit(3);
        }
        else if (id ==  R.id.u5)
        {
            if (integerMode)
                appendCountDigit(4);
            else
                appendValueDigit(4);
        }
        else if (id == R.id.k5)
        {
            if (integerMode)
                appendCountDigit(5);
            else
                appendValueDigit(5);
        }
        else if (id == R.id.yb)
        {
            if (integerMode)
                appendCountDigit(6);
            else
                appendValueDigit(6);
        }
        else if (id == R.id.rb)
        {
            if (integerMode)
                appendCountDigit(7);
            else
                appendValueDigit(7);
        }
        else if (id == R.id.T3)
        {
            if (integerMode)
                appendCountDigit(8);
            else
                appendValueDigit(8);
        }
        else if (id == R.id.M7)
        {
            if (integerMode)
                appendCountDigit(9);
            else
                appendValueDigit(9);
        }
        else if (id == R.id.A3)
        {
            // Scales a one-digit count by 100, so 5 becomes 500; larger counts and value mode are
            // left unchanged.
            if (integerMode && (count <= 9))
            {
                count *= 100;
                updateCountView(rootView);
            }
        }
        else if (id == R.id.V8)
        {
            // The decimal key only acts in value mode, the only mode in which toggleView is
            // visible.
            if (!integerMode)
            {
                decimalEntered = true;
                updateValueView(rootView);
            }
        }
        else if (id == R.id.Aa)
        {
            // Clear resets only the number of the active panel; in value mode it also removes the
            // decimal point.
            if (integerMode)
            {
                count = 0;
                updateCountView(rootView);
            }
            else
            {
                fractionPart = wholePart = 0;
                decimalEntered = false;
                updateValueView(rootView);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Takes the dialog color from bundle.interface.color if present and otherwise keeps the
        // current one; it must be set before the views below are colored.
        setColor(getArguments().getInt("bundle.interface.color", getColor()));

        decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("0.0",decimalFormatSymbols);

        SportRecord sport = (SportRecord) getArguments().getSerializable("bundle.sport");
        count = sport.getMinutes();
        float valueFloat = sport.getFloatA();

        // Splits the float into digits through text: 12.5 formats as "12.5", the dot becomes a
        // space, and the split yields whole 12 and fraction 5; 3 yields 3 and 0.
        String valueFractionParts = decimalFormat.format(valueFloat);
        valueFractionParts = valueFractionParts.replace('.',' ');
        String[] parts = valueFractionParts.split(" ");
        if (parts.length >= 2)
        {
            wholePart = Integer.parseInt(parts[0]);
            fractionPart = Integer.parseInt(parts[1]);
        }
        else
        {
            wholePart = 0;
            fractionPart = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with a null parent because AlertDialog.Builder hosts the view through setView.
        rootView = inflater.inflate(R.layout.g1,null);
        setLabels(rootView);

        builder.setView(rootView);

        accentColor4 = ContextCompat.getColor(getContext(),R.color.b);
        secondaryColor = ContextCompat.getColor(getContext(),R.color.F);
        rootView.findViewById(R.id.Qa).setBackgroundColor(accentColor4);

        ColoredImageButton close = rootView.findViewById(R.id.P1);
        close.setColors(accentColor4,secondaryColor);
        close.setImageColor(getColor());
        close.setOnClickListener(this);
        ColoredImageButton accept = rootView.findViewById(R.id.Ma);
        accept.setColors(accentColor4,secondaryColor);
        accept.setImageColor(getColor());
        accept.setOnClickListener(this);
        rootView.findViewById(R.id.x8).setBackgroundColor(getColor());

        setListeners(rootView);

        // toggleView is the decimal key, hidden at first because the dialog opens in integerMode.
        if (integerMode)
        {
            toggleView = rootView.findViewById(R.id.V8);
            toggleView.setVisibility(View.INVISIBLE);
        }

        // The panels are set up after rootView and toggleView exist, because their click handlers
        // and label updates use both.
        setupFractionPanel(rootView);
        setupWholePanel(rootView);

        AlertDialog dialog = builder.create();
        applyDimming(dialog);
        return dialog;
    }



    public int getCount()
    {
        return count;
    }

    /**
     * Rebuilds the value as the same text that updateValueView shows and parses it with
     * BigDecimal: "12.5" gives 12.5f, and "12." with a trailing dot parses as 12.
     */
    public float getValue() {

        String fractionParts = Integer.toString(wholePart);
        if (decimalEntered || (fractionPart > 0))
            fractionParts += '.';
        if (fractionPart > 0)
            fractionParts += Integer.toString(fractionPart);

        BigDecimal decimal = new BigDecimal(fractionParts);
        float value = decimal.floatValue();

        return value;
    }
}
