/*
 * Edits the scale, count and base of a SportPower with an on-screen keypad and returns the updated
 * object to the target fragment. onCreateDialog reads the object from the arguments, and
 * initValues splits it into int state fields. The inflated layout is then wired so every key and
 * both action buttons go through onClick. Three panel listeners recolor the panels and set the
 * mode flags that route digits. The amount panel is active at start. On confirm the values are
 * checked, written back into the same SportPower and sent in an Intent before the dialog is
 * dismissed.
 */
package app.dialog;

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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.model.SportPower;
import app.ui.dialog.ColoredDialogFragment;

/**
 * Keypad for editing one SportPower in three panels: the amount (scale), the "x" multiplier
 * (count) and a decimal value (base). Tapping a panel sets exactly one of entryMode,
 * multiplierMode or decimalMode, which decides where digit keys go.
 */
public class NumberKeypadDialog extends ColoredDialogFragment implements View.OnClickListener {
    /**
     * Kept so the panel listeners in onCreateDialog can look up all three panels when the
     * selection moves.
     */
    private View rootView=null;
    /**
     * Both colors stay 0 until onCreateDialog reads them from resources, before setColorButtons
     * runs.
     */
    private int accentColor=0;
    private int textColor=0;
    /**
     * Decimal point key. It is INVISIBLE except while the decimal panel is active, so the
     * separator can only be typed there.
     */
    private TextView hiddenLabel;

    /**
     * Android recreates fragments through a public no-argument constructor, so state must travel
     * in the arguments Bundle.
     */
    public NumberKeypadDialog() {}

    /**
     * The SportPower travels under "bundle.power.sport". initValues dereferences it, so this
     * argument must be present.
     */
    public static NumberKeypadDialog newInstance(SportPower sportPower) {
        NumberKeypadDialog f=new NumberKeypadDialog();
        Bundle args=new Bundle();
        args.putSerializable("bundle.power.sport", sportPower);
        f.setArguments(args);
        return f;
    }

    /**
     * Assigned in onCreateDialog. appendDigit, setAmountValue, setMultiplierValue and
     * updateResultText dereference them, so these must not run before the dialog is built.
     */
    private TextView amountText;
    private TextView multiplierText;
    private TextView priceText;
    private TextView resultText;

    /**
     * Read from the arguments in onCreateDialog; on confirm this same instance is modified and
     * sent back.
     */
    private SportPower aPower;

    private boolean entryMode=false;
    private int amount=0;
    /**
     * False until the first non-zero digit in amount mode, which replaces the loaded amount; later
     * digits append. The multiplier and decimal panels reset it, but tapping the amount panel does
     * not.
     */
    private boolean amountEntered=false;
    private boolean multiplierMode=false;
    /**
     * Loaded from getCount(); afterwards each digit key replaces it with one digit 1–9, and the
     * clear key sets it back to 1.
     */
    private int multiplier=1;
    private boolean decimalMode=false;
    /**
     * False until the first digit in decimal mode. That digit clears the loaded whole and fraction
     * parts, so typing replaces the initial base instead of extending it. The amount and
     * multiplier panels reset it.
     */
    private boolean decimalStarted=false;
    private int wholePart=0;
    private int fractionPart=0;
    /**
     * Set only by the point key. Once true, digits go to fractionPart; the clear key and the
     * amount and multiplier panels reset it.
     */
    private boolean decimalSeparatorEntered=false;

    /**
     * Built in initValues and reused in onCreateDialog to format the percent text.
     */
    private DecimalFormat decimalFormat;
    /**
     * Loads the panels' starting values from the SportPower. The base is formatted with one
     * fractional digit and a '.' separator regardless of locale, then split into two ints: 12.34
     * becomes "12.3", giving wholePart 12 and fractionPart 3.
     */
    private void initValues() {
        // A fixed '.' separator keeps the split below working in locales whose default separator
        // is ','.
        DecimalFormatSymbols otherSymbols=new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        decimalFormat=new DecimalFormat("0.0", otherSymbols);

        amount=aPower.getScale();
        multiplier=aPower.getCount();
        final float base=aPower.getBase();
        final String baseString=decimalFormat.format(base);
        final String baseStringReplaced=baseString.replace('.', ' ');
        final String[] baseStringParts=baseStringReplaced.split(" ");
        // The else branch covers text with no '.', such as what DecimalFormat gives for NaN or
        // infinity; both parts then start at 0.
        if (baseStringParts.length>=2) {
            wholePart=Integer.valueOf(baseStringParts[0]);
            fractionPart=Integer.valueOf(baseStringParts[1]);
        } else {
            wholePart=0;
            fractionPart=0;
        }
    }
    /**
     * A digit is shifted in only while the result stays below 1000, so amount holds at most three
     * digits. For example, 99 then 5 gives 995, while 995 then 1 would give 9951 and the key press
     * is silently ignored.
     */
    private void appendDigit(int digit) {
        if ((amount*10+digit)<1000) {
            amount=amount*10+digit;
            amountText.setText(String.valueOf(amount));
        }
    }
    /**
     * Before the separator, wholePart takes digits only while it is below 100: 12 then 3 gives
     * 123, and 123 then 4 is ignored. After the separator a typed 0 leaves fractionPart at 0, so a
     * later digit can still set it. Pressing the point key first and then 5 clears both parts and
     * gives 0.5.
     */
    private void appendDecimalDigit(int digit) {
        if (!decimalStarted) {
            decimalStarted=true;
            wholePart=0;
            fractionPart=0;
        }
        if (!decimalSeparatorEntered) {
            if (wholePart<100) {
                wholePart=wholePart*10+digit;
            }
        } else if (fractionPart<=0) {
            // only a single digit is accepted after the decimal point
            fractionPart=fractionPart*10+digit;
        }
        updateResultText();
        decimalStarted=true;
    }


    /**
     * Colors the cancel (P1) and confirm (Ma) buttons and two layout views, and routes both
     * buttons to onClick.
     */
    private void setColorButtons(View rootView) {
        TextView T=(TextView)rootView.findViewById(R.id.nd);
        T.setTextColor(getColor());
        if (aPower.hasRate()) {
            T.setVisibility(View.INVISIBLE);
        } else {
            T.setVisibility(View.INVISIBLE);
        }

        View v=rootView.findViewById(R.id.Qa);
        v.setBackgroundColor(accentColor);
        v=rootView.findViewById(R.id.x8);
        v.setBackgroundColor(getColor());

        ColoredImageButton B=(ColoredImageButton)rootView.findViewById(R.id.P1);
        B.setColors(accentColor, textColor);
        B.setImageColor(getColor());
        B.setOnClickListener(this);
        ColoredImageButton B1=(ColoredImageButton)rootView.findViewById(R.id.Ma);
        B1.setColors(accentColor, textColor);
        B1.setImageColor(getColor());
        B1.setOnClickListener(this);
    }
    /**
     * Routes the ten digit keys, the clear key (Aa) and the point key (V8) to onClick.
     */
    private void setDigitButtons(View rootView) {
        TextView T=(TextView)rootView.findViewById(R.id.Vd);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.l8);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.Ec);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.cc);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.u5);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.k5);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.yb);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.rb);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.T3);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.M7);
        T.setOnClickListener(this);
        T=(TextView)rootView.findViewById(R.id.Aa);
        T.setOnClickListener(this);
        hiddenLabel=(TextView)rootView.findViewById(R.id.V8);
        hiddenLabel.setOnClickListener(this);
        hiddenLabel.setVisibility(View.INVISIBLE);
    }
    /**
     * Updates the field and its text view together, so they cannot diverge.
     */
    private void setAmountValue(int newAmount) {
        amount=newAmount;
        amountText.setText(String.valueOf(amount));
    }
    private void setMultiplierValue(int newMultiplier) {
        multiplier=newMultiplier;
        multiplierText.setText("x "+multiplier);
    }
    /**
     * Each of the three strings is set on two views from the localized resources field.
     */
    private void setTexts(View rootView) {
        TextView T=(TextView)rootView.findViewById(R.id.qa);
        T.setText(resources.getString(R.string.R2));
        T=(TextView)rootView.findViewById(R.id.ra);
        T.setText(resources.getString(R.string.R2));
        T=(TextView)rootView.findViewById(R.id.mb);
        T.setText(resources.getString(R.string.V2));
        T=(TextView)rootView.findViewById(R.id.nb);
        T.setText(resources.getString(R.string.V2));
        T=(TextView)rootView.findViewById(R.id.Gd);
        T.setText(resources.getString(R.string.j4));
        T=(TextView)rootView.findViewById(R.id.Id);
        T.setText(resources.getString(R.string.j4));
    }
    /**
     * Appends '.' when the separator was typed or a fraction exists, and appends the fraction
     * digit only when it is above 0. Whole 12 with the separator typed shows "12."; adding
     * fraction 5 shows "12.5". With hasRate() true, a "+" is put in front.
     */
    private void updateResultText() {
        String wholeString=Integer.toString(wholePart);
        String fractionString=wholeString;
        if (decimalSeparatorEntered || (fractionPart>0)) {
            fractionString=wholeString+".";
        }
        if (fractionPart>0) {
            fractionString=fractionString+Integer.toString(fractionPart);
        }
        if (aPower.hasRate()) {
            resultText.setText("+"+fractionString);
        } else {
            resultText.setText(fractionString);
        }
    }
    /**
     * Builds the same text as updateResultText, without the "+". BigDecimal accepts a trailing
     * point, so "12." parses as 12, and "12.5" becomes 12.5f.
     */
    public float getResultValue() {
        String wholeString=Integer.toString(wholePart);
        String fractionString=wholeString;
        if (decimalSeparatorEntered || (fractionPart>0)) {
            fractionString=wholeString+".";
        }
        if (fractionPart>0) {
            fractionString=fractionString+Integer.toString(fractionPart);
        }
        final BigDecimal resultBaseNumber=new BigDecimal(fractionString);
        return resultBaseNumber.floatValue();
    }

    /**
     * Dispatches on the clicked view id; each branch returns, so one click does one thing.
     */
    @Override public void onClick(View v) {
        final int viewId=v.getId();
        // Cancel key: closes without touching the SportPower or notifying the target.
        if (viewId==R.id.P1) {
            this.dismiss();
            return;
        }
        if (viewId==R.id.Ma) {
            // Commit needs amount > 0 and, unless hasRate() is true, a result above 0. The same
            // SportPower instance is updated in place and returned under "extra.power.sport" to
            // the target fragment, which must be set.
            if (aPower.hasRate() || (getResultValue()>0.0f)) {
                if (amount>0) {
                    aPower.setScale(amount);
                    aPower.setCount(multiplier);
                    aPower.setBase(getResultValue());

                    Intent intent=new Intent();
                    intent.putExtra("extra.power.sport", aPower);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                    this.dismiss();
                    return;
                }
            }
            // Reached only when the commit was refused. A zero amount gets its own warning first;
            // otherwise, without a rate, a zero result gets the other warning.
            if (amount==0) {
                final String warning=resources.getString(R.string.O3);
                Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
            } else if (!aPower.hasRate() && (getResultValue()==0)) {
                final String warning=resources.getString(R.string.S3);
                Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Zero is ignored as a leading digit: in amount mode until a non-zero digit has been
        // entered, and in decimal mode until decimalStarted is set. The multiplier never takes 0.
        if (viewId==R.id.Vd) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(0);
                }
            } else if (decimalMode) {
                if (decimalStarted) {
                    appendDecimalDigit(0);
                }
            }
            return;
        }
        // Keys 1 to 9 each follow the same pattern down to M7. In amount mode the first digit
        // replaces the amount and later digits append; in multiplier mode the digit replaces the
        // multiplier; in decimal mode it is appended to the base.
        if (viewId==R.id.l8) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(1);
                } else {
                    setAmountValue(1);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(1);
            } else if (decimalMode) {
                appendDecimalDigit(1);
            }
            return;
        }
        if (viewId==R.id.Ec) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(2);
                } else {
                    setAmountValue(2);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(2);
            } else if (decimalMode) {
                appendDecimalDigit(2);
            }
            return;
        }
        if (viewId==R.id.cc) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(3);
                } else {
                    setAmountValue(3);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(3);
            } else if (decimalMode) {
                appendDecimalDigit(3);
            }
            return;
        }
        if (viewId==R.id.u5) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(4);
                } else {
                    setAmountValue(4);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(4);
            } else if (decimalMode) {
                appendDecimalDigit(4);
            }
            return;
        }
        if (viewId==R.id.k5) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(5);
                } else {
                    setAmountValue(5);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(5);
            } else if (decimalMode) {
                appendDecimalDigit(5);
            }
            return;
        }
        if (viewId==R.id.yb) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(6);
                } else {
                    setAmountValue(6);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(6);
            } else if (decimalMode) {
                appendDecimalDigit(6);
            }
            return;
        }
        if (viewId==R.id.rb) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(7);
                } else {
                    setAmountValue(7);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(7);
            } else if (decimalMode) {
                appendDecimalDigit(7);
            }
            return;
        }
        if (viewId==R.id.T3) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(8);
                } else {
                    setAmountValue(8);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(8);
            } else if (decimalMode) {
                appendDecimalDigit(8);
            }
            return;
        }
        if (viewId==R.id.M7) {
            if (entryMode) {
                if (amountEntered) {
                    appendDigit(9);
                } else {
                    setAmountValue(9);
                    amountEntered=true;
                }
            } else if (multiplierMode) {
                setMultiplierValue(9);
            } else if (decimalMode) {
                appendDecimalDigit(9);
            }
            return;
        }
        // Sets the flag in any mode, but the key is visible only in decimal mode. Pressing it
        // again has no further effect.
        if (viewId==R.id.V8) {
            decimalSeparatorEntered=true;
            updateResultText();
            return;
        }
        // Clears only the active panel: amount to 0, multiplier to 1, or base to 0 with the
        // separator removed. amountEntered and decimalStarted are left as they are, so after
        // clearing the amount 0*10+d simply gives d.
        if (viewId==R.id.Aa) {
            if (entryMode) {
                setAmountValue(0);
            } else if (multiplierMode) {
                setMultiplierValue(1);
            } else if (decimalMode) {
                wholePart=0;
                fractionPart=0;
                decimalSeparatorEntered=false;
                updateResultText();
            }
            return;
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * aPower must be read before initValues, and the text views must be assigned before
     * updateResultText and before any listener can fire.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set. The color falls back to the current
        // color when "bundle.interface.color" is absent.
        setColor(requireArguments().getInt("bundle.interface.color", this.getColor()));
        aPower = (SportPower)getArguments().getSerializable("bundle.power.sport");

        initValues();

        final AlertDialog.Builder d=new AlertDialog.Builder(getActivity());
        rootView=LayoutInflater.from(getContext()).inflate(R.layout.W0, null);
        setTexts(rootView);
        d.setView(rootView);

        accentColor=ContextCompat.getColor(getContext(), R.color.b);
        textColor=ContextCompat.getColor(getContext(), R.color.F);
        setColorButtons(rootView);
        setDigitButtons(rootView);

        // The active panel uses accentColor as background and getColor() for text; inactive panels
        // use the reverse. The amount panel starts active, matching entryMode below.
        View Us = rootView.findViewById(R.id.sa);
        Us.setBackgroundColor(accentColor);
        TextView T=Us.findViewById(R.id.qa);
        T.setTextColor(getColor());
        amountText=Us.findViewById(R.id.ta);
        amountText.setTextColor(getColor());
        amountText.setText(String.valueOf(amount));
        entryMode=true;

        Us = rootView.findViewById(R.id.ob);
        Us.setBackgroundColor(getColor());
        T=Us.findViewById(R.id.mb);
        T.setTextColor(accentColor);
        multiplierText=Us.findViewById(R.id.pb);
        multiplierText.setTextColor(accentColor);
        multiplierText.setText("x "+this.multiplier);

        Us = rootView.findViewById(R.id.Kd);
        Us.setBackgroundColor(getColor());
        priceText=Us.findViewById(R.id.Gd);
        priceText.setTextColor(accentColor);
        // The percent is shown only for powers with a rate, formatted with one decimal, so 5
        // becomes "5.0" followed by the unit string.
        if (aPower.hasRate()) {
            final String priceString=decimalFormat.format(aPower.getPercent())+" "+resources.getString(R.string.c2);
            priceText.setText(priceString);
        }
        resultText=Us.findViewById(R.id.Od);
        resultText.setTextColor(accentColor);
        updateResultText();

        // Selecting the amount panel clears the multiplier and decimal modes and the decimal
        // progress. It keeps amountEntered, so tapping it while already active keeps appending
        // digits.
        Us = rootView.findViewById(R.id.sa);
        Us.findViewById(R.id.sa).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                View Us=rootView.findViewById(R.id.sa);
                Us.setBackgroundColor(accentColor);
                TextView T=(TextView)Us.findViewById(R.id.qa);
                T.setTextColor(getColor());
                amountText.setTextColor(getColor());
                Us=rootView.findViewById(R.id.ob);
                Us.setBackgroundColor(getColor());
                T=(TextView)Us.findViewById(R.id.mb);
                T.setTextColor(accentColor);
                multiplierText.setTextColor(accentColor);
                Us=rootView.findViewById(R.id.Kd);
                Us.setBackgroundColor(getColor());
                priceText.setTextColor(accentColor);
                resultText.setTextColor(accentColor);
                hiddenLabel.setVisibility(View.INVISIBLE);

                entryMode=true;
                multiplierMode=false;
                decimalMode=false;
                decimalStarted=false;
                decimalSeparatorEntered=false;
            }
        });

        // Selecting the multiplier panel also resets amountEntered, so returning to the amount
        // panel makes the next digit replace the amount.
        Us = rootView.findViewById(R.id.ob);
        Us.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                View Us=rootView.findViewById(R.id.sa);
                Us.setBackgroundColor(getColor());
                TextView T=(TextView)Us.findViewById(R.id.qa);
                T.setTextColor(accentColor);
                amountText.setTextColor(accentColor);
                Us=rootView.findViewById(R.id.ob);
                Us.setBackgroundColor(accentColor);
                T=(TextView)Us.findViewById(R.id.mb);
                T.setTextColor(getColor());
                multiplierText.setTextColor(getColor());
                Us=rootView.findViewById(R.id.Kd);
                Us.setBackgroundColor(getColor());
                priceText.setTextColor(accentColor);
                resultText.setTextColor(accentColor);
                hiddenLabel.setVisibility(View.INVISIBLE);

                entryMode=false;
                amountEntered=false;
                multiplierMode=true;
                decimalMode=false;
                decimalStarted=false;
                decimalSeparatorEntered=false;
            }
        });

        // Shows the point key. decimalStarted and decimalSeparatorEntered are not reset here, so
        // tapping this panel again while it is active keeps a partial entry.
        Us = rootView.findViewById(R.id.Kd);
        Us.findViewById(R.id.Kd).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                View Us=rootView.findViewById(R.id.sa);
                Us.setBackgroundColor(getColor());
                TextView T=(TextView)Us.findViewById(R.id.qa);
                T.setTextColor(accentColor);
                amountText.setTextColor(accentColor);
                Us=rootView.findViewById(R.id.ob);
                Us.setBackgroundColor(getColor());
                T=(TextView)Us.findViewById(R.id.mb);
                T.setTextColor(accentColor);
                multiplierText.setTextColor(accentColor);
                Us=rootView.findViewById(R.id.Kd);
                Us.setBackgroundColor(accentColor);
                priceText.setTextColor(getColor());
                resultText.setTextColor(getColor());
                hiddenLabel.setVisibility(View.VISIBLE);

                entryMode=false;
                amountEntered=false;
                multiplierMode=false;
                decimalMode=true;
            }
        });

        return d.create();
    }
}
