/*
 * Shows a four-digit weight dialog, in grams, for a product in a recipe and writes the result into
 * the user database's recipe temp table. In add mode it looks up the product by id and name in the
 * food and user databases, scales its values from 100 g to the picked weight and inserts a new
 * row. It then finishes the host activity. In update mode it reads an existing recipe temp row,
 * rescales its totals to the new weight, updates the row and notifies the host
 * AddNewRecipeActivity. Callers set the id, name, starting weight and mode through the setters
 * before showing it.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

public class ProductWeightDF extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    private NumberPicker numThousands;
    private NumberPicker numHandreds;
    private NumberPicker numDozens;
    private NumberPicker numUnits;

    private int thousands=0;
    private int handreds=0;
    private int dozens=0;
    private int units=0;

    private int eatingClickCounter=0;
    private TextView eating;
    private String[] eatings;

    /**
     * Used only by SetWeight to split the starting value into digits; onClick reads its weights
     * into locals of the same name.
     */
    private int Weight=0;
    private int id=0;
    /**
     * false inserts a new recipe temp row; true updates the recipe temp row whose id is id.
     */
    private boolean update=false;

    private CharSequence FoodName;
    private CharSequence Calorie;

    private FoodDBAdapter foodDBAdapter;
    private UserDBAdapter userDBAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Restores name, id and mode; the picker digits are not in the bundle, so after recreation
        // they start from the digit fields, which stay zero unless SetWeight runs again.
        if (savedInstanceState != null) {
            FoodName = savedInstanceState.getCharSequence("FoodName");
            id = savedInstanceState.getInt("id");
            update = savedInstanceState.getBoolean("update");
        }
        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle("Вес, г")
                .setPositiveButton("Сохранить", this)
                .setNegativeButton("Отменить", this);

        //массив приёмов пищи
        eatings= getResources().getStringArray(R.array.eating);

        View v = getActivity().getLayoutInflater().inflate(R.layout.recipeproductweight,null);

        //thousands
        numThousands = (NumberPicker)v.findViewById(R.id.Thousands);
        numThousands.setMinValue(0);
        numThousands.setMaxValue(9);
        numThousands.setValue(thousands);
        numThousands.setWrapSelectorWheel(true);
        // Makes each child of the picker unfocusable, including its text field, so digits are set
        // by turning the wheel.
        for(int i=0; i<numThousands.getChildCount();i++){
            View et = numThousands.getChildAt(i);
            et.setFocusable(false);

        }

        //handreds
        numHandreds = (NumberPicker)v.findViewById(R.id.Handreds);
        numHandreds.setMinValue(0);
        numHandreds.setMaxValue(9);
        numHandreds.setValue(handreds);
        numHandreds.setWrapSelectorWheel(true);
        for(int i=0; i<numHandreds.getChildCount();i++){
            View et = numHandreds.getChildAt(i);
            et.setFocusable(false);

        }

        //dozens
        numDozens = (NumberPicker)v.findViewById(R.id.Dozens);
        numDozens.setMinValue(0);
        numDozens.setMaxValue(9);
        numDozens.setValue(dozens);
        numDozens.setWrapSelectorWheel(true);
        for(int i=0; i<numDozens.getChildCount();i++){
            View et = numDozens.getChildAt(i);
            et.setFocusable(false);

        }

        //units
        numUnits = (NumberPicker)v.findViewById(R.id.Units);
        numUnits.setMinValue(0);
        numUnits.setMaxValue(9);
        numUnits.setValue(units);
        numUnits.setWrapSelectorWheel(true);
        for(int i=0; i<numUnits.getChildCount();i++){
            View et = numUnits.getChildAt(i);
            et.setFocusable(false);

        }

        adb.setView(v);

        return adb.create();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("FoodName", FoodName);
        outState.putInt("id", id);
        outState.putBoolean("update", update);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onClick(DialogInterface dialog, int which){
        // The adapters come from the CalorieApp application object and are fetched on every click,
        // whichever button was pressed.
        CalorieApp app = (CalorieApp)getActivity().getApplication();
        foodDBAdapter = app.getFoodDatabase();
        userDBAdapter = app.getUserDatabase();

        //Get table columns
        String[] foodTableColumns = foodDBAdapter.GetFoodTableColumns();

        switch (which){
            case Dialog.BUTTON_POSITIVE:{
                if (!update){
                    // The same id-and-name lookup runs on both databases.
                    Cursor foodTableCursor = foodDBAdapter.GetByID_Name(Integer.toString(id), FoodName.toString());
                    Cursor userFoodTableCursor = userDBAdapter.GetByID_Name(Integer.toString(id), FoodName.toString());

                    //MergeCursor
                    Cursor[] cursorsFood = {foodTableCursor, userFoodTableCursor};
                    // The merged cursor lists the food database rows first, so moveToFirst prefers
                    // a food database match over a user one; closing it closes both cursors.
                    MergeCursor mCursor = new MergeCursor(cursorsFood);

                    //get data from FoodTable
                    if(mCursor.getCount() > 0){
                        mCursor.moveToFirst();

                        String Name = mCursor.getString(mCursor.getColumnIndex(foodTableColumns[1]));
                        float Protein = mCursor.getFloat(mCursor.getColumnIndex(foodTableColumns[2]));
                        float Fat = mCursor.getFloat(mCursor.getColumnIndex(foodTableColumns[3]));
                        float Uglevod = mCursor.getFloat(mCursor.getColumnIndex(foodTableColumns[4]));
                        float Calorie = mCursor.getFloat(mCursor.getColumnIndex(foodTableColumns[5]));

                        //получаем вес
                        int Weight = (numThousands.getValue()*1000) + (numHandreds.getValue() * 100) + (numDozens.getValue() * 10) + numUnits.getValue();
                        // Product values are scaled as amounts per 100 g, so the factor is grams /
                        // 100; e.g. 250 g of a product with 52 kcal gives 2.5 * 52 = 130.
                        float VesTemp = (float)Weight / 100.0f;

                        Protein = Protein * VesTemp;
                        Fat = Fat * VesTemp;
                        Uglevod = Uglevod * VesTemp;
                        Calorie = Calorie * VesTemp;

                        // A weight of 0 inserts nothing, so the rows inserted here always have a
                        // nonzero weight, which the update branch divides by.
                        if (Weight != 0){
                            userDBAdapter.InsertRecipeTempRow(
                                    Name,
                                    Protein,
                                    Fat,
                                    Uglevod,
                                    Weight,
                                    Calorie
                            );
                        }
                    }
                    mCursor.close();
                    // Finishes the host activity whether or not a row was inserted.
                    getActivity().finish();
                }
                else if (update){
                    String[] recipeTempColumns = userDBAdapter.GetRecipeTempTableColumns();
                    Cursor cursorRecipeTemp = userDBAdapter.GetRecipeTempRow(Integer.toString(id));
                    // On an empty cursor, moveToFirst only returns false; the count check below
                    // keeps the column reads from running.
                    cursorRecipeTemp.moveToFirst();

                    //get data from RecipeTempTable and update its row with the new weight
                    if(cursorRecipeTemp.getCount() >0){
                        String Name = cursorRecipeTemp.getString(cursorRecipeTemp.getColumnIndex(recipeTempColumns[1]));
                        float Protein = cursorRecipeTemp.getFloat(cursorRecipeTemp.getColumnIndex(recipeTempColumns[2]));
                        float Fat = cursorRecipeTemp.getFloat(cursorRecipeTemp.getColumnIndex(recipeTempColumns[3]));
                        float Uglevod = cursorRecipeTemp.getFloat(cursorRecipeTemp.getColumnIndex(recipeTempColumns[4]));
                        int Weight = cursorRecipeTemp.getInt(cursorRecipeTemp.getColumnIndex(recipeTempColumns[5]));
                        float Calorie = cursorRecipeTemp.getFloat(cursorRecipeTemp.getColumnIndex(recipeTempColumns[6]));

                        // Turns the totals into per-gram values using the row's stored weight,
                        // e.g. 300 kcal at 200 g gives 1.5 per gram.
                        Protein = Protein / Weight;
                        Fat = Fat / Weight;
                        Uglevod = Uglevod / Weight;
                        Calorie = Calorie / Weight;

                        // The new weight replaces the stored one, e.g. 150 g then gives 1.5 * 150
                        // = 225; the row keeps its id and name.
                        Weight = (numThousands.getValue() * 1000) + (numHandreds.getValue() * 100) + (numDozens.getValue() * 10) + numUnits.getValue();

                        Protein = Protein * Weight;
                        Fat = Fat * Weight;
                        Uglevod = Uglevod * Weight;
                        Calorie = Calorie * Weight;

                        // A weight of zero leaves the row unchanged.
                        if (Weight != 0){
                            userDBAdapter.UpdateRecipeTempRow(
                                    id,
                                    Name,
                                    Protein,
                                    Fat,
                                    Uglevod,
                                    Weight,
                                    Calorie
                            );
                        }
                    }
                    // The host must be an AddNewRecipeActivity in update mode, or the cast throws;
                    // it is notified even when nothing was updated.
                    cursorRecipeTemp.close();
                    ((AddNewRecipeActivity) getActivity()).onDismissWeightDialog();
                }
                break;
            }
        }
    }

    public void onClick(View v){

    }

    //Name
    public void SetFoodName(CharSequence charSequence) {
        FoodName = charSequence;
    }

    //Calorie
    public void SetCalorie(CharSequence charSequence) {
        // Only stored here; onClick uses a local float of the same name, read from the database.
        Calorie = charSequence;
    }

    //ID
    public void SetID(int _id) {
        id = _id;
    }

    //Weight
    public void SetWeight(int weight) {
        // Must be called before the dialog is created, since onCreateDialog sets the pickers from
        // these digits; e.g. 1250 gives 1, 2, 5 and 0.
        Weight= weight;

        //разберем в число
        thousands=Weight/1000;
        handreds=(Weight%1000)/100;
        dozens=(Weight % 100) / 10;
        units=Weight % 10;

    }

    //Update
    public void SetUpdate(boolean updateFlag){
        // Must be set before the dialog is created; the mode is also saved across recreation.
        update = updateFlag;
    }
}
