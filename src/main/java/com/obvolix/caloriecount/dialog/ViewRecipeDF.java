package com.obvolix.caloriecount.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Read-only list of a recipe's ingredients with their weights; Close only dismisses, so onClick
 * does nothing.
 */
public class ViewRecipeDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG = "viewRecipeDF";


    private SingletonUserDatabase userDBAdapter;
    private View v = null;

    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec0;

    private Product mProduct;

    public ViewRecipeDF() {

	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	// Конструктор нового диалога. Если значения в диалоге были инициализированы значениями в savedInstanceState,
    // то новый диалог с этими значениями и сделан
    @NonNull
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", decSymbol);
        userDBAdapter = SingletonUserDatabase.getWorkInstance(getActivity());

        // mProduct is not kept across recreation, so it is reloaded by id for products from
        // "User.db". For any other database it is rebuilt from the saved id and database name,
        // which are all the recipe lookup and the state save read.
        if (savedInstanceState != null) {
			String dBPath = savedInstanceState.getString("database");
            int recipeId = savedInstanceState.getInt("productId");

            // The database name is always present here because onSaveInstanceState writes it.
            if (dBPath.equals("User.db")) {
                mProduct = userDBAdapter.getProducts().getProductByID(Integer.toString(recipeId));
			} else {
                mProduct = new Product();
                mProduct.setId(recipeId);
                mProduct.setDatabaseName(dBPath);
            }
		}

        ArrayList<Ingredient> recipe = new ArrayList<Ingredient>();
        recipe.addAll(userDBAdapter.getRecipes().get(mProduct));
        final ArrayList<Ingredient> RecipeList = recipe;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(languageResources.getString(R.string.TitleViewRecipe));
        builder.setNegativeButton(languageResources.getString(R.string.Close), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());

		v = inflater.inflate(R.layout.view_recipe_dialog, null);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ListLayout);

        // Добавить в лист строки
        for (int i = 0; i < RecipeList.size(); i++) {

            Ingredient ing = RecipeList.get(i);

            // Если это не строка с выходным весом и не комментарий, то показать строку
            if (ing.isOutputWeight() || ing.isComment()) {
                continue;
            }
            LayoutInflater inflater1 = LayoutInflater.from(getContext());
            @SuppressLint("InflateParams") View view = inflater1.inflate(R.layout.view_recipe_line, null);
            TextView tvName = (TextView) view.findViewById(R.id.productName);
			tvName.setText(ing.getName());
			String g = languageResources.getString(R.string.g);
            TextView tvWeight = (TextView) view.findViewById(R.id.ProductWeight);
            // The weight is followed by the localized gram label.
            tvWeight.setText(ing.getWeight() + " " + g);
            ll.addView(view);
        }

        builder.setView(v);

        return builder.create();
	}

    // Сохранение в Bundle состояния изменных данных
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Needs mProduct set; the id and database name written here are what onCreateDialog reads
        // back.
        int recipeId = mProduct.getId();
        String dataBaseName = mProduct.getDatabaseName();

        outState.putInt("productId", recipeId);
		outState.putString("database", dataBaseName);
    }

    @Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}

    /**
     * Must be called before the dialog is first shown, since onCreateDialog loads the recipe for
     * this product.
     */
    public void setProduct(Product product) {
        this.mProduct = product;
    }
}
