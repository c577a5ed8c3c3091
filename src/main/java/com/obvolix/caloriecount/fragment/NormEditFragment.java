/*
 * Shows a form for creating a new Norm or editing a stored one: a name, a calorie target, protein,
 * fat and uglevod shares of that target, and an optional interface color. onCreateView loads or
 * builds the Norm, restores any saved edits and then draws each row. Each row's click opens a
 * dialog whose result returns here through onActivityResult, tagged with a request code. That
 * handler changes the shared norm and redraws the affected rows. The confirm button updates or
 * inserts the norm through userDb, reports RESULT_OK to the target fragment and pops the back
 * stack, and the toolbar title swapped in on open is put back in onDestroy.
 */
package com.obvolix.caloriecount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.NotificationListAdapter;
import com.obvolix.caloriecount.dialog.BguWeightDF;
import com.obvolix.caloriecount.dialog.CalorieNormKeyboardDF;
import com.obvolix.caloriecount.dialog.CalorieNormPickerDF;
import com.obvolix.caloriecount.dialog.TextDF;
import com.obvolix.caloriecount.dialog.base.CalorieNormDF;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.objects.User;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

public class NormEditFragment extends BaseFragment {
    public final static String TAG = "new.norm.fragment";
    /**
     * Argument key for the norm id; the value 0 selects create mode, and a missing key is read as
     * 1.
     */
    public final static String bundleNormId = "bundle.norm.id";
    public final static String bundleInterfaceColor = "bundle.interface.color";


    /**
     * Request codes tell onActivityResult which dialog answered; requestNutrient is shared by all
     * three nutrient rows, which are then told apart by the extra.nutrient.type extra.
     */
    private static final int requestColor = 301;
    private static final int requestCalorie = 302;
    private static final int requestNutrient = 300;
    private static final int requestName = 303;


    /**
     * Keys for the six editable norm values that onSaveInstanceState writes and
     * restoreInstanceState reads back.
     */
    public final static String savedStateName = "saved.state.name";
    public final static String savedStateCalorie = "saved.state.calorie";
    public final static String savedStateProtein = "saved.state.protein";
    public final static String savedStateFat = "saved.state.fat";
    public final static String savedStateUglevod = "saved.state.uglevod";
    public final static String savedStateColor = "saved.state.color";

    /**
     * Key under which setToolbar stores the toolbar's previous title in this fragment's own
     * arguments, so resetToolbar can restore it.
     */
    public final static String bundleOldTitle = "old.title";


    /**
     * Working copy that every row reads and every dialog result changes in place; it is set by
     * init before any row is drawn, and it reaches userDb only through the confirm button.
     */
    private Norm norm;
    private NotificationListAdapter listAdapter;

    /**
     * Built in onCreateView with '.' as the decimal separator whatever the locale; for 1234.56,
     * dec0 gives "1235" and dec1 gives "1234.6".
     */
    private DecimalFormat dec0;
    private DecimalFormat dec1;

    private View rootView;

    /**
     * Builds the fragment with its norm id (0 to create) and the interface color it should take
     * on.
     */
    public static NormEditFragment newInstance(int normId, int color){
        Bundle args = new Bundle();
        args.putInt(bundleNormId,normId);
        args.putInt(bundleInterfaceColor, color);
        NormEditFragment fragment = new NormEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the fixed labels from languageResources rather than from the layout, so the text
     * follows the app's chosen language.
     */
    private void setStaticText(View root) {
        TextView textView;
        textView = root.findViewById(R.id.nameHint);
        textView.setText(languageResources.getString(R.string.portionNameHint));
        textView = root.findViewById(R.id.calorieHint);
        textView.setText(languageResources.getString(R.string.NormaName1));
        textView = root.findViewById(R.id.proteinHint);
        textView.setText(languageResources.getString(R.string.proteinHint));
        textView = root.findViewById(R.id.fatHint);
        textView.setText(languageResources.getString(R.string.fatHint));
        textView = root.findViewById(R.id.uglevodHint);
        textView.setText(languageResources.getString(R.string.uglevodHint));

        CheckBox checkBox = root.findViewById(R.id.useInterfaceColor);
        checkBox.setText(languageResources.getString(R.string.useInterfaceColor));

        textView = root.findViewById(R.id.interfaceColorHint);
        textView.setText(languageResources.getString(R.string.interfaceColor));
    }


    /**
     * Order matters: the formatters must exist before any row is formatted, init must set norm
     * before restoreInstanceState writes into it, and the restore must come before the row setters
     * so they show the restored values; setInterfaceColor runs before setDialogButtons, which
     * reads getInterfaceColor.
     */
    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
      otherSymbols.setDecimalSeparator('.');
      dec0 = new DecimalFormat("0", otherSymbols);
      dec1 = new DecimalFormat("0.0", otherSymbols);


      rootView = inflater.inflate(R.layout.fragment_edit_norm, container, false);
      setStaticText(rootView);
      setInterfaceColor(getArguments().getInt(bundleInterfaceColor));
      init();
      restoreInstanceState(savedInstanceState, norm);
      setNameLine();
      setCalorieLine();
      setProteinLine();
      setFatLine();
      setUglevodLine();
      setDialogButtons();
      setInterfaceColorLine();
      setToolbar();

      blockBackgroundClick(rootView);

        return rootView;
    }

    /**
     * In create mode the calorie target comes from the Mifflin formula applied to the stored user
     * profile, split 20/30/50 percent between protein, fat and uglevod; otherwise the norm is
     * fetched from userDb by id.
     */
    private void init() {
        User user = new User(userDb.getPreferences());
        int normId = getArguments().getInt(bundleNormId,1);

        if(isCreateMode(normId)){
            norm = new Norm(userDb.getPreferences());
            norm.setCalorie(norm.getMifflinFormula().calculateCalorie(user));
            norm.setProteinPercent(20);
            norm.setFatPercent(30);
            norm.setUglevodPercent(50);

        } else
            norm = userDb.getNorms().get(normId);
    } // endInit

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled dialogs and results without data leave the norm unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if(data == null) return;

        if(requestCode == requestColor){
            // A result with no color extra falls back to the default green.
            int color = data.getIntExtra("color", ContextCompat.getColor(requireContext(),R.color.background_green3));
            norm.setColor(color);
            setInterfaceColorLine();
        } else if(requestCode == requestCalorie) {
            // Changing calories keeps the three percentages, so the gram and kcal values on all
            // nutrient rows are redrawn as well.
            int calorie = data.getIntExtra("calorie.norm", norm.getCalorie());
            norm.setCalorie(calorie);
            setCalorieLine();
            setProteinLine();
            setFatLine();
            setUglevodLine();
        } else if(requestCode == requestNutrient) {
            // The dialog returns grams for one nutrient; the matching set*Norm turns them into a
            // percent and rebalances the other two, so every row is redrawn.
            float gramm = data.getFloatExtra("extra.weight",0);
            int nutrientType = data.getIntExtra("extra.nutrient.type",0); // 0 - protein , 1 -fat, 2 - uglevod
            if(nutrientType == 0){
                setProteinNorm(gramm);
            }else if(nutrientType == 1){
                setFatNorm(gramm);
            }else if(nutrientType == 2){
                setUglevodNorm(gramm);
            }
            setCalorieLine();
            setProteinLine();
            setFatLine();
            setUglevodLine();
        } else if(requestCode == requestName) {
            // The returned text becomes the norm's name; confirming later shows a toast if the
            // name is empty.
            String text = data.getStringExtra("bundle.text");
            norm.setName(text);
            setNameLine();
        }
    }

    @Override
    public void onDestroy() {
        // The toolbar is restored here, so it is reset whichever way the fragment leaves, by
        // confirm or by back.
        super.onDestroy();
        resetToolbar();
    }

    /**
     * Called again after each name result; the listener is simply set again on the same row.
     */
    public void setNameLine(){
        View line = rootView.findViewById(R.id.nameLine);
        line.setOnClickListener((View v) -> {
            TextDF textDF = TextDF.newInstance(languageResources.getString(R.string.titleNormName));
            textDF.setTargetFragment(NormEditFragment.this,requestName);
            textDF.show(getFragmentManager(),"text.dialog.fragment");
        });
        TextView textView = line.findViewById(R.id.nameValue);
        textView.setText(norm.getName());
    }

    /**
     * The click passes the calorie value current at click time, not the one shown when the row was
     * drawn.
     */
    public void setCalorieLine(){
        View line = rootView.findViewById(R.id.calorieNormLine);
        line.setOnClickListener((View v) -> showCalorieNormDialog(norm.getCalorie()));
        TextView textView = line.findViewById(R.id.calorieValue);
        textView.setText(dec0.format(norm.getCalorie()));
    }

    /**
     * Grams and kcal are derived from the total calories and the protein percent through Norm's
     * helpers; the text reads "grams g (kcal Kkal) percent%".
     */
    public void setProteinLine(){
        View line = rootView.findViewById(R.id.proteinNormLine);
        float proteinCalorie = norm.getNutrientCalorie(norm.getCalorie(), norm.getProteinPercent());
        float proteinNorm = norm.getNutrientWeight(proteinCalorie,norm.getProteinEnergy());

        TextView textView = line.findViewById(R.id.proteinValue);
        textView.setText( dec1.format(proteinNorm) + " " + languageResources.getString(R.string.g) + " (" + dec0.format(proteinCalorie) + " " + languageResources.getString(R.string.Kkal) + ")" + " " + dec1.format(norm.getProteinPercent()) + "%");
        // Recomputed inside the click so the dialog starts from the current norm even if the row
        // has not been redrawn; type 0 marks protein in the result.
        line.setOnClickListener((View) -> {
           float calorie = norm.getNutrientCalorie(norm.getCalorie(),norm.getProteinPercent());
           float norma = norm.getNutrientWeight(calorie, norm.getProteinEnergy());

            BguWeightDF bguWeightDF = BguWeightDF.newInstance( norma, 0, norm.getCalorie());
            bguWeightDF.setTargetFragment(NormEditFragment.this, requestNutrient);
            bguWeightDF.show(getFragmentManager(), "bguWeightDF");
        });

    }

    /**
     * Same as the protein row, but for fat, with nutrient type 1.
     */
    private void setFatLine(){
        View line = rootView.findViewById(R.id.fatNormLine);
        float calorie = norm.getNutrientCalorie(norm.getCalorie(),norm.getFatPercent());
        float norma = norm.getNutrientWeight(calorie, norm.getFatEnergy());

        TextView textView = line.findViewById(R.id.fatValue);
        textView.setText(dec1.format(norma)+" " +languageResources.getString(R.string.g)+ " (" + dec0.format(calorie) + " " + languageResources.getString(R.string.Kkal) +")"+" " + dec1.format(norm.getFatPercent()) + "%");

        line.setOnClickListener((View) -> {
            float calorie1 = norm.getNutrientCalorie(norm.getCalorie(),norm.getFatPercent());
            float norma1 = norm.getNutrientWeight(calorie1, norm.getFatEnergy());

            BguWeightDF bguWeightDF = BguWeightDF.newInstance( norma1, 1, norm.getCalorie());
            bguWeightDF.setTargetFragment(NormEditFragment.this, requestNutrient);
            bguWeightDF.show(getFragmentManager(), "bguWeightDF");
        });
    }

    /**
     * Same as the protein row, but for uglevod, with nutrient type 2.
     */
    private void setUglevodLine(){
        View line = rootView.findViewById(R.id.uglevodNormLine);
        float calorie = norm.getNutrientCalorie(norm.getCalorie(),norm.getUglevodPercent());
        float norma = norm.getNutrientWeight(calorie, norm.getUglevodEnergy());

        TextView textView = line.findViewById(R.id.uglevodValue);
        textView.setText(dec1.format(norma)+" " +languageResources.getString(R.string.g)+ " (" + dec0.format(calorie) + " " + languageResources.getString(R.string.Kkal) +")"+" " + dec1.format(norm.getUglevodPercent()) + "%");

        line.setOnClickListener((View) -> {
            float calorie2 = norm.getNutrientCalorie(norm.getCalorie(),norm.getUglevodPercent());
            float norma2 = norm.getNutrientWeight(calorie2, norm.getUglevodEnergy());

            BguWeightDF bguWeightDF = BguWeightDF.newInstance( norma2, 2, norm.getCalorie());
            bguWeightDF.setTargetFragment(NormEditFragment.this, requestNutrient);
            bguWeightDF.show(getFragmentManager(), "bguWeightDF");
        });
    }

    /**
     * A color of 0 means the norm has no color of its own; the sample then shows the default
     * green. The method calls itself after each change, redrawing the row and setting its
     * listeners again.
     */
    private void setInterfaceColorLine() {
      int defaultColor = ContextCompat.getColor(requireContext(), R.color.background_green3);
      int norm_color = (norm.getColor() == 0) ? defaultColor : norm.getColor();

      CheckBox checkBox = rootView.findViewById(R.id.useInterfaceColor);
      checkBox.setChecked(norm.getColor() != 0);
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The checkbox switches between 0 (off) and the default green (on).
          if(norm.getColor() == 0){ // defaultColor
            int color = ContextCompat.getColor(requireContext(), R.color.background_green3);
            norm.setColor(color);
            setInterfaceColorLine();
          } else {
            norm.setColor(0);
            setInterfaceColorLine();
          }
        }
      });

      View interfaceColorLine = rootView.findViewById(R.id.interfaceColorLine);
      ColorSampleView colorSample = interfaceColorLine.findViewById(R.id.colorSample);
      colorSample.setColor(norm_color);
      colorSample.setVisibility(View.VISIBLE);

      interfaceColorLine.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The color grid is added as a fragment over fragmentContainer with a back-stack entry,
          // rather than shown as a dialog; its choice comes back with requestColor.
          FragmentManager manager = getFragmentManager();
          FragmentTransaction ft = manager.beginTransaction();
          ColorGridFragment dialog = ColorGridFragment.newInstance();
          dialog.setTargetFragment(NormEditFragment.this, requestColor);
          ft.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
          ft.addToBackStack("colorGridFragment");
          ft.add(R.id.fragmentContainer,dialog,"colorGridFragment");
          ft.commit();

        }
      });

      ColoredImageButton buttonReset = interfaceColorLine.findViewById(R.id.resetColor);
      // The reset button appears only when the shown color differs from the default, and resetting
      // sets the default green, not 0, so the checkbox stays checked.
      if(norm_color == defaultColor){
        buttonReset.setVisibility(View.GONE);
      } else {
        int textColor = ContextCompat.getColor(requireContext(), R.color.text_white);
        int colorPress = ContextCompat.getColor(requireContext(),R.color.grey_icon_background_pressed);
        buttonReset.setImageColor(defaultColor);
        buttonReset.setButtonColors(textColor, colorPress, 0.4f);
        buttonReset.setVisibility(View.VISIBLE);
        buttonReset.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int color = ContextCompat.getColor(requireContext(), R.color.background_green3);
            norm.setColor(color);
            setInterfaceColorLine();
          }
        });
      }

      // INVISIBLE keeps the row's space, so toggling the checkbox does not shift the layout.
      if(checkBox.isChecked()){
        interfaceColorLine.setVisibility(View.VISIBLE);
      } else  {
        interfaceColorLine.setVisibility(View.INVISIBLE);
      }

      // For the default norm the checkbox is hidden and the color row is always shown, so its
      // color cannot be switched off.
      if(norm.isDefault()) {
        checkBox.setVisibility(View.GONE);
        interfaceColorLine.setVisibility(View.VISIBLE);
      }

    }

    /**
     * Turns grams into a percent of the calorie target and then rebalances fat first and uglevod
     * second. Example: protein 25 with uglevod 50 leaves 75 free, which is more than 50, so fat
     * becomes 25; protein 60 leaves 40, which is not more than 50, so fat becomes 0 and uglevod
     * 40.
     */
    private void setProteinNorm(float g) {
        float energy = (g*norm.getProteinEnergy()*100)/norm.getCalorie();
        norm.setProteinPercent(energy);
        float free_percent = 100 - norm.getProteinPercent();

        if (free_percent > norm.getUglevodPercent()){
            norm.setFatPercent(100 - norm.getProteinPercent() - norm.getUglevodPercent());
        } else {
            norm.setFatPercent(0);
            norm.setUglevodPercent(free_percent);
        }
    }

    /**
     * Same scheme for fat: uglevod takes the rest first, and protein is cut only when fat plus
     * protein would pass 100.
     */
    private void setFatNorm(float g) {
        float energy = (g*norm.getFatEnergy()*100)/norm.getCalorie();
        norm.setFatPercent(energy);
        float free_percent = 100 - norm.getFatPercent();

        if(free_percent > norm.getProteinPercent()){
            norm.setUglevodPercent(100 - norm.getFatPercent() - norm.getProteinPercent());
        } else {
            norm.setUglevodPercent(0);
            norm.setProteinPercent(free_percent);
        }
    }

    /**
     * Same scheme for uglevod: protein takes the rest first, and fat is cut only when uglevod plus
     * fat would pass 100.
     */
    private void setUglevodNorm(float g) {
        float energy = (g*norm.getUglevodEnergy()*100)/norm.getCalorie();
        norm.setUglevodPercent(energy);
        float free_percent = 100 - norm.getUglevodPercent();

        if(free_percent > norm.getFatPercent()){
            norm.setProteinPercent(100 - norm.getUglevodPercent() - norm.getFatPercent());
        } else {
            norm.setProteinPercent(0);
            norm.setFatPercent(free_percent);
        }
    }

    /**
     * The confirm button takes the interface color. Saving is refused with a toast while the name
     * is empty.
     */
    private void setDialogButtons() {
        ColoredImageButton confirmButton = rootView.findViewById(R.id.confirmButton);
        int textColor = ContextCompat.getColor(requireContext(), R.color.text_white);
        int colorAccent = getInterfaceColor();
        int colorPress = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        confirmButton.setImageColor(textColor);
        confirmButton.setButtonColors(colorAccent, colorPress, 0.4f);

        confirmButton.setOnClickListener((View) -> {
            if(norm.getName().isEmpty()) {
                String toast = languageResources.getString(R.string.toastNameRequired);
                Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT).show();
            } else if (norm.isExists()) {
                norm.setAction(1);
                userDb.getNorms().update(norm);
                Intent intent = new Intent();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
            } else {

                int id =(userDb.getNorms().nextId());
                norm.setId(id);
                userDb.getNorms().insert(norm);
                Intent intent = new Intent();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();

            }
        });
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Id 0 is reserved for a norm not yet stored.
     */
    private boolean isCreateMode(int normId){
        return normId == 0;
    }

    /**
     * The current title is saved into the arguments before being replaced, so resetToolbar can
     * restore it. The navigation icon is cast to AnimationDrawable and started, so
     * R.drawable.frame_by_frame must be a frame animation.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        getArguments().putString(bundleOldTitle,toolbar.getTitle().toString());

        int normId = getArguments().getInt(bundleNormId,1);
        String title;
        String titleCreateFragment = languageResources.getString(R.string.titleNormCreateFragment);

        if(isCreateMode(normId)){
            title = titleCreateFragment;
        } else {
            title = languageResources.getString(R.string.titleNormEditFragment);
        }
        toolbar.setTitle(title);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if(activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) toolbar.getNavigationIcon();
        frameAnimation.start();
    }

    /**
     * Falls back to an empty title if setToolbar never stored one.
     */
    private void resetToolbar() {
        String oldTitle = getArguments().getString(bundleOldTitle,"");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(oldTitle);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
    }

    /**
     * The user's preferred calorie dialog layout picks the keyboard dialog or the picker dialog.
     * Each gets the current time, the current calorie value and the interface color, and answers
     * with requestCalorie and the calorie.norm extra.
     */
    private void showCalorieNormDialog(int calorieNorm) {
        Calendar calendar = Calendar.getInstance();
        long calendarMillis = calendar.getTimeInMillis();

        int calorieNormDialogLayout = userDb.getPreferences().getCalorieNormDialogLayout();
        int interfaceColor = getInterfaceColor();

        if (calorieNormDialogLayout == CalorieNormDF.LAYOUT_MODE_NUMBER) {
            CalorieNormKeyboardDF calorieNormKeyboardDFDialog = CalorieNormKeyboardDF.newInstance(calendarMillis, calorieNorm, interfaceColor);
            calorieNormKeyboardDFDialog.setTargetFragment(NormEditFragment.this, requestCalorie);
            calorieNormKeyboardDFDialog.show(getFragmentManager(), "norma.calorie.keyboard.dialog");
        } else {
            CalorieNormPickerDF calorieNormPickerDialog = CalorieNormPickerDF.newInstance(calendarMillis, calorieNorm, interfaceColor);
            calorieNormPickerDialog.setTargetFragment(NormEditFragment.this, requestCalorie);
            calorieNormPickerDialog.show(getFragmentManager(), "norma.calorie.picker.dialog");
        }
    }


    /**
     * Saves only the edited values, not the id; after re-creation init loads or builds the norm
     * again, and restoreInstanceState writes these values over it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(savedStateName,norm.getName());
        outState.putInt(savedStateCalorie,norm.getCalorie());
        outState.putFloat(savedStateProtein,norm.getProteinPercent());
        outState.putFloat(savedStateFat,norm.getFatPercent());
        outState.putFloat(savedStateUglevod,norm.getUglevodPercent());
        outState.putInt(savedStateColor,norm.getColor());

    }

    /**
     * Does nothing on first creation, when the bundle is null; the 20/30/50 fallbacks match the
     * split init uses in create mode.
     */
    private void restoreInstanceState(Bundle savedInstanceState, Norm norm) {
        if(savedInstanceState != null){
            norm.setName(savedInstanceState.getString(savedStateName,""));
            norm.setCalorie(savedInstanceState.getInt(savedStateCalorie,0));
            norm.setProteinPercent(savedInstanceState.getFloat(savedStateProtein,20));
            norm.setFatPercent(savedInstanceState.getFloat(savedStateFat,30));
            norm.setUglevodPercent(savedInstanceState.getFloat(savedStateUglevod,50));
            norm.setColor(savedInstanceState.getInt(savedStateColor,0));
        }
    }
}
