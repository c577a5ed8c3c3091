/*
 * Copies a user's data from a separate import database into the app's user database on a
 * background AsyncTask, while a dialog shows which step is running as "label (current/max)".
 * onCreateDialog gets the user database from the application, opens the import database and
 * inflates the progress view. onStart launches the task once, and doInBackground runs the import
 * steps in a fixed order; most steps return at once when their source table is missing. On success
 * the task closes the import database, reports RESULT_OK to the target fragment and dismisses the
 * dialog. onDestroy cancels a running task, and onCancelled then closes the import database. All
 * steps share importDb, userDb and the task's cancellation flag.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.ImportDBAdapter;
import com.obvolix.caloriecount.database.UserDBAdapter;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.objects.SportString;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Listens to its own Stop button, so pressing it reaches onClick below.
 */
public class ImportDriveDF extends DialogFragment implements android.content.DialogInterface.OnClickListener {

    public final static String TAG = "importDriveDF";
    /**
     * Labels looked up by the first progress value. The steps use indices 0 through 11, so this
     * array needs at least 12 entries, or onProgressUpdate throws ArrayIndexOutOfBoundsException.
     */
    private String[] importNames;
    /**
     * Owned by the application and never closed here; only importDb is closed by this class.
     */
    private UserDBAdapter userDb;
    private ImportDBAdapter importDb;
    /**
     * Kept in a field so that onStart, onDestroy and checkLocale all see the same task.
     */
    private ImportTask task;
    private TextView name;
    /**
     * Set by checkLocale from the import database's Language table, falling back to "ru" when that
     * table is absent.
     */
    private String locale = "ru";

    /**
     * The arguments bundle is empty. The caller must also set a target fragment, because onClick
     * and onPostExecute call getTargetFragment() without a null check.
     */
    public static ImportDriveDF newInstance() {
        ImportDriveDF df = new ImportDriveDF();
        Bundle args = new Bundle();
        df.setArguments(args);
        return df;
    }

    public interface OnImportListener
    {
        void onImportFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.TitleImportDF))
                .setPositiveButton(getResources().getString(R.string.Stop), this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.import_dialog, null);
        adb.setView(v);

        CalorieCount calorieApp = (CalorieCount) getActivity().getApplication();
        // The same user database object is used by the background thread in every import step.
        userDb = calorieApp.getUserDatabase();

        importDb = new ImportDBAdapter(getActivity());
        // Opened here and closed by either onPostExecute or onCancelled, whichever ends the task.
        importDb.open(false);

        // Each entry is paired with one step through the index that the step passes to
        // updateProgress.
        importNames = getResources().getStringArray(R.array.ImportNames);

        name = (TextView) v.findViewById(R.id.name);

        return adb.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (task == null) task = new ImportTask();
        // The task is built once, so a later start finds it running or finished and does not
        // launch a second import run.
        if (task.getStatus() == AsyncTask.Status.PENDING) task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // cancel(false) does not interrupt the current database call. The import loops poll
        // isCancelled between rows and stop at the next check. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the toast below is skipped and onCancelled
        // closes the import database.
        if ((task != null)&&(task.getStatus() == AsyncTask.Status.RUNNING)) {
            task.cancel(false);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            Fragment fragment = getTargetFragment();
            // Stop also reports RESULT_OK to the target fragment. A target fragment must have been
            // set, or this throws NullPointerException. Dismissing destroys the fragment, and
            // onDestroy cancels the task.
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }

    /**
     * Takes no parameters, publishes progress as integer triples and returns true when it finishes
     * without being cancelled.
     */
    private class ImportTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Makes the protected publishProgress available to the outer import methods. Callers must
         * pass exactly three values, the label index, the current position and the total; fewer
         * values throw.
         */
        public void updateProgress(Integer ... progress)
        {
            publishProgress(progress[0],progress[1],progress[2]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread. For example, updateProgress(1, 4, 10) shows importNames[1]
            // followed by " (4/10)". Positions are zero-based, so the last count shown is below
            // the total.
            int i = values[0];
            int current = values[1];
            int max = values[2];
            String count = "("+Integer.toString(current)+"/"+Integer.toString(max)+")";
            String importString = importNames[i]+" "+count;
            name.setText(importString);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // checkLocale must run first, because it rewrites measurement names and diary
            // measurement rows in the import database before importMeasurements and importDiary
            // read them. If the import database is not open, every step is skipped, but vacuum
            // still runs and the result is still true, so the done toast appears anyway.
            if (importDb.isOpen()) {
                checkLocale();
                importProducts(this);
                importPortions(this);
                importSports(this);
                importEatings(this);
                importMeasurements(this);
                importDeletedProducts(this);
                importEditedProducts(this);
                importFavoriteProducts(this);
                importLastProducts(this);
                importLastSports(this);
                importFavoriteSports(this);
                importDiary(this);
                importProfile(this);
            }
            userDb.vacuum();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // doInBackground only ever returns true, so this branch always runs.
            if (aBoolean == true) {
                String text = getResources().getString(R.string.ToastImportDone);
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
            importDb.Close();
            // Sends the same RESULT_OK as the Stop button, so the target fragment can refresh its
            // data.
            Fragment fragment = getTargetFragment();
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            // The run may end while the screen is stopped and its state saved.
            dismissAllowingStateLoss();
        }

        /**
         * A cancelled run only closes the import database. It sends no result to the target
         * fragment and does not dismiss the dialog.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            importDb.Close();
        }
    }

    /**
     * Reads the outer task field, which onStart assigns before execute, rather than a parameter.
     * Measurements are renamed by position: the i-th imported measurement gets
     * MeasurementNames[i], and measurements beyond the array's length keep their names. Then each
     * measurement in the user database is passed to updateDiaryMeasurement along with the
     * measurement category label.
     */
    private void checkLocale() {
        if (importDb.isHaveTable("Language")) {
            locale = importDb.getLocale();
        }
        else {
            locale = "ru";
        }

        if (importDb.isHaveTable("Measurement") && (task.isCancelled() == false)) {
            ArrayList<Measurement> measurementList = new ArrayList<Measurement>();
            measurementList.addAll(importDb.getAllMeasurements());

            String[] name = getResources().getStringArray(R.array.MeasurementNames);
            for (int i=0;i<measurementList.size();i++) {
                Measurement measurement = measurementList.get(i);
                if (i<name.length) importDb.updateMeasurementName(measurement.getId(), name[i]);
            }

            measurementList.clear();
            measurementList.addAll(userDb.getMeasurementTable().getAllMeasurements());
            String goal = getString(R.string.CategoryMeasurement);
            for (int i=0;i<measurementList.size();i++) {
                Measurement mass = measurementList.get(i);
                importDb.updateDiaryMeasurement(mass,goal);
            }

            importDb.updateCategorySport();
        }
    }

    private void importProducts(ImportTask task) {
        // Products are imported only when the Recipe table also exists. Without it, nothing is
        // copied, not even plain products.
        if (importDb.isHaveTable("Product") && (task.isCancelled() == false)) {
            if (importDb.isHaveTable("Recipe")) {
                ArrayList<Product> importProducts = importDb.getAllProducts();
                // Products and their strings are paired by index, so this list must be at least as
                // long as the product list.
                ArrayList<ProductString> importProductsString = importDb.getAllProductStrings();
                ArrayList<Ingredient> recipe = new ArrayList<Ingredient>();
                for (int i = 0; i < importProducts.size(); i++) {
                    if (task.isCancelled()==true) break;

                    Product product = importProducts.get(i);
                    product.setDatabaseName("User.db");
                    // The copy is taken before insertProduct changes the id, so getPortions below
                    // looks up portions by the product's id in the import database.
                    Product copyProduct = product.copy();

                    ProductString productString = importProductsString.get(i);
                    // A product whose string already exists in the user database is skipped,
                    // together with its portions.
                    if (!userDb.getProductTable().isHaveProduct(productString)) {
                        recipe.clear(); recipe = importDb.getRecipe(product);
                        // A product with more than one ingredient is saved as a recipe inside a
                        // transaction. Any other product is inserted as a plain row, and its new
                        // row id is written back so the portions attach to the new row.
                        if (recipe.size()>1) {
                            userDb.beginTransaction();
                            userDb.getRecipeTable().saveRecipe(product, recipe);
                            userDb.endTransaction();
                        }
                        else {
                            long index = userDb.getProductTable().insertProduct(product);
                            product.setId((int) index);

                        }
                        ArrayList<Portion> portionsList = importDb.getPortions(copyProduct);
                        for (int k = 0; k < portionsList.size(); k++) {
                            Portion portion = portionsList.get(k);
                            userDb.getPortionTable().insertPortion(product, portion);
                        }
                    }

                    if (importProducts.size()>0) {
                        // Reports only on even indices to limit UI updates. For example, 5
                        // products report at 0, 2 and 4.
                        if (i%2==0) {
                            task.updateProgress(1, i, importProducts.size());
                        }
                    }
                }
            }
        }
    }

    private void importSports(ImportTask task) {
        // Sports and their strings are paired by index, and the loop runs over the string list, so
        // the sport list must be at least as long as that list.
        if (importDb.isHaveTable("Sport") && (task.isCancelled() == false)) {
            ArrayList<SportStopwatch> importSports = importDb.getAllSport();
            ArrayList<SportString> importSportStrings = importDb.getAllSportStrings();
            for (int i = 0; i < importSportStrings.size(); i++) {
                if (task.isCancelled()==true) break;
                SportStopwatch sport = importSports.get(i);
                SportString sportString = importSportStrings.get(i);
                if (!userDb.getSportTable().isHaveSport(sportString)) {
                    userDb.getSportTable().insertNewSport(sport);
                }

                if (importSports.size()>0) {
                    if (i%2==0) {
                        task.updateProgress(2, i, importSportStrings.size());
                    }
                }
            }
        }
    }

    private void importEatings(ImportTask task) {
        if (importDb.isHaveTable("Eatings") && (task.isCancelled() == false)) {
            ArrayList<Diary> eatings = importDb.getAllEatings();
            for (int i = 0; i < eatings.size(); i++) {
                if (task.isCancelled()==true) break;
                Diary diaryLine = eatings.get(i);
                // Each eating row is passed straight to insertUsedEating with its eating, weight
                // and date, and no progress is reported for this step.
                userDb.getEatingTable().insertUsedEating(diaryLine.getEating(), diaryLine.getWeight(), diaryLine.getDate());
            }
        }
    }

    private void importMeasurements(ImportTask task) {
        if (importDb.isHaveTable("Measurement") && (task.isCancelled() == false)) {
            ArrayList<Measurement> measurementArrayList = new ArrayList<Measurement>();
            measurementArrayList.addAll(importDb.getAllMeasurements());
            String categoryName = getResources().getString(R.string.CategoryMeasurement);
            // Every imported measurement is stamped with today's date, which java.sql.Date formats
            // as yyyy-mm-dd.
            java.sql.Date date = new Date(Calendar.getInstance().getTimeInMillis());
            for (int i = 0; i < measurementArrayList.size(); i++) {
                if (task.isCancelled()==true) break;
                Measurement measurement = measurementArrayList.get(i);
                Diary pDiary = new Diary();
                pDiary.setDate(date.toString());
                pDiary.setEating(categoryName);
                pDiary.setName(measurement.getName());
                // The diary row is reused as a measurement record: its weight holds the
                // measurement id and its calorie field holds the measured value.
                pDiary.setWeight(measurement.getId());
                pDiary.setCalorie(measurement.getValue());
                userDb.getDiaryTable().insertUserMeasurement(pDiary);
                userDb.getMeasurementTable().updateMeasurementUsing(measurement);

                if (measurementArrayList.size()>0) {
                    task.updateProgress(3, i, measurementArrayList.size());
                }
            }
        }
    }

    private void importDeletedProducts(ImportTask task) {
        // This step and the following favorite, last and edited steps never check isCancelled, so
        // once started they run to the end even after a cancel.
        if (importDb.isHaveTable("DeletedProduct")) {
            ArrayList<Product> productArrayList = new ArrayList<Product>();
            productArrayList.addAll(importDb.getAllDeletedProducts());
            for (int i=0;i<productArrayList.size();i++) {
                Product product = productArrayList.get(i);
                userDb.getDeletedProductTable().deleteProductFromMain(product);

                task.updateProgress(4, i, productArrayList.size());
            }
        }
    }

    private void importEditedProducts(ImportTask task) {
        if (importDb.isHaveTable("EditedProduct")) {
            ArrayList<Product> productArrayList = new ArrayList<Product>();
            productArrayList.addAll(importDb.getAllEditedProducts());
            for (int i=0;i<productArrayList.size();i++) {
                Product product = productArrayList.get(i);
                userDb.getEditedProductTable().insertEditedProductFromMain(product);

                // Reports on every twentieth row. For example, 45 edited products report at 0, 20
                // and 40.
                if ((i % 20) == 0) {
                    task.updateProgress(5, i, productArrayList.size());
                }
            }
        }
    }

    /**
     * A profile value counts as present when getProfileCategory returns a row with a nonzero id.
     * Integer settings come from the weight field, float settings from the calorie field and text
     * settings from the name field. All edits are written with a single apply() at the end.
     */
    private void importProfile(ImportTask task) {
        if (task.isCancelled()) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        task.updateProgress(6, 1, 1);

        Diary pDiary = importDb.getProfileCategory("pol");
        if (pDiary.getId() != 0) {
            String[] pol =  getResources().getStringArray(R.array.PolArray);
            String polString = pDiary.getName();
            // The Russian and English spellings are mapped by position to PolArray[0] or
            // PolArray[1] in the current language. Any other value is stored unchanged.
            if (polString.equals("женский")) polString = pol[0];
            else if (polString.equals("мужской")) polString = pol[1];
            else if (polString.equals("female")) polString = pol[0];
            else if (polString.equals("male")) polString = pol[1];
            editor.putString("pol", polString);
        }
        pDiary = importDb.getProfileCategory("caloryNeed");
        if (pDiary.getId() != 0) editor.putInt("caloryNeed", pDiary.getWeight());
        pDiary = importDb.getProfileCategory("protein.percent");
        if (pDiary.getId() != 0) editor.putFloat("protein.percent", pDiary.getCalorie());
        pDiary = importDb.getProfileCategory("fat.percent");
        if (pDiary.getId() != 0) editor.putFloat("fat.percent", pDiary.getCalorie());
        pDiary = importDb.getProfileCategory("uglevod.percent");
        if (pDiary.getId() != 0) editor.putFloat("uglevod.percent", pDiary.getCalorie());
        pDiary = importDb.getProfileCategory("delta");
        if (pDiary.getId() != 0) editor.putInt("delta", pDiary.getWeight());
        pDiary = importDb.getProfileCategory("birthdate");
        if (pDiary.getId() != 0) editor.putString("birthdate", pDiary.getName());

        pDiary = importDb.getProfileCategory("heightInt");
        if (pDiary.getId() != 0) editor.putInt("heightInt", pDiary.getWeight());
        pDiary = importDb.getProfileCategory("weightFloat");
        if (pDiary.getId() != 0) editor.putFloat("weightFloat", pDiary.getCalorie());

        pDiary = importDb.getProfileCategory("eatingsList");
        if (pDiary.getId() != 0) {

            // Merge imported and current custom eatings into the old inner eatings list
            Localizer localizer = Localizer.newInstance(getActivity());
            ArrayList<String> eatingsList = localizer.getOldInnerEatings(getActivity());
            // The stored list separates its entries with "#!#", and empty pieces are dropped.
            // Inside each entry, "#%#" separates the name from an index.
            String deviderString = "#!#";
            ArrayList<String> usedList = new ArrayList<String>();
            String string = pDiary.getName();
            String[] split = string.split(deviderString);
            ArrayList<String> oldList = new ArrayList<String>();
            for (int i=0;i<split.length;i++) {
                if (split[i].isEmpty() == false) {
                    usedList.add(split[i]);
                }
            }
            deviderString = "#%#";
            for (int i = 0; i < usedList.size();i++) {
                string = usedList.get(i);
                split = string.split(deviderString);
                if (split.length>1) {
                    String index = split[1];
                    // Entries with indices 0 to 4 are skipped, and so are entries that have no
                    // "#%#". For example, "Snack#%#7" at position 2 is inserted at index 2 of
                    // eatingsList, or appended when the list is shorter.
                    if (index.equals("0")||(index.equals("1"))||(index.equals("2"))||(index.equals("3"))||(index.equals("4"))) continue;
                    if (i<eatingsList.size()) eatingsList.add(i, string);
                    else eatingsList.add(string);
                }
            }

            // The eatings currently in use are merged in the same way, still split on "#%#".
            usedList.clear(); usedList = localizer.getUsedEatings(getActivity());
            for (int i = 0; i < usedList.size();i++) {
                string = usedList.get(i);
                split = string.split(deviderString);
                if (split.length>1) {
                    String index = split[1];
                    if (index.equals("0")||(index.equals("1"))||(index.equals("2"))||(index.equals("3"))||(index.equals("4"))) continue;
                    if (i<eatingsList.size()) eatingsList.add(i, string);
                    else eatingsList.add(string);
                }
            }

            // Removes later duplicates and keeps the first occurrence; j-- makes up for the shift
            // after each removal. For example, [a, b, a, a] becomes [a, b].
            for (int i = 0; i < eatingsList.size();i++) {
                String string1 = eatingsList.get(i);
                for (int j = i+1; j < eatingsList.size(); j++) {
                    String string2 = eatingsList.get(j);
                    if (string1.equals(string2)) {
                        eatingsList.remove(j); j--;
                    }
                }
            }

            localizer.saveUsedEatings(eatingsList,getActivity());
        }

        editor.apply();
    }

    /**
     * Eating names that end in "#%#" plus a number i are replaced with entry i of the old inner
     * eatings list, so "x#%#2" becomes oldList[2]. The delimiter keeps "#%#1" from matching
     * "#%#11".
     */
    private void importDiary(ImportTask task) {
        Localizer localizer = Localizer.newInstance(getActivity());
        if (importDb.isHaveTable("Diary") && (task.isCancelled() == false)) {
            ArrayList<Diary> importList = importDb.getAllDiary();

            String deviderString = "#%#";
            ArrayList<String> oldList = localizer.getOldInnerEatings(getActivity());
            ArrayList<String> indexList = new ArrayList<String>();
            for (int i=0;i<oldList.size();i++) indexList.add(deviderString + Integer.toString(i));

            for (int i = 0; i < importList.size(); i++) {
                Diary diary = importList.get(i);
                for (int j=0;j<indexList.size();j++) {
                    if (diary.getEating().endsWith(indexList.get(j))) {
                        diary.setEating(oldList.get(j));
                    }
                }
            }

            ArrayList<Diary> diaryArrayList = userDb.getDiaryTable().getAllDiary();

            // An imported row is dropped when its date, eating, name and weight match an existing
            // row. That existing row is removed as well, so it can cancel only one import. If the
            // import holds two identical rows and the user database has one, exactly one is added.
            // i-- revisits the index shifted by the removal.
            for (int i=0;i<importList.size();i++) {
                if (task.isCancelled()==true) break;

                Diary importDiary = importList.get(i);
                for (int j=0;j<diaryArrayList.size();j++) {
                    Diary diaryDiary = diaryArrayList.get(j);
                    if (importDiary.getDate().equals(diaryDiary.getDate()) &&
                            importDiary.getEating().equals(diaryDiary.getEating()) &&
                            importDiary.getName().equals(diaryDiary.getName()) &&
                            (importDiary.getWeight() == diaryDiary.getWeight())) {
                        importList.remove(importDiary);
                        diaryArrayList.remove(diaryDiary);
                        i--;
                        break;
                    }
                }
            }

            // Writes in batches. A transaction is closed at i = 0 and at each multiple of 100, so
            // the batches are row 0, rows 1 to 100, rows 101 to 200 and so on. Progress is
            // reported at the same points.
            boolean transaction = false;
            for (int i=0;i<importList.size();i++) {
                if (task.isCancelled()==true) {
                    break;
                }
                if (transaction == false) {
                    userDb.beginTransaction();
                    transaction = true;
                }
                Diary diary = importList.get(i);

                userDb.getDiaryTable().importDiaryLine(diary);

                if ((i%100)==0) {
                    userDb.endTransaction();
                    transaction = false;
                    task.updateProgress(0, i, importList.size());
                }
            }
            // Also closes the last open batch when a cancel breaks out of the loop.
            if (transaction == true) userDb.endTransaction();
        }
    }

    private void importFavoriteProducts(ImportTask task) {
        if (importDb.isHaveTable("FavoriteProduct")) {
            ArrayList<Product> favoriteProductArrayList = new ArrayList<Product>();
            favoriteProductArrayList.addAll(importDb.getFavoriteProducts());
            for (int i=0; i<favoriteProductArrayList.size();i++) {
                Product product = favoriteProductArrayList.get(i);
                userDb.getFavoriteProductTable().insertFavoriteProduct(product);

                task.updateProgress(7, i, favoriteProductArrayList.size());
            }
        }
    }

    private void importLastProducts(ImportTask task) {
        if (importDb.isHaveTable("LastProduct")) {
            ArrayList<Product> lastProductArrayList = new ArrayList<Product>();

            // Takes the last-used products from the last 15 days, with today's date passed first
            // and the date 15 days ago second. Every row is saved again stamped with today's date.
            Calendar end = Calendar.getInstance();
            java.sql.Date endDate = new Date(end.getTimeInMillis());
            end.add(Calendar.DAY_OF_YEAR, -15);
            java.sql.Date startDate = new Date(end.getTimeInMillis());
            lastProductArrayList.addAll(importDb.getLastProducts(endDate.toString(), startDate.toString()));

            for (int i=0; i<lastProductArrayList.size();i++) {
                Product product = lastProductArrayList.get(i);
                userDb.getLastProductTable().insertLastProduct(product, endDate.toString());

                task.updateProgress(8, i, lastProductArrayList.size());
            }
        }
    }

    private void importLastSports(ImportTask task) {
        if (importDb.isHaveTable("LastSport")) {
            ArrayList<Sport> lastSportArrayList = new ArrayList<Sport>();

            Calendar end = Calendar.getInstance();
            java.sql.Date endDate = new Date(end.getTimeInMillis());
            end.add(Calendar.DAY_OF_YEAR, -15);
            java.sql.Date startDate = new Date(end.getTimeInMillis());
            lastSportArrayList.addAll(importDb.getLastSports(endDate.toString(), startDate.toString()));

            for (int i=0; i<lastSportArrayList.size();i++) {
                Sport sport = lastSportArrayList.get(i);
                userDb.getLastSportTable().insertLastSport(sport, endDate.toString());

                // Last sports use label index 10 and favorite sports use index 9, so the labels do
                // not follow the call order.
                task.updateProgress(10, i, lastSportArrayList.size());
            }
        }
    }

    private void importFavoriteSports(ImportTask task) {
        if (importDb.isHaveTable("FavoriteSport")) {
            ArrayList<Sport> favoriteSportArrayList = new ArrayList<Sport>();
            favoriteSportArrayList.addAll(importDb.getFavoriteSports());
            for (int i=0; i<favoriteSportArrayList.size();i++) {
                Sport sport = favoriteSportArrayList.get(i);
                userDb.getFavoriteSportTable().insertFavoriteSport(sport);

                task.updateProgress(9, i, favoriteSportArrayList.size());
            }
        }
    }

    /**
     * Leaves out imported portions whose database name is "User.db". Each remaining portion is
     * compared with the user's existing portions by name, product id, weight and database name. A
     * match removes both the imported portion and the existing one, so each existing portion
     * blocks at most one import. Only the portions left after both filters are imported.
     */
    private void importPortions(ImportTask task) {
        if (importDb.isHaveTable("Portion")) {
            ArrayList<Portion> oldList = new ArrayList<Portion>();
            oldList.addAll(userDb.getPortionTable().getAllPortions());
            ArrayList<Portion> list = new ArrayList<Portion>();
            list.addAll(importDb.getAllPortions());

            for (int i=0;i<list.size();i++) {
                Portion pNewPortion = list.get(i);
                if (pNewPortion.getDatabaseName().equals("User.db")) {
                    // i-- keeps the element that shifted into slot i from being skipped.
                    list.remove(i); i--;
                }
            }

            for (int i=0;i<list.size();i++) {
                boolean found = false;
                Portion pNew = list.get(i);
                for (int j=0;j<oldList.size();j++) {
                    Portion pOld = oldList.get(j);
                    if (pNew.getName().equals(pOld.getName()) && (pNew.getProductId() == pOld.getProductId())
                            && (pNew.getWeight() == pOld.getWeight()) && (pNew.getDatabaseName().equals(pOld.getDatabaseName()))) {
                        oldList.remove(pOld);
                        found = true; break;
                    }
                }

                if (found == true) {
                    // Removes the matched portion and steps back so the next portion is not
                    // skipped.
                    list.remove(pNew); i--; continue;
                }
            }

            for (int i=0; i<list.size();i++) {
                Portion portion = list.get(i);
                userDb.getPortionTable().importPortion(portion);

                task.updateProgress(11, i, list.size());
            }
        }
    }
}
