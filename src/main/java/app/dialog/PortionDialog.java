/*
 * Shows a food's portions so the user can pick how many of each, then on confirm records the total
 * weight either as a diary entry under the chosen meal or as a temporary recipe ingredient,
 * depending on the use mode. onCreateDialog builds everything in a fixed order: inflate the
 * layout, load the meal list into portionStore, build the portion list, wire the buttons, choose
 * eatingId, then fill the header. The portions list backs the adapter, and clicks change the
 * counts in place. The meal picker and the new-portion dialog target this fragment and report back
 * through onActivityResult, keyed by request code.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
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

import adapter.ColorItemAdapter;
import adapter.ItemListAdapter;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.PortionListView;

import app.database2.PartnerDatabase;
import app.db.SingletonUserDatabase;
import app.model.DiaryRecord;
import app.model.Meal;
import app.model.EatingPreference;
import app.model.RecipeIngredient;
import app.model.ProductPortion;
import app.model.ItemList;
import app.model.FoodItem;
import app.ui.dialog.ColoredDialogFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PortionDialog extends ColoredDialogFragment implements View.OnClickListener, ItemListAdapter.ItemListener, MenuItem.OnMenuItemClickListener {

    /**
     * Request codes given to the child dialogs; onActivityResult branches on them to tell a meal
     * choice (EATING_REQUEST) from a new portion (PORTIONNAME_REQUEST).
     */
    public static final int EATING_REQUEST = 10;
    public static final int PORTIONNAME_REQUEST = 20;
    /**
     * Values stored under "bundle.use.mode". Insulin mode hides the meal header and writes a
     * temporary recipe ingredient instead of a diary record.
     */
    public static final int USE_MODE_PORTIONS = 0;
    public static final int USE_MODE_INSULIN = 1;
    /**
     * Diary name of the selected meal. It is set in onCreateDialog, replaced by the meal picker's
     * result, and saved across recreation under "state.eating.id".
     */
    protected String eatingId = "";
    /**
     * Store, которое предоставляет список названий приемов пищи.
     */
    protected ItemList portionStore;
    private View rootView;
    private ColoredImageButton confirmButton, cancelButton, addPortionButton;
    /**
     * Backing list of the adapter, so counts bumped by taps live on these items; setupPortionList
     * replaces it, which resets every count to what fresh items hold.
     */
    private ArrayList portions;
    private ColorItemAdapter adapter;
    /**
     * Assigned in onCreate and read only for partner-database products, when their portions are
     * loaded.
     */
    private PartnerDatabase settings;

    /**
     * Always starts in portion mode; with no "bundle.sql.date" argument, getSqlDate falls back to
     * today.
     */
    public static PortionDialog newInstance(FoodItem aProduct) {
        PortionDialog dialog = new PortionDialog();
        Bundle args = new Bundle();
        args.putSerializable("bundle.product", aProduct);
        args.putInt("bundle.use.mode", USE_MODE_PORTIONS);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Partner-database products cannot get new portions here, so their add button is hidden with
     * INVISIBLE, which keeps its space in the layout. Confirm and cancel share this fragment as
     * listener and are told apart by id in onClick.
     */
    public void setupButtons(View view) {
        FoodItem currentProduct = (FoodItem) getArguments().getSerializable("bundle.product");
        Context context = requireContext();

        int cl = ContextCompat.getColor(context, R.color.b);
        int clPressed = ContextCompat.getColor(context, R.color.F);
        addPortionButton = (ColoredImageButton) view.findViewById(R.id.A2);
        if (!currentProduct.isPartnerDatabase()) {
            addPortionButton.setColors(cl, clPressed);
            addPortionButton.setImageColor(getColor());
            addPortionButton.setOnClickListener(view1 -> showCreatePortionDialog(view1));
        } else {
            addPortionButton.setVisibility(View.INVISIBLE);
        }

        confirmButton = (ColoredImageButton) view.findViewById(R.id.Na);
        confirmButton.setColors(cl, clPressed);
        confirmButton.setImageColor(getColor());
        confirmButton.setOnClickListener(this);

        cancelButton = (ColoredImageButton) view.findViewById(R.id.Q1);
        cancelButton.setColors(cl, clPressed);
        cancelButton.setImageColor(getColor());
        cancelButton.setOnClickListener(this);
    }

    /**
     * Setting the target fragment is what routes the new name and weight back into
     * onActivityResult under PORTIONNAME_REQUEST.
     */
    private void showCreatePortionDialog(View view) {
        PortionWeightDialog dlg = PortionWeightDialog.newInstance(0);
        dlg.setTargetFragment(this, PORTIONNAME_REQUEST);
        dlg.show(getFragmentManager(), "createPortionDF");
    }

    /**
     * Meal names come from the visible meals first, then the meals recorded for the dialog's date
     * are added to the same list. That list is local and separate from the portions field.
     */
    private void loadEatingData() {
        String sqlDate = getSqlDate();

        CalorieCount application = (CalorieCount) getActivity().getApplication();
        SingletonUserDatabase db = application.getDatabase();
        ArrayList portions = new ArrayList<>();

        portions.addAll(db.getStopwatchStore().getVisibleMeals());
        db.getRecipeStore().fillMeals(sqlDate, portions);
        portionStore = new ItemList(portions);
    }

    /**
     * Runs at creation and again after the meal picker returns. In portion mode it needs eatingId
     * to name a meal in portionStore, because the display name is read straight from findByName.
     */
    private void updateHeader(View contentView) {
        View header = contentView.findViewById(R.id.K3);
        header.setBackgroundColor(getColor());

        TextView nameText = (TextView) rootView.findViewById(R.id.L3);
        TextView labelText = (TextView) rootView.findViewById(R.id.J3);

        if (getArguments().getInt("bundle.use.mode", USE_MODE_PORTIONS) == USE_MODE_INSULIN) {
            header.setVisibility(View.GONE);
        } else {
            header.setOnClickListener(this);
            nameText.setText(portionStore.findByName(eatingId).getDisplayName());
        }

        View view = contentView.findViewById(R.id.x8);
        view.setBackgroundColor(getColor());
    }

    /**
     * Needs appComponent and portionStore set first, and reads the first meal, so the meal list is
     * expected to hold at least one entry.
     */
    private void restoreLastEating() {
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        Calendar eatingTimeTmp = Calendar.getInstance(Locale.getDefault());
        long lastEating = appComponent.getSettingsStore().getLastEatingTime();
        eatingTimeTmp.setTimeInMillis(lastEating);

        Meal item = portionStore.getAt(0);

        // Example: the last meal was logged at 12:00. At 12:05 the stored last meal is reused, and
        // at 12:15 the default meal is taken.
        if (((lastEating + 600000L) < currentTime.getTimeInMillis())) {
            eatingId = portionStore.getDefaultName(); // Если прошло более 10 минут, берется прием пищи по умолчанию
        } else {
            EatingPreference storage = new EatingPreference("lasteating", item.toDiaryName());
            storage.setValue(appComponent.getSettingsStore().getLastEating());
            eatingId = storage.getValue();
        }

        if (!portionStore.containsName(eatingId)) {
            eatingId = item.toDiaryName();
        }
    }

    /**
     * Creates a new list and adapter each time, so calling it after a portion is added drops the
     * counts chosen so far.
     */
    private void setupPortionList() {
        FoodItem currentProduct = (FoodItem) getArguments().getSerializable("bundle.product");

        portions = new ArrayList<>();
        int color = ContextCompat.getColor(context, R.color.g);
        int fontSize = appComponent.getSettingsStore().getInterfaceColor();
        adapter = new ColorItemAdapter(getContext(), portions, fontSize, resources);
        adapter.setListener(this);
        adapter.setColor(getColor());
        adapter.setBlendedColor(getColor());

        ProductPortion item;

        // The two built-in portions come from the product itself. They appear only while their
        // values are positive, and the context menu deletes them by setting those values to 0.
        if (currentProduct.getSortIndex() > 0) {
            item = currentProduct.toMealEntry(resources.getString(R.string.w2));
            portions.add(item);
        }

        if (currentProduct.getRank() > 0) {
            item = currentProduct.toWeightEntry(resources.getString(R.string.U2));
            portions.add(item);
        }

        // The stored portions come from the partner DAO for partner products and from the tare
        // store otherwise, and are added after the built-in ones.
        if (currentProduct.isPartnerDatabase()) {
            ArrayList list = settings.getPortionDao().getPortionsByProduct(currentProduct);
            portions.addAll(list);
        } else {
            portions.addAll(appComponent.getTareStore().getProductPortions(currentProduct));
        }

        PortionListView portionListView = (PortionListView) rootView.findViewById(android.R.id.list);
        portionListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        portionListView.setAdapter(adapter);
        portionListView.setEmptyView((TextView) rootView.findViewById(android.R.id.empty));
        portionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ProductPortion item = (ProductPortion) parent.getAdapter().getItem(position);
                if (item.getCount() == 0) {
                    View tick = view.findViewById(R.id.j7);
                    tick.setVisibility(View.VISIBLE);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tick, View.ALPHA, 0f, 1f);
                    fadeIn.setDuration(300);
                    fadeIn.start();
                }
                item.increaseCount(1);
                adapter.notifyDataSetChanged();
            }

        });

        registerForContextMenu(portionListView);
    }

    /**
     * Sets the header label and the text the list shows while it has no portions.
     */
    private void setLabels(View root) {
        TextView text = (TextView) root.findViewById(R.id.J3);
        text.setText(resources.getString(R.string.B));

        text = (TextView) root.findViewById(android.R.id.empty);
        text.setText(resources.getString(R.string.y2));
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.Na) {

            BaseBundle args = getArguments();
            int currentUseMode = args.getInt("bundle.use.mode", USE_MODE_PORTIONS);

            if (currentUseMode == USE_MODE_PORTIONS) {
                FoodItem product = (FoodItem) getArguments().getSerializable("bundle.product");
                int weight = 0;
                ProductPortion item;
                // Total grams are the sum of weight times count. Example: 150 g ×2 plus 30 g ×1
                // gives 330.
                for (int i = 0; i < portions.size(); i++) {
                    item = (ProductPortion) portions.get(i);
                    weight += item.getWeight() * item.getCount();
                }

                // Written into the arguments before the weight check, so they are stored even when
                // nothing is saved.
                args.putString("bundle.last.eating", eatingId);
                args.putInt("bundle.weight", weight);

                String sqlDate = getSqlDate();

                // With a zero total nothing is saved and the dialog stays open.
                if (product != null && weight > 0) {
                    DiaryRecord diaryRecord = new DiaryRecord();

                    diaryRecord.setDate(sqlDate);
                    diaryRecord.setCategory(eatingId);

                    diaryRecord.setSubtitle(product.getName());
                    // Product values are per 100 g, so 330 g gives a factor of 3.3. The division
                    // is floating point, so odd gram counts are not truncated.
                    double weightFactor = weight / 100.0F;
                    double energy = product.getFiber() * weightFactor;
                    diaryRecord.setCarbs((float) energy);

                    diaryRecord.setEnergy((float) (product.getProtein() * weightFactor));
                    diaryRecord.setProtein((float) (product.getFat() * weightFactor));
                    diaryRecord.setBasis(weight);
                    diaryRecord.setFat((float) (product.getCarbs() * weightFactor));
                    long itemID = appComponent.getEatingStore().insertEntry(diaryRecord);

                    // When eatingId is not a valid code in portionStore, the record is also saved
                    // to the recipe store with the number getCountByName returns for that name.
                    if (!portionStore.isValidCode(eatingId)) {
                        int code = portionStore.getCountByName(eatingId);
                        appComponent.getRecipeStore().save(diaryRecord, code);
                    }

                    final Calendar c = Calendar.getInstance(Locale.getDefault());
                    final SimpleDateFormat stringFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

                    // The time and meal are remembered so that restoreLastEating can offer this
                    // meal again within ten minutes.
                    appComponent.getSettingsStore().setLastEatingTime(c.getTimeInMillis());
                    appComponent.getSettingsStore().setLastEating(eatingId);

                    // java.sql.Date.toString gives yyyy-mm-dd.
                    Date date = new Date(c.getTimeInMillis());
                    appComponent.getMealStore().saveProduct(product, date.toString());

                    markProductUsed(product);

                    // The new row id goes back to the host activity under "insert.index".
                    // Finishing the activity closes this dialog with it.
                    Intent data = new Intent();
                    data.putExtra("insert.index", itemID);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }

            } else if (currentUseMode == USE_MODE_INSULIN) {
                FoodItem product = (FoodItem) getArguments().getSerializable("bundle.product");
                int weight = 0;
                ProductPortion item;
                for (int i = 0; i < portions.size(); i++) {
                    item = (ProductPortion) portions.get(i);
                    weight += item.getWeight() * item.getCount();
                }

                if (product != null && weight != 0) {
                    RecipeIngredient item2 = new RecipeIngredient();
                    item2.setName(product.getName());
                    double weightFactor = weight / 100.0F;
                    double energy = product.getFiber() * weightFactor;
                    item2.setProtein((float) energy);
                    item2.setAmount((float) (product.getProtein() * weightFactor));
                    item2.setFat((float) (product.getFat() * weightFactor));
                    item2.setCarbs((float) (product.getCarbs() * weightFactor));
                    item2.setYield(weight);

                    appComponent.getNotificationStore().insertTemp(item2);
                    markProductUsed(product);
                }

                // In insulin mode the activity finishes with RESULT_OK even when the total weight
                // was 0 and nothing was stored.
                Intent data = new Intent();
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

        } else if (viewID == R.id.Q1) {
            dismiss();
        } else if (viewID == R.id.K3) {
            // The meal picker gets this dialog's date so it can build the list for the same day.
            EatingListDialog dlg = EatingListDialog.newInstance();
            dlg.getArguments().putString("sql.date", getSqlDate());
            dlg.setTargetFragment(this, EATING_REQUEST);
            dlg.show(getFragmentManager(), "eating.dialog.fragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onCreate runs before onCreateDialog, whose setupPortionList may
        // read it.
        settings = PartnerDatabase.Companion.getInstance(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateDialog reads this back and keeps it only if the meal is still in the list.
        outState.putString("state.eating.id", eatingId);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the menu's first item gets a listener, and onMenuItemClick handles it.
        SupportMenuInflater inflater = new SupportMenuInflater(context);
        inflater.inflate(R.menu.j, menu);
        MenuItem item = menu.getItem(0);
        item.setOnMenuItemClickListener(this);
    }

    @Override
    public void onItemClick2(View view, int id) {
        ProductPortion item = (ProductPortion) adapter.findById(id);
        if (item != null) {
            if (view.getId() == R.id.U8) {
                item.increaseCount(1);
            } else if (view.getId() == R.id.p7) {
                item.decreaseCount(1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemTouch(View view, int id, MotionEvent ev) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.q9) {
            FoodItem product = (FoodItem) getArguments().getSerializable("bundle.product");
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
            int pos = menuInfo.position;
            ProductPortion item = (ProductPortion) adapter.getItem(pos);
            // 10001 и 10002 - порции, хранящиеся в самом продукте
            if (item.getId() == 10001 || item.getId() == 10002) {
                if (item.getId() == 10001) {
                    product.setSortIndex(0);
                } else if (item.getId() == 10002) {
                    product.setRank(0);
                }

                // Products from the user database are updated in place. Any other product is
                // deleted and upserted with action 1, and both then refresh the meal and favourite
                // stores.
                if (product.isUserDatabase()) {
                    appComponent.getWeightStore().updateProduct(product);
                } else {
                    appComponent.getDiaryTotalsStore().delete(product);
                    product.setAction(1);
                    appComponent.getDiaryTotalsStore().upsert(product);
                }

                appComponent.getMealStore().updateProduct(product);
                appComponent.getProductStore().updateFavorite(product);

            } else {
                appComponent.getTareStore().removePortion(item);
            }

            // The context-menu position indexes the adapter, which is backed by this list, so
            // removing by position removes the same item.
            portions.remove(pos);
            adapter.notifyDataSetChanged();

            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.U0, null);
        setLabels(rootView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        // Must be assigned before setupPortionList and restoreLastEating, which both read it.
        appComponent = ((CalorieCount) getActivity().getApplication()).getDatabase();
        loadEatingData();
        setupPortionList();

        setupButtons(rootView);

        // On recreation the eating picked before is kept if it is still in the list.
        String savedEating = savedInstanceState == null ? "" : savedInstanceState.getString("state.eating.id", "");
        if (savedInstanceState == null || !portionStore.containsName(savedEating)) {
            restoreLastEating();
        } else {
            eatingId = savedEating;
        }

        // Runs after eatingId is chosen, because the header looks that meal up by name.
        updateHeader(rootView);

        AlertDialog dialog = builder.create();

        applyDimming(dialog);

        return dialog;
    }

    /**
     * Raises the product's rating in the copy-paste store after each save.
     */
    private void markProductUsed(FoodItem product) {
        appComponent.getCopyPasteStore().incrementRating(product);
    }

    @Override
    public void onStart() {
        super.onStart();

        // In portrait only, the window is sized to 98% of the width and 65% of the height; a
        // 1080×2340 screen gives 1058×1521.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Dialog dlg = getDialog();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            Window window = dlg.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.copyFrom(window.getAttributes());

                wlp.width = (int) (0.98F * width);
                wlp.height = (int) (0.65F * height);
                window.setAttributes(wlp);
            }
        }
    }

    /**
     * Uses the caller's date if one was given, otherwise today's date as yyyy-mm-dd.
     */
    protected String getSqlDate() {
        String sqlDate = getArguments().getString("bundle.sql.date", "");
        if (sqlDate.isEmpty()) {
            Date date = new Date(Calendar.getInstance().getTimeInMillis());
            sqlDate = date.toString();
        }
        return sqlDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EATING_REQUEST) {
                // Извлечь выбранный прием пищи и указать для записи
                eatingId = data.getStringExtra("eating.id");

                updateHeader(rootView);
            } else if (requestCode == PORTIONNAME_REQUEST) {
                String portionName = data.getStringExtra("portion.name");
                int portionWeight = data.getIntExtra("portion.weight", 0);
                // A new portion is stored only with a positive weight and a non-empty name. The
                // list is then rebuilt, so earlier counts are reset.
                if (portionWeight > 0 && !portionName.isEmpty()) {
                    FoodItem product = (FoodItem) getArguments().getSerializable("bundle.product");

                    ProductPortion item = new ProductPortion();
                    item.setName(portionName);
                    item.setWeight(portionWeight);

                    appComponent.getTareStore().insertProductPortion(product, item);
                    setupPortionList();
                }
            }
        }
    }
}
