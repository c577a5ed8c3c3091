/*
 * Runs a one-time import of a second user database into the app's database from inside a dialog,
 * showing progress per step and closing itself when done. onStart launches an ImportTask once, and
 * its background method opens the import database, runs the import steps in a fixed order, then
 * releases it. Each step checks that its source table exists, then copies or merges rows into
 * appDatabase, sometimes first rewriting rows in importedDatabase so that later steps see matching
 * names and ids. Steps report through publishImportProgress, which onImportProgress turns into a
 * label from keys plus a counter. Cancellation from onDestroy is checked only by some steps, and
 * on finish the target fragment gets RESULT_OK and the dialog is dismissed.
 */
package app.dialog;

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

import app.dao.DeletedProductDao;
import app.dao.NormDao;
import app.dao.PreferenceStore;
import app.dao.RatingRepository;
import app.db.SingletonUserDatabase;
import app.model.DiaryRecord;
import app.model.FitnessSession;
import app.model.FoodEntry;
import app.model.FoodItem;
import app.model.RecipeIngredient;
import app.model.ItemList;
import app.model.Meal;
import app.model.NormResult;
import app.model.Portion;
import app.model.ProductInfo;
import app.model.ProductName;
import app.model.Serving;
import app.model.Sport;
import app.model.SportRecord;
import app.ui.dialog.ColoredDialogFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class ImportDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {

    /**
     * The running background import, kept so onDestroy can cancel it; restorePreferencesAndNames
     * reads its cancel state through this field, while the other steps receive the same task as a
     * parameter.
     */
    private ImportTask importTask;
    /**
     * appDatabase is the app's live database and the target of every write except the renames,
     * relabels and added measurements done in the source; importedDatabase is the source, opened
     * in doInBackground and released at its end.
     */
    private SingletonUserDatabase appDatabase, importedDatabase;

    private TextView fileText;
    /**
     * Step labels from a string array; the first progress value picks one by index, so every step
     * number passed to publishImportProgress must be a valid index here.
     */
    private String[] keys;
    /**
     * Filled from the imported preferences when that table exists, otherwise left at the same
     * default.
     */
    private String language = "ru";

    /**
     * An empty Bundle is set on purpose: onStart stores its started flag in the arguments and
     * would fail if getArguments returned null.
     */
    public static ImportDialog newInstance() {
        ImportDialog fragment = new ImportDialog();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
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
        // The positive button routes to this fragment's own onClick, so pressing it ends the
        // dialog while the import may still be running.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(resources.getString(R.string.r0))
                .setPositiveButton(resources.getString(R.string.k0), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.z0, null);

        builder.setView(view);
        // The target database comes from the application object, so the import writes into the
        // same instance the rest of the app uses.
        appDatabase = ((CalorieCount) getActivity().getApplication()).getDatabase();
        keys = resources.getStringArray(R.array.d);
        fileText =  view.findViewById(R.id.z7);
        // Shows the first label until the first progress update replaces it.
        fileText.setText(keys[0]);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled; any other button value does nothing here.
        if (which == Dialog.BUTTON_POSITIVE) {
            // dismiss() takes the fragment through onDestroy, which cancels an import still running.
            // Work already written to the app database stays.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(false) does not interrupt the thread; it only sets the cancel flag that the loops
        // poll between records, so a step already inside a write or a step without checks still
        // runs to its end. AsyncTask then calls onCancelled instead of onPostExecute, so no toast
        // or second result is sent.
        if(importTask != null && importTask.getStatus() == AsyncTask.Status.RUNNING){
            importTask.cancel(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The import starts only once per dialog. The started flag lives in the arguments, which
        // survive recreation, so coming back to the dialog does not start the import again.
        if(!getArguments().getBoolean("importStarted")){
            getArguments().putBoolean("importStarted", true);
            importTask = new ImportTask();
            importTask.execute();
        }
    }

    /**
     * Runs every import step off the main thread in doInBackground and carries progress and the
     * final result back to the main thread through the AsyncTask callbacks.
     */
    private class ImportTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // Waits one second before touching either database; an interrupt is only printed
                // and the import goes on.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }

            importedDatabase = SingletonUserDatabase.getImportDatabase(context);

            // Order matters: restorePreferencesAndNames rewrites portion labels and adds
            // measurement entries in the source before the steps that copy them. importMeals
            // renames meal names in the source diary and eating rows before importEatings and
            // importDiary read them, and importProducts inserts products before ratings,
            // favourites and recent lists are merged.
            restorePreferencesAndNames();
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
            importPreferences(this);
            importGoogleFit(this);
            importNorms(this);
            importDiary(this);

            // Reached after every step, cancelled or not; there is no catch, so an exception
            // thrown by a step skips this release and the result.
            SingletonUserDatabase.releaseImportDatabase();
            // The result is always true when this line is reached, so the success toast depends
            // only on the task not being cancelled.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onImportFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onImportProgress(values);
        }

        /**
         * Called from onPostExecute on the main thread; shows a long toast on success, then
         * reports RESULT_OK to the target fragment whatever the result.
         */
        protected void onImportFinished(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                String message = resources.getString(R.string.E0);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            // The run may end while the screen is stopped and its state saved.
            dismissAllowingStateLoss();
        }

        /**
         * Expects three values: step index into keys, current position and total. For example,
         * publishImportProgress(1, 5, 40) shows keys[1] followed by "(5/40)". Positions are
         * zero-based in most steps, so a step of 40 items ends at "(39/40)".
         */
        protected void onImportProgress(Integer... values) {
            super.onProgressUpdate(values);
            String progressInfo = "(" + values[1] + "/" + values[2] + ")";
            String message = keys[values[0]] + " " + progressInfo;
            fileText.setText(message);
        }

        /**
         * Exposes the protected publishProgress so the outer class's step methods can post updates
         * from the background thread.
         */
        public void publishImportProgress(Integer... values){
            publishProgress(values);
        }
    }

    /**
     * Prepares the source database before the copy steps: picks the language, relabels the source
     * portions with localized names, and adds the app's own portions to the source's eating store
     * as measurement entries.
     */
    private void restorePreferencesAndNames() {

        if(importedDatabase.tableExists("Preferences")) {
            language = importedDatabase.getSettingsStore().getLocalizerCurrentLanguage();
        } else {
            language = "ru";
        }

        // Uses the outer importTask field rather than a parameter; the task is already set by
        // onStart when this runs.
        if(importedDatabase.tableExists("Measurement") && !importTask.isCancelled()){

            ArrayList<Serving> importedItems = new ArrayList<>();
            importedItems.addAll(importedDatabase.getPortionStore().getAll());

            // Labels are paired with portions by position; with 5 portions and 3 names, portions 0
            // to 2 get names 0 to 2 and portions 3 and 4 keep their labels.
            String[] names = getResources().getStringArray(R.array.f);
            for(int i = 0; i < importedItems.size(); i++) {
                Serving serving = importedItems.get(i);
                if(i < names.length) {
                    // The portion is identified by its quantity, so the row that is relabelled is
                    // the one whose quantity matches.
                    importedDatabase.getPortionStore().updateLabel(serving.getQuantity(), names[i]);
                }
            }

            importedItems.clear();
            importedItems.addAll(appDatabase.getPortionStore().getAll());
            for(int i = 0; i < importedItems.size(); i++) {
                Serving serving = importedItems.get(i);
                // Each app portion becomes an entry with a fixed label in the source eating store,
                // the same store importDiary later reads, so these entries go through its
                // duplicate check.
                importedDatabase.getEatingStore().addMeasurement(serving, "Измерение");
            }

            // Writes the added entries out before any later step reads the store.
            importedDatabase.getEatingStore().flush();
        }
    }

    /**
     * Merges products from the source's CloudProduct table with the app's products, matching by
     * barcode or by notes, database name and description, then moves their portions, edits,
     * rating, favourite and recent entries onto the matched or newly inserted id.
     */
    private void importCloudProducts(ImportTask importTask) {
        if (importedDatabase.tableExists("CloudProduct")) {

            ArrayList<FoodItem> cloudProducts = importedDatabase.getSportStore().getAll();
            ArrayList<FoodItem> userProducts = appDatabase.getSportStore().getAll();

            for(FoodItem product : cloudProducts) {

                // All linked rows are looked up while the product still holds its source id,
                // because setServings below replaces that id.
                ArrayList<Portion> measurements = importedDatabase.getTareStore().getPortions(product);
                FoodItem diary = importedDatabase.getDiaryTotalsStore().find(product);
                FoodEntry rating = importedDatabase.getCopyPasteStore().findProductRating(product);
                FoodItem favorite = importedDatabase.getProductStore().find(product);
                FoodItem recent = importedDatabase.getMealStore().find(product);

                // Zero marks "no match yet"; it stays zero only if no app product matches, which
                // sends the product to insert instead of update.
                product.setServings(0);
                for(FoodItem userProduct : userProducts) {

                    boolean hasBarcode = userProduct.getBarcode().equals(product.getBarcode());
                    boolean hasSameInfo = userProduct.getNotes().equals(product.getNotes()) &&
                                            userProduct.getDatabaseName().equals(product.getDatabaseName()) &&
                                            userProduct.getDescription().equals(product.getDescription());
                    // The first matching app product wins; for example, a product whose barcode
                    // equals an app product's barcode takes that product's servings value as its
                    // id even when its notes differ.
                    if(hasBarcode || hasSameInfo) {
                        product.setServings(userProduct.getServings());
                        break;
                    }
                }

                if(product.hasServings()) {
                    appDatabase.getSportStore().update(product);
                } else {
                    long id = appDatabase.getSportStore().insert(product);
                    // The insert's row id becomes the product's id, which the linked rows below
                    // are re-pointed to.
                    product.setServings((int)id);
                }

                // Portions are replaced, not merged: all portions stored for the product in the
                // app are deleted before the source ones are inserted.
                appDatabase.getTareStore().deletePortions(product);
                for(Portion measurement : measurements) {
                    appDatabase.getTareStore().insertPortion(product, measurement);
                }

                // Each linked record is written only when the source lookup found one, shown by a
                // non-zero servings or amount value, and is first re-pointed to the product's new
                // id and database name.
                if(diary.hasServings()) {
                    diary.setServings(product.getServings());
                    appDatabase.getDiaryTotalsStore().update(diary);
                }

                if(rating.hasAmount()) {
                    rating.setQuantity(product.getServings());
                    rating.setUnit(product.getDatabaseName());
                    appDatabase.getCopyPasteStore().upsertRating(rating);
                }

                if(favorite.hasServings()) {
                    favorite.setServings(product.getServings());
                    favorite.setDatabaseName(product.getDatabaseName());
                    appDatabase.getProductStore().save(favorite);
                }

                if(recent.hasServings()) {
                    recent.setServings(product.getServings());
                    recent.setDatabaseName(product.getDatabaseName());
                    java.sql.Date currentDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
                    // The recent entry gets today's date, not the date it had in the source.
                    appDatabase.getMealStore().setLastUsed(recent, currentDate.toString());
                }

                // indexOf returns the first equal element, so progress for repeated equal products
                // repeats that first position.
                importTask.publishImportProgress(13, cloudProducts.indexOf(product), cloudProducts.size());
            }
        }
    }

    /**
     * Copies every deleted-product record from the source as it is, with no duplicate check here.
     */
    private void importDeletedProducts(ImportTask importTask) {
        if (importedDatabase.tableExists("DeletedProduct")) {

            ArrayList<FoodItem> deletedProducts = importedDatabase.getDiaryStore().getAll();
            DeletedProductDao userDeletedProducts = appDatabase.getDiaryStore();

            int index = 0;
            for(FoodItem product : deletedProducts) {
                userDeletedProducts.saveProduct(product);
                importTask.publishImportProgress(4, index++, deletedProducts.size());
            }
        }
    }

    /**
     * Copies diary records the app does not already have, in two passes: first flag duplicates,
     * then insert the unflagged ones inside batched transactions.
     */
    private void importDiary(ImportTask importTask){
        if(importedDatabase.tableExists("Diary") && !importTask.isCancelled()){
            ArrayList<DiaryRecord> importedEntries = importedDatabase.getEatingStore().getAll();
            ArrayList<DiaryRecord> newEntries = new ArrayList<>();
            ArrayList<DiaryRecord> userEntries = appDatabase.getEatingStore().getAll();

            for(int i = 0; i < importedEntries.size(); i++){
                if(importTask.isCancelled()) {
                    break;
                }

                DiaryRecord importedRecord = importedEntries.get(i);

                for(int j = 0; j < userEntries.size(); j++){
                    DiaryRecord userProduct = userEntries.get(j);

                    // A duplicate needs equal date, category and subtitle plus the same basis
                    // value.
                    if(importedRecord.getDate().equals(userProduct.getDate()) && importedRecord.getCategory().equals(userProduct.getCategory())
                            && importedRecord.getSubtitle().equals(userProduct.getSubtitle()) && importedRecord.getBasis() == userProduct.getBasis()){
                        importedRecord.setFlagged(true);
                        // Removing the matched app record means one app record can absorb only one
                        // source record: two identical source records against one app record give
                        // one flagged and one inserted.
                        userEntries.remove(userProduct);
                        break;
                    }
                }
            }

            // Records are inserted in the reverse of the order getAll returned them.
            Collections.reverse(importedEntries);
            boolean opened = false;

            for(int i = 0; i < importedEntries.size(); i++){
                if(importTask.isCancelled()) {
                    break;
                }

                // A transaction is opened lazily, so a cancel before the first record never opens
                // one.
                if(!opened){
                    appDatabase.getWritableDatabase().beginTransaction();
                    opened = true;
                }

                DiaryRecord record = importedEntries.get(i);
                if(!record.isFlagged()) {
                    // Special and weight entries have their own insert calls; everything else goes
                    // through the plain insert.
                    if(record.isSpecialEntry()) {
                        appDatabase.getEatingStore().insertSpecial(record);
                    } else if(record.isWeightEntry()) {
                        appDatabase.getEatingStore().insertWeight(record, true);
                    } else {
                        appDatabase.getEatingStore().insert(record);
                    }
                }

                // commit in batches of 100 records
                if(i % 100 == 0){
                    appDatabase.getWritableDatabase().setTransactionSuccessful();
                    appDatabase.getWritableDatabase().endTransaction();
                    opened = false;

                    importTask.publishImportProgress(0, i, importedEntries.size());
                }
            }

            // Closes the last partial batch, including one left open when the loop stopped on
            // cancel.
            if(opened) {
                appDatabase.getWritableDatabase().setTransactionSuccessful();
                appDatabase.getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Applies each source eating row to the app by category, basis and date; it runs after
     * importMeals, so the categories already carry the app's meal names.
     */
    private void importEatings(ImportTask importTask) {
        if(importedDatabase.tableExists("Eatings") && !importTask.isCancelled()){
            ArrayList<DiaryRecord> importedEntries = importedDatabase.getRecipeStore().getAll();

            for(int i = 0; i < importedEntries.size(); i++){
                DiaryRecord importedRecord = importedEntries.get(i);
                appDatabase.getRecipeStore().updateEating(importedRecord.getCategory(), importedRecord.getBasis(), importedRecord.getDate());
            }
        }
    }

    /**
     * Copies edited product data into the app, but only for products whose isInfoDatabase check
     * passes; progress is posted for every 20th index (0, 20, 40 and so on).
     */
    private void importEditedProducts(ImportTask importTask) {
        if (importedDatabase.tableExists("EditedProduct")) {

            ArrayList<FoodItem> importedProducts = importedDatabase.getDiaryTotalsStore().getAll();

            for(int i = 0; i < importedProducts.size(); i++) {
                FoodItem product = importedProducts.get(i);
                if(product.isInfoDatabase()) {
                    appDatabase.getDiaryTotalsStore().update(product);
                }

                if(i % 20 == 0){
                    importTask.publishImportProgress(5, i, importedProducts.size());
                }
            }
        }
    }

    /**
     * Saves into the app each favourite product that passes isInfoDatabase; others are skipped but
     * still counted in progress.
     */
    private void importFavoriteProducts(ImportTask importTask) {
        if (importedDatabase.tableExists("FavoriteProduct")) {

            ArrayList<FoodItem> importedProducts = new ArrayList<>(importedDatabase.getProductStore().getAll());

            for(int i = 0; i < importedProducts.size(); i++) {

                FoodItem product = importedProducts.get(i);
                if(product.isInfoDatabase()) {
                    appDatabase.getProductStore().save(product);
                }
                importTask.publishImportProgress(7, i, importedProducts.size());
            }
        }
    }

    /**
     * Saves every favourite sport from the source into the app without filtering.
     */
    private void importFavoriteSports(ImportTask importTask) {
        if (importedDatabase.tableExists("FavoriteSport")) {

            ArrayList<Sport> importedSports = new ArrayList<>();
            importedSports.addAll(importedDatabase.getLastProductStore().getAll());

            for(int i = 0; i < importedSports.size(); i++) {
                Sport sport = importedSports.get(i);
                appDatabase.getLastProductStore().save(sport);
                importTask.publishImportProgress(9, i, importedSports.size());
            }
        }
    }

    /**
     * Replaces the app's fitness sessions for each day that appears in the source with the source
     * sessions for that day.
     */
    private void importGoogleFit(ImportTask importTask) {
        if (importedDatabase.tableExists("GoogleFit")) {
            importTask.publishImportProgress(14, 1, 1);

            ArrayList<FitnessSession> importedFit = importedDatabase.getLanguageStore().getAll();
            // A set, so each day is cleared once even when several sessions share it.
            HashSet<String> dates = new HashSet<>();
            for(FitnessSession session : importedFit) {
                dates.add(session.getDate());
            }

            for(String date : dates) {
                // Deletions run before and outside the insert transaction; a day is cleared even
                // if none of its source sessions pass the time check below.
                appDatabase.getLanguageStore().deleteByDate(date);
            }

            appDatabase.getWritableDatabase().beginTransaction();
            for(FitnessSession session : importedFit) {
                // Only sessions with both start and end times above zero are inserted; for
                // example, a session with end time 0 is dropped while its day's old app sessions
                // are already gone.
                if(session.getStartTime() > 0 && session.getEndTime() > 0) {
                    appDatabase.getLanguageStore().insert(session);
                }
            }
            appDatabase.getWritableDatabase().setTransactionSuccessful();
            appDatabase.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Marks as recently used in the app the source products used in the last 15 days that pass
     * isInfoDatabase.
     */
    private void importLastProducts(ImportTask importTask) {
        if (importedDatabase.tableExists("LastProduct")) {

            ArrayList<FoodItem> importedProducts = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            java.sql.Date currentDate = new java.sql.Date(calendar.getTimeInMillis());

            // Moves the calendar back 15 days; dates are compared as the yyyy-mm-dd strings that
            // java.sql.Date.toString produces, with today passed first.
            calendar.add(Calendar.DAY_OF_YEAR, -15);
            java.sql.Date previousDate = new java.sql.Date(calendar.getTimeInMillis());
            importedProducts.addAll(importedDatabase.getMealStore().getBetween(currentDate.toString(), previousDate.toString()));

            for(int i = 0; i < importedProducts.size(); i++) {
                FoodItem product = importedProducts.get(i);
                if(product.isInfoDatabase()) {
                    // The entry gets today's date, not its date in the source.
                    appDatabase.getMealStore().setLastUsed(product, currentDate.toString());
                }
                importTask.publishImportProgress(8, i, importedProducts.size());
            }
        }
    }

    /**
     * Same 15-day window as importLastProducts, but for sports and without an isInfoDatabase
     * filter.
     */
    private void importLastSports(ImportTask importTask) {
        if (importedDatabase.tableExists("LastSport")) {

            ArrayList<Sport> importedSports = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            java.sql.Date currentDate = new java.sql.Date(calendar.getTimeInMillis());

            calendar.add(Calendar.DAY_OF_YEAR, -15);
            java.sql.Date previousDate = new java.sql.Date(calendar.getTimeInMillis());
            importedSports.addAll(importedDatabase.getNormStore().getBetween(currentDate.toString(), previousDate.toString()));

            for(int i = 0; i < importedSports.size(); i++) {
                Sport sport = importedSports.get(i);
                appDatabase.getNormStore().setLastUsed(sport, currentDate.toString());
                importTask.publishImportProgress(10, i, importedSports.size());
            }
        }
    }

    /**
     * Merges meal definitions: copies custom names onto default meals, matches custom meals by
     * diary name or by name, adds the rest with new types, and renames the source diary and eating
     * rows so they point at the app's meals.
     */
    private void importMeals(ImportTask importTask){
        if(importedDatabase.tableExists("Meals") && !importTask.isCancelled()) {

            ArrayList<Meal> defaultNamesImported = importedDatabase.getStopwatchStore().getAll();
            ArrayList<Meal> defaultNamesUser = appDatabase.getStopwatchStore().getAll();

            for(Meal userMeal : defaultNamesUser) {
                for(Meal importMeal : defaultNamesImported) {
                    // Default meals match by type; the first source meal of that type that has a
                    // custom name supplies it, and meals without one are passed over.
                    if(importMeal.getType() == userMeal.getType()) {
                        if(!importMeal.hasNoCustomName()) {
                            userMeal.setCustomName(importMeal.getCustomName());
                            break;
                        }
                    }
                }
            }

            appDatabase.getStopwatchStore().updateMeals(defaultNamesUser);

            ArrayList<Meal> mealsWithCustomNamesUser = appDatabase.getStopwatchStore().getAllByDiaryName();
            ArrayList<Meal> mealsWithCustomNamesImported = importedDatabase.getStopwatchStore().getAllByDiaryName();

            for(Meal userMeal : mealsWithCustomNamesUser) {
                for(Meal importMeal : mealsWithCustomNamesImported) {
                    // Meals matched by diary name are removed from the source list, so only
                    // unmatched ones remain for the next passes; the break right after the removal
                    // stops the inner loop over that list.
                    if(importMeal.toDiaryName().equals(userMeal.toDiaryName())) {
                        if(!importMeal.hasNoCustomName()) {
                            userMeal.setCustomName(importMeal.getCustomName());
                        }
                        mealsWithCustomNamesImported.remove(importMeal);
                        break;
                    }
                }
            }

            appDatabase.getStopwatchStore().updateMeals(mealsWithCustomNamesUser);

            // Reloaded so the name check below sees the names just saved.
            mealsWithCustomNamesUser = appDatabase.getStopwatchStore().getAllByDiaryName();
            ArrayList<Meal> commonMeals = new ArrayList<>();

            for(Meal importMeal : mealsWithCustomNamesImported) {
                for(Meal userMeal : mealsWithCustomNamesUser) {
                    // A name match renames the source diary and eating rows from the source meal's
                    // diary name to the app meal's, so importDiary and importEatings later attach
                    // them to the existing app meal.
                    if(importMeal.hasSameName(userMeal)) {
                        String oldName = importMeal.toDiaryName();
                        String newName = userMeal.toDiaryName();
                        importedDatabase.getEatingStore().renameDiaryEntries(oldName, newName);
                        importedDatabase.getRecipeStore().renameEatingEntries(oldName, newName);

                        // Each app meal is used for at most one source meal.
                        mealsWithCustomNamesUser.remove(userMeal);
                        commonMeals.add(importMeal);
                        break;
                    }
                }
            }

            // Matched meals are collected and removed only after the loop, since the loop above is
            // iterating over the list they are removed from.
            for(Meal commonMeal : commonMeals) {
                mealsWithCustomNamesImported.remove(commonMeal);
            }

            for(Meal importMeal : mealsWithCustomNamesImported) {
                // The old diary name is taken before setType, so the rename maps source rows from
                // the name they had to the name the new type gives.
                String oldName = importMeal.toDiaryName();
                importMeal.setType(appDatabase.getStopwatchStore().nextType());
                appDatabase.getStopwatchStore().insert(importMeal);
                String newName = importMeal.toDiaryName();
                importedDatabase.getEatingStore().renameDiaryEntries(oldName, newName);
                importedDatabase.getRecipeStore().renameEatingEntries(oldName, newName);
            }

            // Reindexes all meals after the inserts and writes each one back, so the stored order
            // values are the reindexed ones.
            ArrayList<Meal> reorderedMeals = appDatabase.getStopwatchStore().getAllForReorder();
            new ItemList<Meal>(reorderedMeals).reindex();
            for(Meal reordered : reorderedMeals) {
                appDatabase.getStopwatchStore().update(reordered);
            }
        }
    }

    /**
     * Inserts every source measurement into the app, stopping early on cancel; no duplicate check
     * is made here.
     */
    private void importMeasurements(ImportTask importTask) {

        if (importedDatabase.tableExists("Measurement") && !importTask.isCancelled()) {

            ArrayList<Serving> portions = new ArrayList<>();
            portions.addAll(importedDatabase.getPortionStore().getAll());

            Calendar calendar = Calendar.getInstance();
            java.sql.Date currentDate = new java.sql.Date(calendar.getTimeInMillis());

            for(int i = 0; i < portions.size(); i++) {

                if(importTask.isCancelled()) {
                    break;
                }

                Serving serving = portions.get(i);
                appDatabase.getPortionStore().insert(serving);

                if(portions.size() > 0) {
                    importTask.publishImportProgress(3, i, portions.size());
                }
            }
        }
    }

    /**
     * Replaces all of the app's norm results with the source's inside one transaction; an empty
     * source list leaves the app's norms untouched.
     */
    private void importNorms(ImportTask importTask) {
        if(importedDatabase.tableExists("Norm")) {

            // Shares progress label 6 with importPreferences.
            importTask.publishImportProgress(6, 1, 1);
            ArrayList<NormResult> results = importedDatabase.getMeasurementStore().getAll();

            if(results.size() > 0) {

                NormDao userMeasures = appDatabase.getMeasurementStore();
                appDatabase.getWritableDatabase().beginTransaction();

                userMeasures.deleteAll();

                for(int i = 0; i < results.size(); i++) {
                    NormResult result = results.get(i);
                    userMeasures.upsert(result);
                }

                appDatabase.getWritableDatabase().setTransactionSuccessful();
                appDatabase.getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Adds source portions that the app lacks, for portions whose owner passes isInfoDatabase.
     */
    private void importPortions(ImportTask importTask) {
        if(importedDatabase.tableExists("Portion")) {

            ArrayList<Portion> referencePortions = new ArrayList<>();
            referencePortions.addAll(appDatabase.getTareStore().getAll());

            ArrayList<Portion> portions = new ArrayList<>();
            portions.addAll(importedDatabase.getTareStore().getAll());

            for(Portion serving : portions) {
                // A throwaway FoodItem built from the portion's amount and name, used only to run
                // the isInfoDatabase check on the portion's owner.
                FoodItem info = new FoodItem();
                info.setServings(serving.getAmount());
                info.setDatabaseName(serving.getName());

                if(info.isInfoDatabase()) {

                    boolean match = false;

                    for(Portion portion : referencePortions) {
                        // A portion counts as present only when code, amount, index and name all
                        // match; any one difference inserts it.
                        if(serving.getCode().equals(portion.getCode()) &&
                                serving.getAmount() == portion.getAmount() &&
                                serving.getIndex() == portion.getIndex() &&
                                serving.getName().equals(portion.getName())) {
                            match = true;
                            break;
                        }
                    }

                    // referencePortions is read once, so source portions are judged only against
                    // the app's portions as they stood before this step.
                    if(!match) {
                        appDatabase.getTareStore().insert(serving);
                    }
                }
                importTask.publishImportProgress(11, portions.indexOf(serving), portions.size());
            }
        }
    }

    /**
     * Copies products and recipes the app does not already have, then moves each one's portions,
     * rating, favourite and recent entries onto its new id; it needs both the Product and Recipe
     * tables.
     */
    private void importProducts(ImportTask importTask) {

        boolean hasProduct = importedDatabase.tableExists("Product"), hasRecipe = importedDatabase.tableExists("Recipe");
        if (hasProduct && hasRecipe && !importTask.isCancelled()) {

            ArrayList<FoodItem> products = importedDatabase.getWeightStore().getAllProducts();
            ArrayList<ProductInfo> infos = importedDatabase.getWeightStore().getAllInfos();
            ArrayList<RecipeIngredient> ingredients = new ArrayList<>();

            for(int i = 0; i < products.size(); i++) {

                if(importTask.isCancelled()) {
                    break;
                }

                FoodItem product = products.get(i);
                // Every imported product is stored under this database name, and the linked rows
                // are re-pointed to it below.
                product.setDatabaseName("User.db");

                ArrayList<Portion> measurements = importedDatabase.getTareStore().getPortions(product);
                FoodEntry rating = importedDatabase.getCopyPasteStore().findProductRating(product);
                FoodItem favorite = importedDatabase.getProductStore().find(product);
                FoodItem recent = importedDatabase.getMealStore().find(product);
                // infos is read by the same index as products, so the two lists are taken to be in
                // the same order.
                ProductInfo info = infos.get(i);

                // Products whose info already exists in the app are skipped entirely, together
                // with their portions and linked records.
                if(!appDatabase.getWeightStore().exists(info)) {
                    ingredients.clear();
                    ingredients = importedDatabase.getCloudStore().getIngredients(product);

                    // barcoded products from another account get action 4
                    if(product.hasBarcode() && hasDifferentProfile()) {
                        product.setAction(4);
                        for(RecipeIngredient ingredient : ingredients) {
                            ingredient.setAction(4);
                        }
                    }

                    // More than one ingredient saves the product as a recipe in its own
                    // transaction; otherwise it is inserted as a plain product and the row id
                    // becomes its servings value. Only the plain branch writes a new id back
                    // before the linked rows are re-pointed.
                    if(ingredients.size() > 1) {
                        appDatabase.getWritableDatabase().beginTransaction();
                        appDatabase.getCloudStore().saveIngredients(product, ingredients);
                        appDatabase.getWritableDatabase().setTransactionSuccessful();
                        appDatabase.getWritableDatabase().endTransaction();
                    } else {
                        long id = appDatabase.getWeightStore().insert(product);
                        product.setServings((int)id);
                    }

                    for(int j = 0; j < measurements.size(); j++){
                        Portion measure = measurements.get(j);
                        // Portions follow the same rule as the product: they get action 4 only for
                        // barcoded products when the accounts differ.
                        if(product.hasBarcode() && hasDifferentProfile()) {
                            measure.setAction(4);
                        }
                        appDatabase.getTareStore().insertPortion(product, measure);
                    }

                    // Linked records are written only when the source had one, and are first moved
                    // to the product's current id and database name.
                    if(rating.hasAmount()) {
                        rating.setQuantity(product.getServings());
                        rating.setUnit(product.getDatabaseName());
                        appDatabase.getCopyPasteStore().upsertRating(rating);
                    }

                    if(favorite.hasServings()) {
                        favorite.setServings(product.getServings());
                        favorite.setDatabaseName(product.getDatabaseName());
                        appDatabase.getProductStore().save(favorite);
                    }

                    if(recent.hasServings()) {
                        recent.setServings(product.getServings());
                        recent.setDatabaseName(product.getDatabaseName());
                        java.sql.Date currentDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
                        appDatabase.getMealStore().setLastUsed(recent, currentDate.toString());
                    }
                }

                // Always true inside the loop, so progress is posted for every product.
                if(products.size() > 0){
                    importTask.publishImportProgress(1, i, products.size());
                }
            }
        }
    }

    /**
     * Copies body data, nutrient split, energy values, display options, calories per step and
     * water portions from the source preferences onto the app's, overwriting the app's values.
     */
    private void importPreferences(ImportTask importTask) {

        if (importedDatabase.tableExists("Preferences")) {

            PreferenceStore importedSettings = importedDatabase.getSettingsStore();
            PreferenceStore appSettings = appDatabase.getSettingsStore();

            importTask.publishImportProgress(6, 1, 1);
            appSettings.setGenderId(importedSettings.getGenderId());
            // Several getters return a value that is cast to float here, so precision beyond float
            // is lost.
            appSettings.setProteinPercent((float)importedSettings.getProteinPercent());
            appSettings.setFatPercent((float)importedSettings.getFatPercent());
            appSettings.setCarbPercent((float)importedSettings.getCarbPercent());
            appSettings.setBirthdate(importedSettings.getBirthdate());
            appSettings.setHeightInt(importedSettings.getHeightInt());
            appSettings.setWeightFloat((float)importedSettings.getWeightFloat());
            appSettings.setCurrentNorm(importedSettings.getCurrentNorm());

            float proteinEnergy = (float)importedSettings.getProteinEnergy();
            float fatEnergy = (float)importedSettings.getFatEnergy();
            float carbEnergy = (float)importedSettings.getCarbEnergy();

            appSettings.setProteinEnergy(proteinEnergy);
            appSettings.setFatEnergy(fatEnergy);
            appSettings.setCarbEnergy(carbEnergy);
            appSettings.setInterfaceColor(importedSettings.getInterfaceColor());
            appSettings.setGraphicDiapazon(importedSettings.getGraphicDiapazon());
            appSettings.setShowAllPoints(importedSettings.isShowAllPoints());
            appSettings.setCaloriePerStep((float)importedSettings.getCaloriePerStep());
            appSettings.setPrefWaterPortionOne(importedSettings.getPrefWaterPortionOne());
            appSettings.setPrefWaterPortionTwo(importedSettings.getPrefWaterPortionTwo());
            appSettings.setPrefWaterPortionThree(importedSettings.getPrefWaterPortionThree());

        }
    }

    /**
     * Upserts each source rating whose product, built from the rating's quantity and index, passes
     * isInfoDatabase.
     */
    private void importRatings(ImportTask importTask) {
        if (importedDatabase.tableExists("Rating")) {
            ArrayList<FoodEntry> importedProducts = importedDatabase.getCopyPasteStore().getRatedItems();
            RatingRepository ratingDatabase = appDatabase.getCopyPasteStore();

            for(FoodEntry rating : importedProducts) {
                FoodItem info = new FoodItem();
                info.setServings(rating.getQuantity());
                info.setDatabaseName(rating.getIndex());

                if(info.isInfoDatabase()) {
                    ratingDatabase.upsertRating(rating);
                }
                importTask.publishImportProgress(12, importedProducts.indexOf(rating), importedProducts.size());
            }
        }
    }

    /**
     * Inserts source sports whose name is not already in the app.
     */
    private void importSports(ImportTask importTask){
        if(importedDatabase.tableExists("Sport") && !importTask.isCancelled()){
            ArrayList<SportRecord> importedSports = importedDatabase.getLastSportStore().getAllRecords();
            ArrayList<ProductName> importedNames = importedDatabase.getLastSportStore().getNames();

            // Records and names are read by the same index, so record i is taken to belong to name
            // i, and the loop runs over the names list's length.
            for(int i = 0; i < importedNames.size(); i++){

                if(importTask.isCancelled()) {
                    break;
                }

                SportRecord importedSport = importedSports.get(i);
                ProductName name = importedNames.get(i);

                if(!appDatabase.getLastSportStore().exists(name)){
                    appDatabase.getLastSportStore().insert(importedSport);
                }

                // Progress is posted only on even indexes to cut down UI updates.
                if(importedSports.size() > 0 && i % 2 == 0) {
                    importTask.publishImportProgress(2, i, importedNames.size());
                }
            }
        }
    }

    /**
     * Used to decide whether barcoded products and their portions get action 4.
     */
    private boolean hasDifferentProfile() {
        return !hasSameProfile();
    }

    /**
     * Both stored account addresses must be non-empty and equal; an empty value on either side
     * counts as a different profile.
     */
    private boolean hasSameProfile() {
        String currentProfile = importedDatabase.getSettingsStore().getAccountMail();
        String appProfile = appDatabase.getSettingsStore().getAccountMail();
        return !currentProfile.isEmpty() && !appProfile.isEmpty() && currentProfile.equals(appProfile);
    }
}
