/*
 * Lets the user pick a daily calorie norm on four digit wheels, with tinted save, cancel and
 * alternative-layout buttons. newInstance packs the starting norm, an interface color and a
 * timestamp into the arguments. onCreateDialog reads those values, or newer ones from saved state,
 * splits the norm into thousands, hundreds, tens and units, and loads each wheel. getCalorieNorm
 * rebuilds the number from the wheels, and onSaveInstanceState writes it back under the same keys,
 * so a recreated dialog reopens on the picked value. The click listeners receive the dialog
 * itself, and the wheels exist only after onCreateDialog has run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R$color;
import com.obvolix.caloriecount.R$drawable;
import com.obvolix.caloriecount.R$id;
import com.obvolix.caloriecount.R$layout;
import com.obvolix.caloriecount.R$string;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Calendar;

public class CalorieNormPickerDialog extends ColoredDialogFragment implements View.OnClickListener {
   /**
    * Digit wheels assigned in onCreateDialog. getCalorieNorm and onSaveInstanceState both read
    * them, so the dialog must be created before either one runs.
    */
   public NumberPicker Thousands;
   public NumberPicker Handreds;
   public NumberPicker Tens;
   public NumberPicker Units;
   /**
    * Taken from the arguments or saved state and saved again as it is; nothing in this class
    * changes it after onCreateDialog.
    */
   public long timeMillis = 0L;

   // The thousands picker shows the digits 0..6 twice, so its value is taken modulo 7.
   public final int getCalorieNorm() {
      int sum;
      int units;
      // Each branch passes 1000 times the thousands remainder as the base and builds the hundreds
      // and tens onto it with addScaledValue, using scales 100 and 10. The units wheel is added
      // last. The remainder-0 branch multiplies the hundreds wheel directly because its base is 0.
      // For example, a thousands value of 9 shows the label 2, leaves remainder 2 and gives a base
      // of 2000.
      if (this.Thousands.getValue() % 7 == 0) {
         int hundreds = this.Handreds.getValue() * 100;
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else if (this.Thousands.getValue() % 7 == 1) {
         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 1000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else if (this.Thousands.getValue() % 7 == 2) {
         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 2000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else if (this.Thousands.getValue() % 7 == 3) {
         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 3000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else if (this.Thousands.getValue() % 7 == 4) {
         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 4000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else if (this.Thousands.getValue() % 7 == 5) {
         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 5000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      } else {
         if (this.Thousands.getValue() % 7 != 6) {
            return 0;
         }

         int hundreds = NumberPickerHelper.addScaledValue(this.Handreds, 100, 6000);
         sum = NumberPickerHelper.addScaledValue(this.Tens, 10, hundreds);
         units = this.Units.getValue();
      }

      return units + sum;
   }

   /**
    * These bundle keys must match the ones read in onCreateDialog and written in
    * onSaveInstanceState.
    */
   public static CalorieNormPickerDialog newInstance(int calorieNorm, int interfaceColor, long timeInMillis) {
      CalorieNormPickerDialog dialog = new CalorieNormPickerDialog();
      Bundle bundle = new Bundle();
      bundle.putLong("time.in.milliseconds", timeInMillis);
      bundle.putInt("calorie.norm", calorieNorm);
      bundle.putInt("bundle.interface.color", interfaceColor);
      dialog.setArguments(bundle);
      return dialog;
   }

   @Override
   public void onClick(View view) {
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      this.interfaceColor = this.getArguments().getInt("bundle.interface.color");
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      View view = LayoutInflater.from(this.getContext()).inflate(R$layout.calorie_norm_picker_dialog, null);
      builder.setView(view);
      // With no argument, the norm starts at 1400 and the timestamp at the current time.
      int calorieNorm = this.getArguments().getInt("calorie.norm", 1400);
      Calendar calendar = Calendar.getInstance();
      this.timeMillis = this.getArguments().getLong("time.in.milliseconds", calendar.getTimeInMillis());
      // After recreation, saved state overrides the arguments. A saved state that lacks the
      // timestamp gives 0, not the current time.
      if (savedInstanceState != null) {
         calorieNorm = savedInstanceState.getInt("calorie.norm", calorieNorm);
         this.timeMillis = savedInstanceState.getLong("time.in.milliseconds", 0L);
      }

      // Splits the norm into decimal digits: 2350 becomes 2, 3, 5 and 0. A norm below 1000 lands
      // on the blank thousands label.
      int thousands = calorieNorm / 1000;
      int hundreds = calorieNorm % 1000 / 100;
      int tens = calorieNorm % 100 / 10;
      int units = calorieNorm % 10;
      this.Thousands = (NumberPicker)view.findViewById(R$id.Thousands);
      // The fourteen positions 0 to 13 carry the labels set below: a blank and then 1 to 6,
      // repeated twice, so index and index + 7 show the same digit.
      this.Thousands.setMaxValue(13);
      this.Thousands.setMinValue(0);
      this.Thousands.setValue(thousands);
      String[] displayedValues = new String[]{" ", "1", "2", "3", "4", "5", "6", " ", "1", "2", "3", "4", "5", "6"};
      this.Thousands.setDisplayedValues(displayedValues);

      // The loop has no body. configureChild handles each child and returns the index to continue
      // from, and the loop ends once that index reaches getChildCount.
      for (int index = 0; index < this.Thousands.getChildCount(); index = NumberPickerHelper.configureChild(this.Thousands, index, false, index, 1)) {
      }

      this.Handreds = (NumberPicker)view.findViewById(R$id.Handreds);
      this.Handreds.setMaxValue(9);
      this.Handreds.setMinValue(0);
      this.Handreds.setValue(hundreds);

      for (int index = 0; index < this.Handreds.getChildCount(); index = NumberPickerHelper.configureChild(this.Handreds, index, false, index, 1)) {
      }

      this.Tens = (NumberPicker)view.findViewById(R$id.Tens);
      this.Tens.setMaxValue(9);
      this.Tens.setMinValue(0);
      this.Tens.setValue(tens);

      for (int index = 0; index < this.Tens.getChildCount(); index = NumberPickerHelper.configureChild(this.Tens, index, false, index, 1)) {
      }

      this.Units = (NumberPicker)view.findViewById(R$id.Units);
      this.Units.setMaxValue(9);
      this.Units.setMinValue(0);
      this.Units.setValue(units);

      for (int index = 0; index < this.Units.getChildCount(); index = NumberPickerHelper.configureChild(this.Units, index, false, index, 1)) {
      }

      TextView hintView = (TextView)view.findViewById(R$id.calorieNormHint);
      hintView.setText(resources.getString(R$string.TitleNormaCalorieDF));
      hintView.setTextColor(this.interfaceColor);
      view.findViewById(R$id.paddingLine).setBackgroundColor(this.interfaceColor);
      // All three buttons share the base color, with a pressed shade at ratio 0.4. Only the
      // alternative-layout icon uses a 0.4 blend of the base and interface colors; the save and
      // cancel icons take the interface color as it is.
      int baseColor = this.baseColor;
      int pressedColor = ContextCompat.getColor(this.getContext(), R$color.grey_icon_background_pressed);
      int blendBase = this.baseColor;
      int interfaceColor = this.interfaceColor;
      int defaultState = ColoredImageButton.DEFAULT_STATE;
      int blendedColor = ColorBlender.blend(0.4F, blendBase, interfaceColor);
      ColoredImageButton alternativeLayoutButton = (ColoredImageButton)view.findViewById(R$id.alternativeLayoutButton);
      alternativeLayoutButton.setButtonColorsWithRatio(0.4F, baseColor, pressedColor);
      alternativeLayoutButton.setImageColor(blendedColor);
      alternativeLayoutButton.setImageResource(R$drawable.ic_keyboard1);
      alternativeLayoutButton.setOnClickListener(new AlternativeLayoutClickListener(this));
      ColoredImageButton saveButton = (ColoredImageButton)view.findViewById(R$id.saveButton);
      saveButton.setButtonColorsWithRatio(0.4F, baseColor, pressedColor);
      saveButton.setImageColor(this.interfaceColor);
      saveButton.setOnClickListener(new SaveClickListener(this));
      ColoredImageButton cancelButton = (ColoredImageButton)view.findViewById(R$id.cancelButton);
      cancelButton.setButtonColorsWithRatio(0.4F, baseColor, pressedColor);
      cancelButton.setImageColor(this.interfaceColor);
      cancelButton.setOnClickListener(new CancelClickListener(this));
      AlertDialog dialog = builder.create();
      BaseDialogFragment.prepareDialog(dialog);
      return dialog;
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the value currently on the wheels, not the original argument, so a rotation keeps
      // the user's pick.
      outState.putInt("calorie.norm", this.getCalorieNorm());
      outState.putLong("time.in.milliseconds", this.timeMillis);
   }
}
