/*
 * Binds the meal_layout layout to a holder of seven TextViews and one LinearLayout named foods,
 * all found below a LinearLayout root. Either inflate overload inflates the layout and passes the
 * new root to bind, and bind can also be called on a view already inflated from that layout. bind
 * checks each ID in turn and throws NullPointerException with the resource name of the first
 * absent one, so a returned binding has no null field.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class MealLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView calorie;

    public final TextView fat;

    /**
     * Declared as LinearLayout, so the view under R.id.foods must be a LinearLayout or a subclass
     * of it, or its lookup in bind throws ClassCastException.
     */
    public final LinearLayout foods;

    public final TextView gram;

    public final TextView name;

    public final TextView protein;

    public final TextView uglevod;

    public final TextView weight;

    private MealLayoutBinding(LinearLayout rootView, TextView calorie, TextView fat,
            LinearLayout foods, TextView gram, TextView name, TextView protein, TextView uglevod,
            TextView weight) {
        this.rootView = rootView;
        this.calorie = calorie;
        this.fat = fat;
        this.foods = foods;
        this.gram = gram;
        this.name = name;
        this.protein = protein;
        this.uglevod = uglevod;
        this.weight = weight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MealLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MealLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only shapes layout parameters, since attaching happens separately.
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.meal_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MealLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break leaves it on the missing view. For example,
        // if calorie and fat are found but foods is not, the error names foods and the later IDs
        // are never checked.
        missingId: {
            id = R.id.calorie;
            TextView calorie = ViewBindings.findChildViewById(rootView, id);
            if (calorie == null) {
                break missingId;
            }

            id = R.id.fat;
            TextView fat = ViewBindings.findChildViewById(rootView, id);
            if (fat == null) {
                break missingId;
            }

            id = R.id.foods;
            LinearLayout foods = ViewBindings.findChildViewById(rootView, id);
            if (foods == null) {
                break missingId;
            }

            id = R.id.gram;
            TextView gram = ViewBindings.findChildViewById(rootView, id);
            if (gram == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.protein;
            TextView protein = ViewBindings.findChildViewById(rootView, id);
            if (protein == null) {
                break missingId;
            }

            id = R.id.uglevod;
            TextView uglevod = ViewBindings.findChildViewById(rootView, id);
            if (uglevod == null) {
                break missingId;
            }

            id = R.id.weight;
            TextView weight = ViewBindings.findChildViewById(rootView, id);
            if (weight == null) {
                break missingId;
            }

            // Runs only after all eight lookups succeed, and the root cast happens here, last.
            return new MealLayoutBinding((LinearLayout) rootView, calorie, fat, foods, gram, name,
                    protein, uglevod, weight);
        }
        // Converts the stored ID into its package:type/name resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
