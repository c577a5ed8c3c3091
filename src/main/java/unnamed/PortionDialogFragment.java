/*
 * Dialog for picking counts of one product's portions and recording their total weight. In use
 * mode 0 the total becomes a diary entry under the chosen eating; in mode 1 it becomes a temporary
 * recipe item. The product and mode come from the fragment arguments. onCreateDialog loads the
 * eating list, fills the portion list through loadPortions and chooses the starting eatingId.
 * onActivityResult takes back a picked eating (request 10) or a new portion (request 20). Saving
 * finishes the host activity with RESULT_OK.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.PortionListView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public class PortionDialogFragment extends BaseDialogFragment implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
    public ColoredImageButton createButton;
    public ColoredImageButton saveButton;
    public ColoredImageButton cancelButton;

    public View dialogView;

    public PartnerDatabaseHelper repository;

    public PortionAdapter adapter;

    /**
     * Same ArrayList object as adapter.items, because loadPortions assigns one list to both. A
     * remove here is therefore seen by the adapter after notifyDataSetChanged.
     */
    public ArrayList portions;

    public MealList eatingHelper;
    /**
     * Key of the selected eating. It stays empty until onCreateDialog picks one and is kept across
     * recreation under "state.eating.id".
     */
    public String eatingId = "";

    /**
     * Always sets use mode 0. Mode 1 and "bundle.sql.date" are not set here and have to be added
     * to the arguments afterwards.
     */
    public static PortionDialogFragment newInstance(Product product) {

        PortionDialogFragment frag = new PortionDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("bundle.product", product);
        args.putInt("bundle.use.mode", 0);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Falls back to today as java.sql.Date.toString text (yyyy-mm-dd) when the argument is absent
     * or empty. Bundle.getString with a default never returns null here, so the sqlDate != null
     * test in onClick always passes.
     */
    public final String getSqlDate() {
        String sqlDate = getArguments().getString("bundle.sql.date", "");
        if (sqlDate.isEmpty()) {
            sqlDate = new Date(Calendar.getInstance().getTimeInMillis()).toString();
        }
        return sqlDate;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateDialog runs; loadPortions reads repository.sportDao when the product
        // has servings.
        repository = PartnerDatabaseHelper.converter.getPartnerDatabase(this.requireContext());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialogView = inflater.inflate(R.layout.portion_dialog, null);

        TextView eatingHint = dialogView.findViewById(R.id.eatingHint);
        eatingHint.setText(resources.getString(R.string.EatingName));

        TextView emptyView = dialogView.findViewById(android.R.id.empty);
        emptyView.setText(resources.getString(R.string.noPortion));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        // Also stores the user database in the userDatabase field. loadPortions, onMenuItemClick,
        // onActivityResult and onClick all read that field.
        UserDatabase db = (userDatabase = ((CalorieCount) getActivity().getApplication()).getUserDatabase());

        String sqlDate = getSqlDate();

        UserDatabase database = ((CalorieCount) getActivity().getApplication()).getUserDatabase();

        ArrayList eatingItems = new ArrayList<>();
        // The eating list is every formula-repo item, plus whatever ratingRepo.addMissingMeals
        // adds for this date. MealList resolves eatingIds against this list.
        eatingItems.addAll(database.getFormulaRepo().getAllItems());
        database.ratingRepo.addMissingMeals(sqlDate, eatingItems);

        this.eatingHelper = new MealList(eatingItems);

        // Needs dialogView and userDatabase, both assigned above, so this call cannot move
        // earlier.
        loadPortions();

        View view = dialogView;
        Product product = (Product) getArguments().getSerializable("bundle.product");

        int whitePressed = ContextCompat.getColor(this.requireContext(), R.color.almost_white);
        int	blackPressed = ContextCompat.getColor(this.requireContext(), R.color.grey_icon_background_pressed);

        createButton = view.findViewById(R.id.createButton);
        // A product with servings gets no create button. INVISIBLE keeps the button's space in the
        // layout, where GONE would not.
        if (!ProductPortionsKt.hasServings(product)) {
            createButton.setButtonColors(whitePressed, blackPressed);
            createButton.setImageColor(interfaceColor);
            createButton.setOnClickListener(new CreateButtonListener(this));
        }
        else {
            createButton.setVisibility(View.INVISIBLE);
        }

        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setButtonColors(whitePressed, blackPressed);
        saveButton.setImageColor(interfaceColor);
        saveButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setButtonColors(whitePressed, blackPressed);
        cancelButton.setImageColor(interfaceColor);
        cancelButton.setOnClickListener(this);

        // Only a fresh dialog chooses the eating. After recreation, the saved id is restored
        // without reading preferences.
        if (savedInstanceState == null) {
            Calendar currentTime = Calendar.getInstance(Locale.getDefault());
            Calendar eatingTime = Calendar.getInstance(Locale.getDefault());

            String[] timeArgs = {"Long", "last.eating.time"};
            SQLiteDatabase readableDb = db.getSettingsRepo().getHelper().getReadableDatabase();
            Cursor cursor = readableDb.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", timeArgs, null, null, null);
            String lastEating = "";
            long eatingInMilliseconds = 0L;
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                // A missing row, a null value or non-numeric text leaves the time at 0. That
                // counts as long ago, so the default eating is chosen.
                Long parsed = StringsKt.toLongOrNull(value == null ? "" : value);
                if (parsed != null) {
                    eatingInMilliseconds = parsed;
                }
            }
            cursor.close();

            eatingTime.setTimeInMillis(eatingInMilliseconds);

            // Throws if the eating list is empty. The first meal is the fallback when the chosen
            // id is not in the list.
            Meal defaultMeal = eatingHelper.meals.get(0);

            // The last chosen eating is reused only if it was saved less than ten minutes ago
            if (eatingInMilliseconds + 600000L < currentTime.getTimeInMillis()) {
                // For example, with a save time t the old eating is still reused at exactly t +
                // 600000 ms, because the test is strict. At t + 600001 this branch takes
                // getDefaultEatingId instead.
                eatingId = eatingHelper.getDefaultEatingId();
            }
            else {
                defaultMeal.getName();
                String[] eatingArgs = {"String", "lasteating"};
                Cursor eatingCursor = db.getSettingsRepo().getHelper().getReadableDatabase()
                        .query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", eatingArgs, null, null, null);
                // lastEating stays "" when the row is missing or its value is null or empty. The
                // contains check below then decides whether that id can be used.
                if (eatingCursor.moveToFirst()) {
                    String value = eatingCursor.getString(eatingCursor.getColumnIndexOrThrow("Value"));
                    if (value == null) {
                        value = "";
                    }
                    if (value.length() != 0) {
                        lastEating = value;
                    }
                }
                eatingCursor.close();
                eatingId = lastEating;
            }

            // Any id not in the eating list, from either branch, is replaced by the first meal's
            // diary name, not by getDefaultEatingId.
            if (!eatingHelper.contains(eatingId)) {
                eatingId = defaultMeal.getDiaryName();
            }
        }
        else {
            // Falls back to "" if the saved state has no id.
            eatingId = savedInstanceState.getString("state.eating.id", "");
        }
        // Runs after eatingId is settled, because the row shows the meal name for eatingId.
        setupEatingRow(dialogView);

        AlertDialog dialog = builder.create();
        applyStyle(dialog);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated dialog keep the user's choice instead of repeating the preference
        // lookup.
        outState.putString("state.eating.id", eatingId);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Only in portrait is the dialog resized, to 98% of the screen width and 65% of its
        // height. For example, a width of 1080 px gives 1058 px; the int cast drops fractions.
        // Landscape keeps the default size.
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            Dialog d = this.getDialog();
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            Window window = d.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = (int) (width*0.98F);
                layoutParams.height = (int) (height*0.65F);
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Only the menu's first item gets this fragment as its click listener, and onMenuItemClick
        // acts only on portion_delete_m.
        MenuInflater inflater = new MenuInflater(ctx);
        inflater.inflate(R.menu.portion_context_menu, menu);
        MenuItem delete = menu.getItem(0);
        delete.setOnMenuItemClickListener(this);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.portion_delete_m) {
            Product product = (Product) getArguments().getSerializable("bundle.product");

            final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int pos = menuInfo.position;
            // position indexes adapter.items, which is the portions list itself, so the remove
            // below drops this same entry.
            PortionItem portion = (PortionItem) adapter.items.get(pos);

            int id = portion.id;
            // Id 10001 is handled by zeroing the product's net weight and 10002 by zeroing its
            // serving size. loadPortions adds those two entries only while the matching field is
            // positive, so they stay gone on later loads.
            if (id == 10001 || id == 10002) {
                if (id == 10001) {
                    product.setNet_weight(0);
                }
                else if (id == 10002) {
                    product.setServing_size(0);
                }

                if (product.isRecipeCandidate()) {
                    userDatabase.productsDao.deleteProduct(product);
                }
                else {
                    userDatabase.eatingsDao.saveEditedProduct(product);
                    product.setAction(1);
                    userDatabase.eatingsDao.updateProductAction(product);
                }
                userDatabase.favoritesDao.saveChanges(product);
                userDatabase.lastDao.saveChanges(product);
            }
            else {
                if (portion.document.length() == 0) {
                    userDatabase.editedRepo.deletePortion(portion);
                }
                else {
                    userDatabase.editedRepo.markPortionDeleted(portion);
                }
            }
            portions.remove(pos);
            adapter.notifyDataSetChanged();

            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled results are ignored. Request 10 is the eating picker
        // started from onClick.
        if (resultCode == -1) {
            if (requestCode == 10) {
                eatingId = data.getStringExtra("eating.id");
                setupEatingRow(dialogView);
            }
            else if (requestCode == 20) {
                String name = data.getStringExtra("portion.name");
                int weight = data.getIntExtra("portion.weight", 0);
                // A portion is stored only with a positive weight and a non-empty name.
                // loadPortions then rebuilds the list and adapter so the new row appears.
                if (weight > 0 && !name.isEmpty()) {
                    Product product = (Product) getArguments().getSerializable("bundle.product");
                    PortionItem item = new PortionItem();
                    item.name = name;
                    item.weight = weight;
                    item.productId = product.id;

                    String productName = product.databaseName;
                    item.databaseName = productName;
                    String productUnit = product.getDocument();
                    item.sourceDocument = productUnit;

                    userDatabase.editedRepo.insertPortion(item);
                    loadPortions();
                }
            }
        }
    }

    /**
     * Finds the first adapter item with portionId. The plus view adds one and the minus view
     * subtracts one, but never below 0. A view with any other id changes no count. An unknown
     * portionId skips the refresh as well.
     */
    public final void updatePortionCount(int portionId, View view) {
        PortionItem selected = null;
        Iterator iterator = adapter.items.iterator();
        while (iterator.hasNext()) {
            PortionItem candidate = (PortionItem) iterator.next();
            if (candidate.id == portionId) {
                selected = candidate;
                break;
            }
        }
        if (selected != null) {
            if (view.getId() == R.id.plus) {
                selected.count++;
            }
            else if (view.getId() == R.id.minus) {
                selected.count--;
                if (selected.count < 0) {
                    selected.count = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.saveButton) {
            // Arguments without a mode count as mode 0.
            int mode = getArguments().getInt("bundle.use.mode", 0);
            if (mode == 0) {
                Product product = (Product) getArguments().getSerializable("bundle.product");

                int totalWeight = 0;
                // The total is the sum of weight × count. For example, weight 150 with count 2
                // plus weight 30 with count 1 gives 330. Rows with count 0 add nothing.
                for (int pos = 0; pos < portions.size(); pos++) {
                    PortionItem portion = (PortionItem) portions.get(pos);
                    totalWeight = totalWeight + (portion.weight * portion.count);
                }

                Bundle arguments = getArguments();

                // Written into the arguments before the check below, so they are updated even when
                // nothing is saved.
                arguments.putString("bundle.last.eating", eatingId);
                arguments.putInt("bundle.weight", totalWeight);
                String sqlDate = getSqlDate();
                // Nothing is saved and the dialog stays open unless there is a product and a positive
                // weight. Without an sql date in the arguments the entry goes to today.
                if (product != null && totalWeight > 0 && sqlDate != null) {
                    // The entry is scaled to totalWeight and dated with sqlDate. The row index
                    // returned by the insert goes back to the caller as "insert.index".
                    FoodItem item = new FoodItem(product);
                    item.scale(totalWeight);
                    item.date = sqlDate;
                    item.setCategory(eatingId);
                    long insertIndex = userDatabase.mealsDao.insertDiaryEntry(item);
                    // The eating is recorded in ratingRepo only for a non-blank id, together with
                    // its position in the eating list.
                    if (!MealList.isBlank(eatingId)) {
                        int eating = eatingHelper.indexOf(eatingId);
                        userDatabase.ratingRepo.saveEating(eating, eatingId, item.date);
                    }
                    Calendar calcTime = Calendar.getInstance(Locale.getDefault());
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());


                    userDatabase.getSettingsRepo().saveLastEatingTime(calcTime.getTimeInMillis());
                    userDatabase.getSettingsRepo().saveLastEating(eatingId);

                    long millis = calcTime.getTimeInMillis();
                    // java.sql.Date.toString gives yyyy-mm-dd, the same form getSqlDate produces
                    // for today.
                    Date date = new Date(millis);
                    userDatabase.favoritesDao.saveLastProduct(product, date.toString());

                    userDatabase.languageRepo.rateProduct(ProductConversionKt.toFoodEntry(product));

                    Intent result = new Intent();
                    result.putExtra("insert.index", insertIndex);

                    // Finishes the host activity, not just the dialog, and hands it the result
                    // intent.
                    getActivity().setResult(-1, result);
                    getActivity().finish();
                }
            }
            else if (mode == 1) {
                Product product = (Product)getArguments().getSerializable("bundle.product");

                int totalWeight = 0;
                for (int i = 0; i < portions.size(); i++) {
                    PortionItem portionItem = (PortionItem) portions.get(i);
                    totalWeight = totalWeight + (portionItem.weight * portionItem.count);
                }

                // Unlike mode 0, mode 1 accepts any non-zero total. It always finishes with
                // RESULT_OK, even when nothing was stored.
                if (product != null && totalWeight != 0) {
                    RecipeItem recipeItem = new RecipeItem();
                    recipeItem.fromProduct(product);
                    recipeItem.setAmount(totalWeight);
                    userDatabase.googleFitDao.insertRecipeTemp(recipeItem);
                    userDatabase.languageRepo.rateProduct(ProductConversionKt.toFoodEntry(product));
                }
                Intent result = new Intent();
                getActivity().setResult(-1, result);
                getActivity().finish();
            }
        }
        else if (id == R.id.cancelButton) {
            // Closes only the dialog; the host activity stays open and gets no result from here.
            dismiss();
        }
        else if (id == R.id.eatingLayout) {
            // Started with request code 10 and this fragment as target, so a result sent to the
            // target arrives in onActivityResult. The picker gets this dialog's date under
            // "sql.date".
            EatingDialogFragment frag = EatingDialogFragment.newInstance();
            frag.getArguments().putString("sql.date", getSqlDate());
            frag.setTargetFragment(this, 10);
            frag.show(getFragmentManager(), "eating.dialog.fragment");
        }
    }

    /**
     * Called from onCreateDialog and again after a new eating is picked. In mode 1 the eating row
     * is hidden. Otherwise the row opens the eating picker when tapped and shows the name of the
     * meal for eatingId.
     */
    public final void setupEatingRow(View view) {
        View layout = view.findViewById(R.id.eatingLayout);
        layout.setBackgroundColor(interfaceColor);

        TextView onPortion = (TextView) dialogView.findViewById(R.id.eatingValue);
        TextView eatingHint = (TextView) dialogView.findViewById(R.id.eatingHint);

        int mode = getArguments().getInt("bundle.use.mode", 0);
        if (mode == 1) {
            layout.setVisibility(View.GONE);
        }
        else {
            layout.setOnClickListener(this);
            onPortion.setText(eatingHelper.getMeal(eatingId).displayName());
        }

        view.findViewById(R.id.paddingLine).setBackgroundColor(interfaceColor);
    }

    /**
     * Each call builds a new portions list and a new adapter. The product's own net-weight and
     * serving entries come first, when positive. Then come servings from repository.sportDao for
     * products with servings, or standard portions from the edited repository otherwise. The list
     * view then gets the adapter, the empty view, an item click listener and context-menu
     * registration.
     */
    public final void loadPortions() {
        Product product = (Product) getArguments().getSerializable("bundle.product");

        this.portions = new ArrayList();

        ContextCompat.getColor(ctx, R.color.background_green3);

        int color = userDatabase.getSettingsRepo().loadInterfaceColor();
        Context context = this.getContext();
        ArrayList portions = this.portions;
        Resources res = this.resources;

        PortionAdapter adapter = new PortionAdapter();
        adapter.color = 0;
        adapter.context = context;
        adapter.items = portions;
        adapter.resources = res;
        DecimalFormatSymbols symbols = FormatUtils.symbolsFor('.');
        // Pattern "0" prints values with no decimal places, using the '.' symbols from
        // FormatUtils.
        adapter.formatter = new DecimalFormat("0", symbols);
        new DecimalFormat("0.0", symbols);
        adapter.color = color;

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int whiteAlpha = ContextCompat.getColor(context, R.color.white_blind);
        float alpha = Color.alpha(whiteAlpha) * 100 / 255 / 100.0F;
        int whiteRed = Color.red(whiteAlpha);
        int whiteGreen = Color.green(whiteAlpha);
        int whiteBlue = Color.blue(whiteAlpha);
        float rest = 1.0F - alpha;
        Color.rgb((int) (red * rest + whiteRed * alpha), (int) (green * rest + whiteGreen * alpha), (int) (blue * rest + whiteBlue * alpha));
        this.adapter = adapter;

        adapter.listener = this;
        // This is the adapter's final color; the values set earlier in this method are replaced.
        adapter.color = this.interfaceColor;

        if (product.getNet_weight() > 0) {
            String nettoHint = resources.getString(R.string.nettoHint);
            PortionItem item = ProductPortionsKt.nettoPortion(product, nettoHint);
            portions.add(item);
        }
        if (product.getServing_size() > 0) {
            String servingHint = resources.getString(R.string.servingHint);
            PortionItem item = ProductPortionsKt.servingPortion(product, servingHint);
            portions.add(item);
        }
        if (ProductPortionsKt.hasServings(product)) {
            List items = ProductPortionsKt.servingPortions(repository.sportDao, product);
            portions.addAll(items);
        }
        else {
            List items = ProductPortionsKt.standardPortions(userDatabase.editedRepo, product);
            portions.addAll(items);
        }

        PortionListView listView = dialogView.findViewById(android.R.id.list);
        // Rows are not selectable; taps go to the item click listener set below.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(adapter);
        TextView emptyView = dialogView.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new SportItemClickListener(this, 2));

        // A long press on a row then calls onCreateContextMenu. The menu info carries the row
        // position that onMenuItemClick uses.
        registerForContextMenu(listView);
    }
}
