/*
 * Copies a user's data from a second database (the import instance) into the working user
 * database, while a dialog shows which stage is running and how far it has got. onStart launches
 * one ImportTask. Its doInBackground opens the import database and renames measurements and diary
 * entries inside it. It then calls the import methods in a fixed order, from products through
 * norms to the diary, and closes the import instance at the end. Each stage checks that its source
 * table exists and that the task is not cancelled, and reports progress as (label index, current
 * item, total). Whether the run ends or the user presses Stop, the target fragment receives
 * onActivityResult with RESULT_OK.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.database.user.table.singleton.DeletedProductTable;
import com.obvolix.caloriecount.database.user.table.singleton.NormTable;
import com.obvolix.caloriecount.database.user.table.singleton.PreferencesTable;
import com.obvolix.caloriecount.database.user.table.singleton.RatingTable;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.GoogleFitActivity;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;
import com.obvolix.caloriecount.objects.Rating;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.objects.SportString;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

/**
 * Dialog fragment that both shows the progress and owns the import run. It is its own button
 * listener, so Stop is handled in onClick.
 */
public class ImportDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG = "importDF";

    /**
     * Source database, opened on the background thread by getImportInstance and closed by
     * closeImportInstance at the end of doInBackground. It is null until the task starts.
     */
    private SingletonUserDatabase importDb;
    /**
     * Destination database, set in onCreateDialog. That runs before onStart, so it is ready before
     * the task that writes into it is launched.
     */
    private SingletonUserDatabase userDb;
    /**
     * Stage labels. The first value of each progress update indexes this array, so it must hold an
     * entry for every stage number used, up to 14.
     */
    private String[] importNames;
    private TextView name;
    /**
     * The single import run for this fragment instance. checkLocale also reads it to test for
     * cancellation, since checkLocale takes no task argument.
     */
    private ImportTask task;
    /**
     * Language of the imported data, taken from the import preferences by checkLocale, with "ru"
     * when that table is missing.
     */
    private String locale = "ru";

    /**
     * Creates the dialog with an empty argument bundle. The caller must set a target fragment,
     * because both the Stop path and onPostExecute call getTargetFragment().
     */
    public static ImportDF newInstance() {
        ImportDF dialog = new ImportDF();
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    public interface OnImportListener {
        void onImportFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(languageResources.getString(R.string.TitleImportDF))
                .setPositiveButton(languageResources.getString(R.string.Stop), this);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.import_dialog, null);
        builder.setView(rootView);

        // Taken here on the UI thread, so the background task finds the user database already set.
        userDb = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());

        // Label 0 is shown until the first progress update replaces it. Index 0 is also the label
        // the diary stage reports under.
        importNames = languageResources.getStringArray(R.array.ImportNames);
        name = (TextView) rootView.findViewById(R.id.name);
        name.setText(importNames[0]);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The task is built once, so a later start finds it running or finished and does not
        // launch a second import run.
        if(task == null) {
            task = new ImportTask();
            task.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a running task is cancelled. cancel(false) lets the current step finish, and later
        // steps see isCancelled and skip their work. doInBackground still reaches
        // closeImportInstance.
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(false);
        }

    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == Dialog.BUTTON_POSITIVE) {
            // Stop cancels the task, so the steps not yet begun are skipped. It reports RESULT_OK,
            // the same as a finished import, so the target sees no difference between the two.
            task.cancel(false);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this path is the
            // only place the target is told that a stopped run has ended.
            dismiss();
        }
    }

    /**
     * Background run whose result is always true, because doInBackground has no other return. The
     * completion Toast therefore shows whenever onPostExecute runs.
     */
    private class ImportTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Public wrapper so the outer class's import methods, which receive the task as a
         * parameter, can reach the protected publishProgress.
         */
        public void updateProgress(Integer... values) {
            publishProgress(values);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread with values (stage, current, total). For example, (1, 5, 40)
            // shows label 1 followed by " (5/40)". Most stages pass a zero-based loop index, so
            // the last of 40 items shows 39/40.
            int id = values[0];
            String count = " (" + values[1] + "/" + values[2] + ")";
            String string = importNames[id] + count;
            name.setText(string);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // Waits one second before opening the import database. An interrupt is only logged
                // and the run continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            importDb = SingletonUserDatabase.getImportInstance(context);

            // checkLocale runs first because it rewrites measurement names and diary entries
            // inside the import database, and importMeasurements and importDiary copy those rows
            // later.
            checkLocale();

            // Every step is called even after cancellation, and each one tests isCancelled itself.
            // importMeals comes before importEatings and importDiary because it renames meal
            // categories in the import database that those two steps then copy.
            importProducts(this);
            importPortions(this);
            importSports(this);
            importMeals(this);
            importEatings(this);
            importMeasurements(this);
            importDeletedProducts(this);
            importEditedProducts(this);
            importCloudProducts(this);
            importRatings(this);
            importFavoriteProducts(this);
            importLastProducts(this);
            importLastSports(this);
            importFavoriteSports(this);
            importProfile(this);
            importGoogleFit(this);
            importNorms(this);
            importDiary(this);

            // Reached on every run, cancelled or not, because no step returns early from this
            // method.
            SingletonUserDatabase.closeImportInstance();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(aBoolean){
                String text = languageResources.getString(R.string.ToastImportDone);
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }

            // Reported after a run that was not cancelled. The Stop button reports the cancelled
            // case itself in onClick.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            // The run may end while the screen is stopped and its state saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Prepares the import database before any copying: reads its language, gives its measurements
     * this app's localized names by position, and rewrites measurement entries in its diary.
     */
    private void checkLocale() {
        if(importDb.isHaveTable("Preferences")) {
            locale = importDb.getPreferences().getCurrentLanguage();
        } else {
            locale = "ru";
        }
        // The task field is set in onStart before execute, so it is not null when the background
        // thread gets here.
        if(importDb.isHaveTable("Measurement") && !task.isCancelled()){
            ArrayList<Measurement> measurements = new ArrayList<>();
            measurements.addAll(importDb.getMeasurements().getAllMeasurements());
            // Names are matched to measurements by list order, with measurement i taking names[i].
            // With 5 names and 7 measurements, the last two keep their stored names.
            String[] names = getResources().getStringArray(R.array.MeasurementNames);
            for (int i = 0; i < measurements.size(); i++) {
                Measurement measurement = measurements.get(i);
                if(i < names.length) {
                    importDb.getMeasurements().updateMeasurementName(measurement.getId(), names[i]);
                }
            }
            measurements.clear();
            // This pass walks the user database's measurements, not the imported ones. For each
            // one it updates the import diary with the fixed category string shown.
            measurements.addAll(userDb.getMeasurements().getAllMeasurements());
            for (int i = 0; i < measurements.size(); i++) {
                Measurement measurement = measurements.get(i);
                importDb.getDiaries().updateMeasurementName(measurement, "Измерение");
            }
            // Also adjusts sport categories in the import diary. It runs only when the Measurement
            // table exists.
            importDb.getDiaries().updateCategorySport();
        }
    }

    /**
     * Copies user-created products and recipes whose name is not already in the user database. It
     * then re-links their portions, rating, favorite and recent entries to the row saved in the
     * user database.
     */
    private void importProducts(ImportTask task){
        boolean isHaveProduct = importDb.isHaveTable("Product");
        boolean isHaveRecipe = importDb.isHaveTable("Recipe");
        // Both tables are required because each product's ingredients are read from the Recipe
        // table.
        if(isHaveProduct && isHaveRecipe && !task.isCancelled()) {
            ArrayList<Product> products = importDb.getProducts().getAllProducts();
            // names.get(i) is paired with products.get(i), so both lists must come back with the
            // same length and order.
            ArrayList<ProductString> names = importDb.getProducts().getAllProductStrings();
            ArrayList<Ingredient> ingredients = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                if(!task.isCancelled()) {
                    Product product = products.get(i);
                    // Set before saving, so the rating, favorite and recent rows below are written
                    // with this database name.
                    product.setDatabaseName("User.db");
                    // Related rows are looked up in the import database before the insert below
                    // replaces the product id.
                    ArrayList<Portion> portions = importDb.getPortions().get(product);
                    Rating rating = importDb.getRatings().get(product);
                    Product favorite = importDb.getFavoriteProducts().getRow(product);
                    Product lastProduct = importDb.getLastProducts().get(product);
                    ProductString name = names.get(i);
                    // A product whose name already exists in the user database is skipped together
                    // with its portions and links, but progress still advances for it.
                    if (!userDb.getProducts().isHaveProduct(name)) {
                        ingredients.clear();
                        ingredients = importDb.getRecipes().get(product);
                        // When the product has a document and the two databases' e-mails are not
                        // both non-empty and equal, the product and its ingredients get action 4.
                        // Its portions get action 4 below under the same test.
                        if(product.isNotEmptyDocument() && isNotValidEmail()) {
                            product.setAction(4);
                            for (Ingredient ingredient : ingredients) {
                                ingredient.setAction(4);
                            }
                        }
                        // More than one ingredient means a recipe, which is saved with its
                        // ingredients in one transaction. Otherwise the product alone is inserted,
                        // and the returned row id, narrowed to int, becomes its id.
                        if (ingredients.size() > 1) {
                            userDb.getWritableDatabase().beginTransaction();
                            userDb.getRecipes().save(product, ingredients);
                            userDb.getWritableDatabase().setTransactionSuccessful();
                            userDb.getWritableDatabase().endTransaction();
                        } else {
                            long id = userDb.getProducts().insert(product);
                            product.setId((int) id);
                        }

                        for (int j = 0; j < portions.size(); j++) {
                            Portion portion = portions.get(j);
                            if(product.isNotEmptyDocument() && isNotValidEmail()) {
                                portion.setAction(4);
                            }
                            userDb.getPortions().insert(product, portion);
                        }

                        // isExists tells whether the import database had such a row. If it did,
                        // the row is rewritten to this product's id and database name before it is
                        // saved.
                        if (rating.isExists()) {
                            rating.setItemId(product.getId());
                            rating.setItemDatabase(product.getDatabaseName());
                            userDb.getRatings().update(rating);
                        }
                        if (favorite.isExists()) {
                            favorite.setId(product.getId());
                            favorite.setDatabaseName(product.getDatabaseName());
                            userDb.getFavoriteProducts().insert(favorite);
                        }
                        if (lastProduct.isExists()) {
                            lastProduct.setId(product.getId());
                            lastProduct.setDatabaseName(product.getDatabaseName());
                            // Recent entries are re-dated to today, in the yyyy-mm-dd form of
                            // java.sql.Date.toString.
                            Date date = new Date(Calendar.getInstance().getTimeInMillis());
                            userDb.getLastProducts().insert(lastProduct, date.toString());
                        }
                    }
                    if (products.size() > 0) {
                        task.updateProgress(1, i, products.size());
                    }
                }
            }
        }
    }

    /**
     * Copies sports whose name is not in the user database. sports.get(i) is paired with
     * names.get(i), and each entry is cast to SportStopwatch, so the two lists must line up and
     * hold only that type.
     */
    private void importSports(ImportTask task){
        if(importDb.isHaveTable("Sport") && !task.isCancelled()) {
            ArrayList<Sport> sports = importDb.getSports().getAllSport();
            ArrayList<SportString> names = importDb.getSports().getAllSportStrings();
            for (int i = 0; i < names.size(); i++) {
                if(!task.isCancelled()) {
                    SportStopwatch sport = (SportStopwatch) sports.get(i);
                    SportString name = names.get(i);
                    if (!userDb.getSports().isHaveSport(name)) {
                        userDb.getSports().insertNewSport(sport);
                    }
                    // Progress is sent only on even indexes. For 5 names it reports at 0, 2 and 4.
                    if (sports.size() > 0 && i % 2 == 0) {
                        task.updateProgress(2, i, names.size());
                    }
                }
            }
        }
    }

    /**
     * Copies every eating row, with no duplicate check made here and no progress updates. Once
     * started, the loop runs to the end even if the task is cancelled.
     */
    private void importEatings(ImportTask task){
        if(importDb.isHaveTable("Eatings") && !task.isCancelled()) {
            ArrayList<Diary> eatings = importDb.getEatings().getAll();
            for (int i = 0; i < eatings.size(); i++) {
                Diary eating = eatings.get(i);
                userDb.getEatings().insertUsedEating(eating.getEating(), eating.getWeight(), eating.getDate());
            }
        }
    }

    private void importMeals(ImportTask task){
        if(importDb.isHaveTable("Meals") && !task.isCancelled()) {

            // inner meals
            ArrayList<Meal> innerItems = userDb.getMeals().getInnerItems();
            ArrayList<Meal> importInnerItems = importDb.getMeals().getInnerItems();
            // Built-in meals are matched by id. Each user meal takes the alias name of the first
            // import meal with the same id for which hasAlias() is false. Unmatched user meals are
            // saved unchanged by the update below.
            for (Meal innerMeal : innerItems) {
                for (Meal importInnerMeal : importInnerItems) {
                    if(importInnerMeal.getId() == innerMeal.getId() &&
                            !importInnerMeal.hasAlias()) {
                        innerMeal.setAliasName(importInnerMeal.getAliasName());
                        break;
                    }
                }
            }
            userDb.getMeals().update(innerItems);

            // user meals
            ArrayList<Meal> userItems = userDb.getMeals().getUserItems();
            ArrayList<Meal> importUserItems = importDb.getMeals().getUserItems();
            // User-defined meals are matched by diary name. A matched import meal is removed from
            // importUserItems whether or not its alias was taken, so only unmatched import meals
            // reach the next passes. The break right after remove stops the for-each before it
            // touches the changed list.
            for (Meal userMeal : userItems) {
                for (Meal importUserMeal : importUserItems) {
                    if(importUserMeal.getDiaryName().equals(userMeal.getDiaryName())) {
                        if(!importUserMeal.hasAlias()) {
                            userMeal.setAliasName(importUserMeal.getAliasName());
                        }
                        importUserItems.remove(importUserMeal);
                        break;
                    }
                }
            }
            userDb.getMeals().update(userItems);

            // Reloaded after the update, so the isSameName pass compares against the saved state.
            userItems = userDb.getMeals().getUserItems();
            ArrayList<Meal> tmp = new ArrayList<>();
            // An import meal that isSameName pairs with a user meal is not added. Instead, its
            // category and eating rows in the import database are renamed to the user meal's diary
            // name, so importEatings and importDiary file those rows under the existing meal.
            // Removing the user meal means each one is paired at most once.
            for (Meal importUserMeal : importUserItems) {
                boolean isSameNameMeal;
                for (Meal userMeal : userItems) {
                    isSameNameMeal = importUserMeal.isSameName(userMeal);
                    if (isSameNameMeal) {
                        String newName = importUserMeal.getDiaryName();
                        String oldName = userMeal.getDiaryName();
                        importDb.getDiaries().updateCategoryName(newName, oldName);
                        importDb.getEatings().updateName(newName, oldName);
                        userItems.remove(userMeal);
                        // Matches are collected here and removed after the loop, because removing
                        // from importUserItems inside its own for-each would throw
                        // ConcurrentModificationException.
                        tmp.add(importUserMeal);
                        break;
                    }
                }
            }

            for (Meal meal : tmp) {
                importUserItems.remove(meal);
            }

            String oldDiaryName;
            String newDiaryName;
            // Each remaining import meal gets the next free id from the user database. Its diary
            // name is read before and after insert, and the import diary and eating rows are
            // renamed from the first to the second. When the name is unchanged, the rename maps it
            // to itself.
            for (Meal meal : importUserItems) {
                oldDiaryName = meal.getDiaryName();
                int id = userDb.getMeals().nextIndex();
                meal.setId(id);
                userDb.getMeals().insert(meal);
                newDiaryName = meal.getDiaryName();
                importDb.getDiaries().updateCategoryName(oldDiaryName, newDiaryName);
                importDb.getEatings().updateName(oldDiaryName, newDiaryName);
            }
            // Positions are recomputed over the whole list from getAll, then each meal is written
            // back one at a time.
            ArrayList<Meal> allMeals = userDb.getMeals().getAll();
            new MealManager(allMeals).updatePositions();
            for (Meal resultMeal : allMeals) {
                userDb.getMeals().update(resultMeal);
            }
        }
    }

    /**
     * Inserts or updates each import measurement in the user database through updateOrInsert,
     * using the names checkLocale already set. Progress uses label 3.
     */
    private void importMeasurements(ImportTask task){
        if(importDb.isHaveTable("Measurement") && !task.isCancelled()) {
            ArrayList<Measurement> list = new ArrayList<>();
            list.addAll(importDb.getMeasurements().getAllMeasurements());
            Date date = new Date(Calendar.getInstance().getTimeInMillis());
            for (int i = 0; i < list.size(); i++) {
                if(!task.isCancelled()) {
                    Measurement measurement = list.get(i);
                    userDb.getMeasurements().updateOrInsert(measurement);

                    if (list.size() > 0) {
                        task.updateProgress(3, i, list.size());
                    }
                }
            }
        }
    }

    /**
     * Copies every deleted-product mark into the user table, with progress under label 4. Once
     * started, the loop runs to the end even if the task is cancelled.
     */
    private void importDeletedProducts(ImportTask task){
        if(importDb.isHaveTable("DeletedProduct") && !task.isCancelled()){
            ArrayList<Product> deletedProducts = importDb.getDeletedProducts().getAll();
            DeletedProductTable products = userDb.getDeletedProducts();
            for (int i = 0; i < deletedProducts.size(); i++) {
                Product product = deletedProducts.get(i);
                products.updateOrInsert(product);
                task.updateProgress(4, i, deletedProducts.size());
            }
        }
    }

    /**
     * Only products for which isInfos() is true are copied.
     */
    private void importEditedProducts(ImportTask task){
        if(importDb.isHaveTable("EditedProduct") && !task.isCancelled()){
            ArrayList<Product> products = importDb.getEditedProducts().getAll();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (product.isInfos()) {
                    userDb.getEditedProducts().updateOrInsert(product);
                }
                // Progress is sent on every 20th index. For 45 products it reports at 0, 20 and
                // 40.
                if(i % 20 == 0) {
                    task.updateProgress(5, i, products.size());
                }
            }
        }
    }

    /**
     * Overwrites the user's profile settings with the imported values, one field at a time.
     * Progress shows label 6 as (1/1) before the copy starts.
     */
    private void importProfile(ImportTask task){
        if(importDb.isHaveTable("Preferences") && !task.isCancelled()) {
            PreferencesTable importTable = importDb.getPreferences();
            PreferencesTable userTable = userDb.getPreferences();
            task.updateProgress(6, 1, 1);
            userTable.setGenderId(importTable.getGenderId());
            // The import getters' values are cast to float for the setters that take float.
            userTable.setProteinPercent((float) importTable.getProteinPercent());
            userTable.setFatPercent((float) importTable.getFatPercent());
            userTable.setUglevodPercent((float) importTable.getUglevodPercent());
            userTable.setBirthday(importTable.getBirthday());
            userTable.setUserHeight(importTable.getUserHeight());
            userTable.setUserWeight((float) importTable.getUserWeight());
            userTable.setCurrentNormId(importTable.getCurrentNormId());
            float proteinEnergy = (float) importTable.getProteinEnergy();
            float fatEnergy = (float) importTable.getFatEnergy();
            float uglevodEnergy = (float) importTable.getUglevodEnergy();
            userTable.setProteinEnergy(proteinEnergy);
            userTable.setFatEnergy(fatEnergy);
            userTable.setUglevodEnergy(uglevodEnergy);
            userTable.setInterfaceColor(importTable.getInterfaceColor());
            userTable.setGraphicRange(importTable.getGraphicRange());
            userTable.setShowAllPoints(importTable.getShowAllPoints());

            userTable.setCaloriePerStep((float) importTable.getCaloriePerStep());
            userTable.setWaterPortion1(importTable.getWaterPortion1());
            userTable.setWaterPortion2(importTable.getWaterPortion2());
            userTable.setWaterPortion3(importTable.getWaterPortion3());
        }
    }

    /**
     * Replaces all user norms with the imported ones, but only when the import list is non-empty.
     * An empty Norm table leaves the user's norms as they were.
     */
    private void importNorms(ImportTask task) {
        if(importDb.isHaveTable("Norm") && !task.isCancelled()) {
            // Shares label 6 with importProfile.
            task.updateProgress(6, 1 , 1);
            ArrayList<Norm> importNorms = importDb.getNorms().getAll();
            if(importNorms.size() > 0) {
                NormTable norms = userDb.getNorms();

                // deleteAll and every insert are committed together by setTransactionSuccessful
                // and endTransaction.
                userDb.getWritableDatabase().beginTransaction();
                norms.deleteAll();
                for (int i = 0; i < importNorms.size(); i++) {
                    Norm norm = importNorms.get(i);
                    norms.insert(norm);
                }
                userDb.getWritableDatabase().setTransactionSuccessful();
                userDb.getWritableDatabase().endTransaction();
            }

        }
    }

    /**
     * First marks import rows that already exist in the user diary, then inserts the rest in
     * reverse order, committing in batches.
     */
    private void importDiary(ImportTask task) {
        if(importDb.isHaveTable("Diary") && !task.isCancelled()) {
            ArrayList<Diary> diaryList = importDb.getDiaries().getAllDiary();
            ArrayList<Diary> userDiaryList = new ArrayList<>();
            userDiaryList.addAll(userDb.getDiaries().getAllDiary());
            // An import row is a duplicate when date, eating, name and weight all equal those of a
            // user row, with weight compared by ==. The matched user row is removed, so it cancels
            // only one import row. Two identical import rows against one user row leave the second
            // to be inserted.
            for (int i = 0; i < diaryList.size(); i++) {
                if(!task.isCancelled()) {
                    Diary diary = diaryList.get(i);
                    for (int j = 0; j < userDiaryList.size(); j++) {
                        Diary contain = userDiaryList.get(j);
                        if (diary.getDate().equals(contain.getDate()) &&
                            diary.getEating().equals(contain.getEating()) &&
                            diary.getName().equals(contain.getName()) &&
                            diary.getWeight() == contain.getWeight()) {
                            diary.setDuplicate(true);
                            userDiaryList.remove(contain);
                            break;
                        }
                    }
                }
            }
            // Rows are inserted in the reverse of the order getAllDiary returned.
            Collections.reverse(diaryList);
            // A transaction is opened at the first row processed after each commit, so a pass that
            // processes no rows never opens one.
            boolean wasBeginTransaction = false;
            for (int i = 0; i < diaryList.size(); i++) {
                if(!task.isCancelled()) {
                    if (!wasBeginTransaction) {
                        userDb.getWritableDatabase().beginTransaction();
                        wasBeginTransaction = true;
                    }
                    Diary diary = diaryList.get(i);
                    if (!diary.isDuplicate()) {
                        // Special rows, water rows and ordinary rows each go through their own
                        // insert method. Skipped duplicates still count toward the batch index.
                        if (diary.isSpecial()) {
                            userDb.getDiaries().importSpecialDiaryLine(diary);
                        } else if (diary.isWater()) {
                            userDb.getDiaries().insertWater(diary, true);
                        } else {
                            userDb.getDiaries().importDiaryLine(diary);
                        }
                    }
                    // The open transaction is committed whenever i is a multiple of 100. Row 0
                    // commits alone, then batches cover rows 1 to 100, 101 to 200, and so on.
                    // Progress uses label 0.
                    if ((i % 100) == 0) {
                        userDb.getWritableDatabase().setTransactionSuccessful();
                        userDb.getWritableDatabase().endTransaction();
                        wasBeginTransaction = false;
                        task.updateProgress(0, i, diaryList.size());
                    }
                }
            }
            // Commits the last partial batch, such as rows 201 to 250 of 251 rows. It also closes
            // a transaction left open when cancellation made the loop skip the rest of a batch.
            if(wasBeginTransaction) {
                userDb.getWritableDatabase().setTransactionSuccessful();
                userDb.getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Copies favorites whose product passes isInfos, with progress under label 7 for every item.
     */
    private void importFavoriteProducts(ImportTask task){
        if(importDb.isHaveTable("FavoriteProduct") && !task.isCancelled()){
            ArrayList<Product> products = new ArrayList<>(importDb.getFavoriteProducts().getAll());
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (product.isInfos()) {
                    userDb.getFavoriteProducts().insert(product);
                }
                task.updateProgress(7, i, products.size());
            }
        }
    }

    /**
     * Copies only recent entries dated between today and 15 days earlier, and re-dates each one to
     * today. Calendar.add carries the subtraction across month and year boundaries.
     */
    private void importLastProducts(ImportTask task){
        if(importDb.isHaveTable("LastProduct") && !task.isCancelled()){
            ArrayList<Product> lastProducts = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            Date curDate = new Date(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_YEAR, -15);
            Date oldDate = new Date(calendar.getTimeInMillis());

            // Both bounds are passed in yyyy-mm-dd form, today first.
            lastProducts.addAll(importDb.getLastProducts().get(curDate.toString(), oldDate.toString()));
            for (int i = 0; i < lastProducts.size(); i++) {
                Product product = lastProducts.get(i);
                if (product.isInfos()) {
                    userDb.getLastProducts().insert(product, curDate.toString());
                }
                task.updateProgress(8, i, lastProducts.size());
            }
        }
    }

    /**
     * Like importLastProducts, copies sports used within the last 15 days and re-dates them to
     * today, but with no isInfos filter. Progress uses label 10.
     */
    private void importLastSports(ImportTask task){
        if(importDb.isHaveTable("LastSport") && !task.isCancelled()){
            ArrayList<Sport> spList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_YEAR, -15);
            Date oldDate = new Date(calendar.getTimeInMillis());

            spList.addAll(importDb.getLastSports().getLastSports(date.toString(), oldDate.toString()));
            for (int i = 0; i < spList.size(); i++) {
                Sport sport = spList.get(i);
                userDb.getLastSports().insertLastSport(sport, date.toString());
                task.updateProgress(10, i, spList.size());
            }
        }
    }

    /**
     * Copies each imported favorite sport through insertFavoriteSport, with progress under label
     * 9.
     */
    private void importFavoriteSports(ImportTask task){
        if(importDb.isHaveTable("FavoriteSport") && !task.isCancelled()) {
            ArrayList<Sport> spList = new ArrayList<>();
            spList.addAll(importDb.getFavoriteSports().getFavoriteSports());
            for (int i = 0; i < spList.size(); i++) {
                Sport sport = spList.get(i);
                userDb.getFavoriteSports().insertFavoriteSport(sport);
                task.updateProgress(9, i, spList.size());
            }
        }
    }

    /**
     * Copies standalone portions whose product passes isInfos, skipping any that matches a user
     * portion on name, product id, weight (compared by ==) and product database.
     */
    private void importPortions(ImportTask task){
        if(importDb.isHaveTable("Portion") && !task.isCancelled()) {
            ArrayList<Portion> userPortions = new ArrayList<>();
            userPortions.addAll(userDb.getPortions().getAll());
            ArrayList<Portion> portions = new ArrayList<>();
            portions.addAll(importDb.getPortions().getAll());
            for (Portion portion : portions) {
                // The Product built for the check carries only the id and database name.
                Product product = new Product();
                product.setId(portion.getProductId());
                product.setDatabaseName(portion.getProductDatabase());
                if (product.isInfos()) {
                    // Set to true when an equal portion already exists in the user database, so
                    // true here means the portion is skipped.
                    boolean isInsert = false;
                    for (Portion userPortion : userPortions) {
                        if (portion.getName().equals(userPortion.getName()) &&
                                portion.getProductId() == userPortion.getProductId() &&
                                portion.getWeight() == userPortion.getWeight() &&
                                portion.getProductDatabase().equals(userPortion.getProductDatabase())) {
                            isInsert = true;
                            break;
                        }
                    }
                    if (!isInsert) {
                        userDb.getPortions().insert(portion);
                    }
                }
                // indexOf returns the first equal element, so repeated equal portions report the
                // index of the earlier one.
                task.updateProgress(11, portions.indexOf(portion), portions.size());
            }
        }
    }

    private ArrayList<String> getSpecialCategories(){
        ArrayList<String> list = new ArrayList<>();
        list.add("Норма калорий");
        list.add("Дополнение нормы калорий");
        list.add("Вес");
        list.add("Измерение");
        list.add("Комментарий дня");
        list.add("Свои полученные калории");
        list.add("Время приема пищи");
        return list;
    }

    private boolean isSpecialCategory(Diary diary, ArrayList<String> names){
        boolean isSpecial = false;
        for (int j = 0; j < names.size(); j++) {
            String name = names.get(j);
            if(diary.getEating().equals(name)) {
                isSpecial = true;
                break;
            }
        }

        return isSpecial;
    }

    /**
     * Copies ratings whose item, checked by id and database name through isInfos, passes. Progress
     * uses label 12.
     */
    private void importRatings(ImportTask task){
        if(importDb.isHaveTable("Rating") && !task.isCancelled()) {
            ArrayList<Rating> ratings = importDb.getRatings().getAll();
            RatingTable userRatings = userDb.getRatings();
            for (Rating rating : ratings) {
                Product product = new Product();
                product.setId(rating.getItemId());
                product.setDatabaseName(rating.getItemDatabase());
                if (product.isInfos()) {
                    userRatings.update(rating);
                }
                task.updateProgress(12, ratings.indexOf(rating), ratings.size());
            }
        }
    }

    /**
     * Matches each imported cloud product to a user row by document, or by barcode with database
     * name and locale, and updates or inserts it. It then replaces the product's portions and
     * re-links its edited, rating, favorite and recent entries.
     */
    private void importCloudProducts(ImportTask task){
        if(importDb.isHaveTable("CloudProduct") && !task.isCancelled()) {
            ArrayList<Product> cloudProducts = importDb.getCloudProducts().getAll();
            ArrayList<Product> userProducts = userDb.getCloudProducts().getAll();
            for (Product product : cloudProducts) {
                // Related rows are fetched while the product still has its import id, before
                // setId(0) changes the key they are looked up by.
                ArrayList<Portion> portions = importDb.getPortions().get(product);
                Product editedProduct = importDb.getEditedProducts().getBy(product);
                Rating rating = importDb.getRatings().get(product);
                Product favorite = importDb.getFavoriteProducts().getRow(product);
                Product lastProduct = importDb.getLastProducts().get(product);

                // The id is cleared before matching. A match copies the user row's id, and
                // isExists then picks update over insert.
                product.setId(0);
                for (Product userProduct : userProducts) {
                    boolean isHaveDocument = userProduct.getDocument().equals(product.getDocument());
                    boolean isHaveKey = userProduct.getBarcode().equals(product.getBarcode()) &&
                                            userProduct.getDatabaseName().equals(product.getDatabaseName()) &&
                                            userProduct.getLocale().equals(product.getLocale());
                    if(isHaveDocument || isHaveKey) {
                        product.setId(userProduct.getId());
                        break;
                    }
                }
                if(product.isExists()) {
                    userDb.getCloudProducts().update(product);
                } else {
                    long productId = userDb.getCloudProducts().insert(product);
                    product.setId((int) productId);
                }
                // The user's portions for this product are deleted before the imported ones are
                // inserted, so importing the same product again does not double its portions.
                userDb.getPortions().delete(product);
                for (Portion portion : portions) {
                    userDb.getPortions().insert(product, portion);
                }
                if (editedProduct.isExists()) {
                    editedProduct.setId(product.getId());
                    userDb.getEditedProducts().updateOrInsert(editedProduct);
                }
                if (rating.isExists()) {
                    rating.setItemId(product.getId());
                    rating.setItemDatabase(product.getDatabaseName());
                    userDb.getRatings().update(rating);
                }
                if (favorite.isExists()) {
                    favorite.setId(product.getId());
                    favorite.setDatabaseName(product.getDatabaseName());
                    userDb.getFavoriteProducts().insert(favorite);
                }
                if (lastProduct.isExists()) {
                    lastProduct.setId(product.getId());
                    lastProduct.setDatabaseName(product.getDatabaseName());
                    Date date = new Date(Calendar.getInstance().getTimeInMillis());
                    userDb.getLastProducts().insert(lastProduct, date.toString());
                }
                // Progress uses label 13, at the position indexOf reports.
                task.updateProgress(13, cloudProducts.indexOf(product), cloudProducts.size());
            }
        }
    }

    /**
     * Replaces activity data day by day. Every day in the import is erased in the user database,
     * then the imported activities are inserted in one transaction. Days not in the import keep
     * their user data.
     */
    private void importGoogleFit(ImportTask task){
        if(importDb.isHaveTable("GoogleFit") && !task.isCancelled()){
            task.updateProgress(14, 1, 1);

            ArrayList<GoogleFitActivity> importGoogleFits = importDb.getGoogleFits().getAll();

            // A set, so each day is erased once even when it has many activities.
            HashSet<String> dateSet = new HashSet<>();

            for (GoogleFitActivity importGoogleFit : importGoogleFits) {
                String day = importGoogleFit.getDate();
                dateSet.add(day);
            }

            for (String day : dateSet) {
                userDb.getGoogleFits().erase(day);
            }

            userDb.getWritableDatabase().beginTransaction();

            for (GoogleFitActivity importGoogleFit : importGoogleFits) {
                // Activities with a start or end time of 0 or less are not inserted, though their
                // day has already been erased.
                if(importGoogleFit.getStartTime() > 0 && importGoogleFit.getEndTime() > 0) {
                    userDb.getGoogleFits().insert(importGoogleFit);
                }
            }

            userDb.getWritableDatabase().setTransactionSuccessful();
            userDb.getWritableDatabase().endTransaction();
        }
    }

    /**
     * True only when both e-mails are non-empty and equal. importProducts uses the negation to
     * decide when imported products, ingredients and portions get action 4.
     */
    private boolean isValidEmail() {
        String importEmail = importDb.getPreferences().getEmail();
        String userEmail = userDb.getPreferences().getEmail();
        return !(importEmail.isEmpty()) &&  !userEmail.isEmpty() && importEmail.equals(userEmail);
    }

    private boolean isNotValidEmail() {
        return !isValidEmail();
    }
}
