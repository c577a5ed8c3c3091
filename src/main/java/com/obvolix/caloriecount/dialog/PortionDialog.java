/*
 * Shows a product's portions so the user can pick how many of each to take, then saves the total
 * either as a diary entry for a chosen meal or as a recipe ingredient, depending on the use-mode
 * argument. onCreateDialog builds the view, loads the day's meals into a MealManager, fills the
 * portion list, wires the buttons and picks the current meal, in that order. Row taps and
 * plus/minus buttons change portion counts, and save sums weight times count and scales the
 * product's values by weight/100. Meal choice and portion creation run in child dialogs that
 * report back through onActivityResult using the request codes.
 */
package com.obvolix.caloriecount.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.NormListAdapter;
import com.obvolix.caloriecount.adapter.PortionListAdapter;
import com.obvolix.caloriecount.database.partner.PartnerDatabase;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.StringPreference;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.PortionListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PortionDialog extends BaseDialog implements View.OnClickListener,
        NormListAdapter.OnItemButtonClickListener, MenuItem.OnMenuItemClickListener {

    public static final String tag = "portion.dialog";
    /**
     * Request codes given to child dialogs through setTargetFragment and matched in
     * onActivityResult to tell a meal choice from a new portion.
     */
    public final static int requestEatingDialog = 10;
    public final static int requestCreateDialog = 20;
    public static final String bundleEatingIndex = "bundle.eating.index";
    public static final String bundleProduct = "bundle.product";
    /**
     * Date argument read by getDate; when it is missing or empty, today's date is used instead.
     */
    public static final String bundleSqlDate = "bundle.sql.date";

    /**
     * Use mode picks the save path in onClick and whether the meal selector is shown; a missing
     * value is treated as diary mode.
     */
    public static final String bundleUseMode = "bundle.use.mode";
    public static final int useModeDiary = 0;
    public static final int useModeRecipe = 1;

    /**
     * Diary saves also write the total weight and selected meal back into the arguments under
     * these keys; the meal key also carries the selection through saved state.
     */
    public static final String bundleWeight = "bundle.weight";
    public static final String bundleLastEating = "bundle.last.eating";
    //ui
    private View v;
    /**
     * Rebuilt by every setPortionList call, together with list.
     */
    private PortionListAdapter adapter;
    private ColoredImageButton createButton, saveButton, cancelButton;
    //data
    private PartnerDatabase partnerDb;
    protected MealManager mealManager;
    /**
     * Diary name of the selected meal, used as the key into mealManager; set by setLastMeal,
     * restored state or the meal dialog before setEatingLayout reads it.
     */
    protected String eating = "";
    /**
     * Portions shown in the dialog; the count on each portion is the user's selection and the only
     * input to the save weight.
     */
    private ArrayList<Portion> list;

    /**
     * Stores the product and diary mode; the date argument is not set here, so getDate falls back
     * to today unless a caller adds it.
     */
    public static PortionDialog newInstance(Product product){
        PortionDialog dialog = new PortionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(bundleProduct, product);
        bundle.putInt(bundleUseMode, useModeDiary);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, which reads partnerDb in setPortionList for partner
        // products.
        this.partnerDb = PartnerDatabase.Companion.getInstance(requireContext());
    }

    private void setStaticText(View v){
        TextView hint = v.findViewById(R.id.eatingHint);
        hint.setText(languageResources.getString(R.string.EatingName));
        TextView empty = v.findViewById(android.R.id.empty);
        empty.setText(languageResources.getString(R.string.noPortion));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of the calls below matters: userDb is assigned before setPortionList and
        // setLastMeal read it, mealManager must exist before setLastMeal, and eating must be
        // chosen before setEatingLayout looks it up.
        v = LayoutInflater.from(getContext()).inflate(R.layout.portion_dialog, null);
        setStaticText(v);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        userDb = SingletonUserDatabase.getWorkInstance(getActivity());
        loadMeals();
        setPortionList();
        setDialogButtons(v);
        // Only a fresh dialog chooses the meal again; after recreation the saved choice is kept so
        // a rotation does not switch meals.
        if (savedInstanceState == null) setLastMeal();
        else eating = savedInstanceState.getString(bundleLastEating, "");
        setEatingLayout(v);

        AlertDialog dialog = builder.create();
        setDialogBackground(dialog);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selected meal across recreation; onCreateDialog reads it back when
        // savedInstanceState is present.
        outState.putString(bundleLastEating, eating);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only portrait orientation is resized, to 98% of the screen width and 65% of its height;
        // a 1080×2340 display gives 1058×1521 pixels after the int casts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Dialog dialog = getDialog();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int dialogWidth = displayMetrics.widthPixels;
            int dialogHeight = displayMetrics.heightPixels;
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(window.getAttributes());
                wmlp.width = (int) (dialogWidth * 0.98f);
                wmlp.height = (int)(dialogHeight * 0.65f);
                window.setAttributes(wmlp);
            }
        }
    }

    public void setDialogButtons(View dialog){
        Product product = (Product)getArguments().getSerializable(bundleProduct);
        int pressedColor = ContextCompat.getColor(requireContext(), R.color.almost_white);
        int standardColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        createButton = dialog.findViewById(R.id.createButton);
        // Partner products get no new portions; INVISIBLE hides the create button but keeps its
        // space in the layout.
        if (!product.isPartners()) {
            createButton.setButtonColors(pressedColor, standardColor);
            createButton.setImageColor(getInterfaceColor());
            createButton.setOnClickListener(v -> {
                CreatePortionDF createDF = CreatePortionDF.newInstance(0);
                // The new portion comes back through onActivityResult under requestCreateDialog.
                createDF.setTargetFragment(this, requestCreateDialog);
                createDF.show(getFragmentManager(), "createPortionDF");
            });
        } else {
            createButton.setVisibility(View.INVISIBLE);
        }
        saveButton = dialog.findViewById(R.id.saveButton);
        saveButton.setButtonColors(pressedColor, standardColor);
        saveButton.setImageColor(getInterfaceColor());
        saveButton.setOnClickListener(this);
        cancelButton = dialog.findViewById(R.id.cancelButton);
        cancelButton.setButtonColors(pressedColor, standardColor);
        cancelButton.setImageColor(getInterfaceColor());
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Also handles taps on the meal selector, because setEatingLayout registers this dialog as
        // its click listener.
        switch (v.getId()){
            case R.id.cancelButton: {
                dismiss();
                break;
            }
            case R.id.saveButton: {
                Bundle args = getArguments();
                int mode = args.getInt(bundleUseMode, useModeDiary);
                switch (mode){
                    case useModeDiary: {
                        //total weight of the selected portions
                        Product product = (Product) getArguments().getSerializable(bundleProduct);
                        // Total weight is the sum of weight times count; two 150 g portions and
                        // one 30 g portion give 300 + 30 = 330.
                        int desiredWeight = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Portion portion = list.get(i);
                            desiredWeight += portion.getWeight() * portion.getCount();
                        }

                        Bundle arguments = getArguments();
                        arguments.putString(bundleLastEating, eating);
                        arguments.putInt(bundleWeight, desiredWeight);
                        String date = getDate();
                        // With no product or nothing selected, nothing is saved and the dialog
                        // stays open.
                        if (product != null && desiredWeight > 0) {
                            // Product values are scaled by weight/100, so 330 gives a coefficient
                            // of 3.3 and a product value of 52 becomes 171.6.
                            float coefficient = desiredWeight / 100f;
                            Diary diary = new Diary();
                            diary.setDate(date);
                            diary.setEating(eating);
                            diary.setName(product.getName());
                            diary.setProtein(product.getProtein() * coefficient);
                            diary.setFat(product.getFat() * coefficient);
                            diary.setUglevod(product.getUglevod() * coefficient);
                            diary.setWeight(desiredWeight);
                            diary.setCalorie(product.getCalorie() * coefficient);
                            long i = userDb.getDiaries().insert(diary);
                            //save used meal list
                            if (!mealManager.isInnerMeal(eating)) {
                                int pos = mealManager.getPosition(eating);
                                userDb.getEatings().insertUsedEating(diary, pos);
                            }
                            //save prefs
                            Calendar currentTime = Calendar.getInstance(Locale.getDefault());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                            // setLastMeal reads this time and meal name back on the next open to
                            // decide whether to reuse the meal.
                            userDb.getPreferences().setLastEatingTime(currentTime.getTimeInMillis());
                            userDb.getPreferences().setLastEating(eating);
                            //save last product
                            Date date_sql = new java.sql.Date(currentTime.getTimeInMillis());
                            userDb.getLastProducts().insert(product, date_sql.toString());
                            updateProductRating(product);
                            //return
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("insert.index", i);
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity().finish();
                        }
                        break;
                    }
                    case useModeRecipe: {
                        Product product = (Product) getArguments().getSerializable(bundleProduct);
                        int weight = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Portion portion = list.get(i);
                            weight += portion.getWeight() * portion.getCount();
                        }
                        // Unlike diary mode, the activity is finished below even when the weight
                        // is zero, so the user leaves without any ingredient being stored.
                        if (product != null && weight != 0) {
                            float coefficient = weight / 100f;
                            Ingredient ingredient = new Ingredient();
                            ingredient.setName(product.getName());
                            ingredient.setProtein(product.getProtein() * coefficient);
                            ingredient.setFat(product.getFat() * coefficient);
                            ingredient.setUglevod(product.getUglevod() * coefficient);
                            ingredient.setCalorie(product.getCalorie() * coefficient);
                            ingredient.setWeight(weight);
                            userDb.getRecipeTemps().insert(ingredient);
                            updateProductRating(product);
                        }
                        // return
                        Intent resultIntent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                        break;
                    }
                }
                break;
            }
            case R.id.eatingLayout: {
                EatingDF dialog = EatingDF.newInstance();
                // The meal dialog gets the same date this dialog uses, so it works on the same
                // day's meals.
                dialog.getArguments().putString("sql.date", getDate());
                dialog.setTargetFragment(PortionDialog.this, requestEatingDialog);
                dialog.show(getFragmentManager(), "eating.dialog.fragment");
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Cancelled or failed child dialogs change nothing.
        if (result != Activity.RESULT_OK) return;

        if (request == requestEatingDialog){
            // The chosen meal's id replaces eating and the label is redrawn; it has to be a key
            // mealManager knows, because setEatingLayout looks it up.
            eating = data.getStringExtra("eating.id");
            setEatingLayout(v);
        } else if (request == requestCreateDialog){
            String portionName = data.getStringExtra("portion.name");
            int portionWeight = data.getIntExtra("portion.weight", 0);
            // A new portion is stored only with a positive weight and a non-empty name; after the
            // insert the whole list and adapter are rebuilt from scratch.
            if (portionWeight > 0 && !portionName.isEmpty()) {
                Product product = (Product) getArguments().getSerializable(bundleProduct);
                Portion portion = new Portion();
                portion.setName(portionName);
                portion.setWeight(portionWeight);

                userDb.getPortions().insert(product, portion);
                setPortionList();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setEatingLayout(View v){
        View eatingLayout = v.findViewById(R.id.eatingLayout);
        eatingLayout.setBackgroundColor(getInterfaceColor());
        TextView textView = v.findViewById(R.id.eatingValue);
        TextView eatingHint = v.findViewById(R.id.eatingHint);
        // In recipe mode no meal applies, so the selector is removed from the layout and gets no
        // click listener.
        if (getArguments().getInt(bundleUseMode, useModeDiary) == useModeRecipe){
            eatingLayout.setVisibility(View.GONE);
        } else {
            eatingLayout.setOnClickListener(this);
            // eating has to resolve to a meal here; setLastMeal falls back to the first meal so
            // that a fresh dialog meets this.
            Meal meal = mealManager.get(eating);
            textView.setText(meal.getVisibleName());
        }
        View view = v.findViewById(R.id.paddingLine);
        view.setBackgroundColor(getInterfaceColor());
    }

    /**
     * Passes the combined meal list to the eatings table with the dialog's date before handing it
     * to a MealManager, which the rest of the dialog queries by diary name.
     */
    private void loadMeals(){
        String date = getDate();
        SingletonUserDatabase db = SingletonUserDatabase.getWorkInstance(getActivity());

        ArrayList<Meal> list = new ArrayList<>();
        list.addAll(db.getMeals().getAll());
        db.getEatings().getEatings(date, list);
        mealManager = new MealManager(list);
    }

    /**
     * Falls back to today's date in the yyyy-mm-dd form that java.sql.Date.toString produces.
     */
    protected String getDate(){
        String date = getArguments().getString(bundleSqlDate, "");
        if (date.isEmpty()) date = new java.sql.Date(Calendar.getInstance().getTimeInMillis()).toString();
        return date;
    }

    /**
     * Assumes mealManager holds at least one meal, since get(0) supplies the default.
     */
    private void setLastMeal(){
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        Calendar lastMealTime = Calendar.getInstance(Locale.getDefault());
        long timeInMillis = userDb.getPreferences().getLastEatingTime();
        lastMealTime.setTimeInMillis(timeInMillis);

        Meal dm = mealManager.get(0);

        // after ten minutes the meal is chosen anew instead of reusing the last one
        if ((timeInMillis + 10 * 60 * 1000) < currentTime.getTimeInMillis()) {
            eating = mealManager.select();
        } else {
            // The preference defaults to the first meal's diary name, and the stored last meal is
            // applied on top of that default.
            StringPreference p = new StringPreference("lasteating", dm.getDiaryName());
            p.setStringValue(userDb.getPreferences().getLastEating());
            eating = p.getValue();
        }
        // A stored or selected meal that is missing from today's list falls back to the first
        // meal.
        if (!mealManager.contain(eating)) {
            eating = dm.getDiaryName();
        }
    }

    private void setPortionList(){
        Product product = (Product) getArguments().getSerializable(bundleProduct);
        list = new ArrayList<>();
        int defaultColor = ContextCompat.getColor(context, R.color.background_green3);
        int backgroundLight = userDb.getPreferences().getInterfaceColor();
        adapter = new PortionListAdapter(getContext(), list, backgroundLight, languageResources);
        adapter.setItemMenuClickListener(this);
        adapter.setInterfaceColor(getInterfaceColor());
        adapter.setLightInerfaceColor(getInterfaceColor());
        //database
        if (product.getNetto() > 0){
            Portion portion = product.netto(languageResources.getString(R.string.nettoHint));
            list.add(portion);
        }
        if (product.getServing() > 0){
            Portion portion = product.serving(languageResources.getString(R.string.servingHint));
            list.add(portion);
        }
        // Partner products take their portions from the partner database and all others from the
        // user database, which matches where onActivityResult stores new ones.
        if (product.isPartners()){
            list.addAll(partnerDb.getPortions().getOwnedBy(product));
        } else {
            list.addAll(userDb.getPortions().get(product));
        }
        PortionListView lv = v.findViewById(android.R.id.list);
        lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lv.setAdapter(adapter);
        //empty text
        TextView emptyText = v.findViewById(android.R.id.empty);
        lv.setEmptyView(emptyText);
        //events
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Portion portion = (Portion) parent.getAdapter().getItem(position);
                // The count is checked before it is increased, so the row menu fades in over 300
                // ms only on a portion's first selection.
                if (portion.getCount() == 0){
                    View layout = view.findViewById(R.id.menu);
                    layout.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0.0f, 1.0f);
                    animator.setDuration(300);
                    animator.start();
                }
                portion.plusCount(1);
                adapter.notifyDataSetChanged();
            }
        });
        // Long-pressing a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(lv);
    }

    private void updateProductRating(Product product){
        userDb.getRatings().increment(product);
    }

    @Override
    public void onItemButtonTouched(View view, int position, MotionEvent event) {

    }

    @Override
    public void onItemButtonClicked(View view, int position) {
        // A null lookup result is ignored; otherwise plus or minus changes the count and the rows
        // are redrawn.
        Portion portion = (Portion) adapter.getItemById(position);
        if (portion != null) {
            if (view.getId() == R.id.plus) portion.plusCount(1);
            else if (view.getId() == R.id.minus) portion.minusCount(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the first menu item gets this dialog as its click listener, so onMenuItemClick
        // handles just that entry.
        SupportMenuInflater inflater = new SupportMenuInflater(context);
        inflater.inflate(R.menu.portion_context_menu, menu);
        MenuItem item = menu.getItem(0);
        item.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.portion_delete_m: {
                Product product = (Product) getArguments().getSerializable(bundleProduct);
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The context-menu position is used both to look up the portion and to remove it
                // from list below.
                int index = info.position;
                Portion portion = (Portion) adapter.getItem(index);
                // 10001 and 10002 are the netto and serving portions stored in the product itself
                if (portion.getId() != 10001 && portion.getId() != 10002) {
                    // Regular portions are deleted from the user database.
                    userDb.getPortions().delete(portion);
                } else {
                    if (portion.getId() == 10001) {
                        product.setNetto(0);
                    } else if (portion.getId() == 10002) {
                        product.setServing(0);
                    }
                    //save changed product
                    if (product.isUsers()) {
                        userDb.getProducts().update(product);
                    } else {
                        userDb.getEditedProducts().updateOrInsert(product);
                        product.setAction(1);
                        userDb.getEditedProducts().updateAction(product);
                    }
                    // The last-product and favorite copies are updated too, so they show the same
                    // netto and serving values.
                    userDb.getLastProducts().update(product);
                    userDb.getFavoriteProducts().update(product);
                }
                // Removes the row from list and then tells the adapter to redraw.
                list.remove(index);
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }
}
