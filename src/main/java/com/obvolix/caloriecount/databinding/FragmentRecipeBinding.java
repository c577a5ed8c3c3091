/*
 * Holds typed references to the views of the recipe layout so callers can reach them without their
 * own lookups. A caller either inflates the layout through one of the inflate overloads, which
 * both end in bind, or passes an already inflated root straight to bind. bind looks up all
 * twenty-four child views by id in a fixed order and hands them to the private constructor only
 * when every one was found. Otherwise it throws, and no binding object exists. Each reference is
 * final, so a binding reflects exactly the views present when bind ran.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/**
 * Implements ViewBinding so that generic code can reach the top of this hierarchy through getRoot
 * without knowing the concrete type.
 */
public final class FragmentRecipeBinding implements ViewBinding {
    /**
     * The inflated layout root. bind casts the passed view to LinearLayout, so a root of any other
     * type fails with a ClassCastException before this field could be set.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is assigned once in the constructor from a lookup that bind has
     * already checked for null, so callers may use them without checks for as long as the binding
     * lives.
     */
    @NonNull
    public final ImageButton addProductButton;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final TextView calorieData;

    @NonNull
    public final TextView calorieHint;

    @NonNull
    public final ImageButton commentButton;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView fatData;

    @NonNull
    public final TextView fatHint;

    @NonNull
    public final TextView fiberHeader;

    @NonNull
    public final LinearLayout fiberSalt;

    @NonNull
    public final TextView fiberValue;

    @NonNull
    public final TextView na100g;

    @NonNull
    public final LinearLayout productList;

    @NonNull
    public final EditText productName;

    @NonNull
    public final TextView proteinData;

    @NonNull
    public final TextView proteinHint;

    @NonNull
    public final ImageButton resetButton;

    @NonNull
    public final TextView saltHeader;

    @NonNull
    public final TextView saltValue;

    @NonNull
    public final ImageButton saveButton;

    @NonNull
    public final ScrollView scrollView1;

    @NonNull
    public final LinearLayout totalsLayout;

    @NonNull
    public final TextView uglevodData;

    @NonNull
    public final TextView uglevodHint;

    /**
     * Private so that instances come only from bind, which ensures that no argument is null. The
     * constructor only stores references and does no lookups of its own.
     */
    private FragmentRecipeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addProductButton,
            @NonNull LinearLayout buttonLayout, @NonNull TextView calorieData, @NonNull TextView calorieHint,
            @NonNull ImageButton commentButton, @NonNull View divider, @NonNull TextView fatData,
            @NonNull TextView fatHint, @NonNull TextView fiberHeader, @NonNull LinearLayout fiberSalt,
            @NonNull TextView fiberValue, @NonNull TextView na100g, @NonNull LinearLayout productList,
            @NonNull EditText productName, @NonNull TextView proteinData, @NonNull TextView proteinHint,
            @NonNull ImageButton resetButton, @NonNull TextView saltHeader, @NonNull TextView saltValue,
            @NonNull ImageButton saveButton, @NonNull ScrollView scrollView1, @NonNull LinearLayout totalsLayout,
            @NonNull TextView uglevodData, @NonNull TextView uglevodHint) {
        // Assignments follow the parameter order. Swapping two arguments of the same type, such as
        // two TextViews, would still compile but would bind the wrong views, so the order in bind
        // must match this list.
        this.rootView = rootView;
        this.addProductButton = addProductButton;
        this.buttonLayout = buttonLayout;
        this.calorieData = calorieData;
        this.calorieHint = calorieHint;
        this.commentButton = commentButton;
        this.divider = divider;
        this.fatData = fatData;
        this.fatHint = fatHint;
        this.fiberHeader = fiberHeader;
        this.fiberSalt = fiberSalt;
        this.fiberValue = fiberValue;
        this.na100g = na100g;
        this.productList = productList;
        this.productName = productName;
        this.proteinData = proteinData;
        this.proteinHint = proteinHint;
        this.resetButton = resetButton;
        this.saltHeader = saltHeader;
        this.saltValue = saltValue;
        this.saveButton = saveButton;
        this.scrollView1 = scrollView1;
        this.totalsLayout = totalsLayout;
        this.uglevodData = uglevodData;
        this.uglevodHint = uglevodHint;
    }

    /**
     * Returns the same LinearLayout that bind received, not a copy or a wrapper around it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument form with no parent and no attaching. The root therefore
     * gets no layout parameters from a parent, and the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static FragmentRecipeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRecipeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing attachToRoot false makes the inflater return the layout's own root rather than
        // the parent, which bind needs. A non-null parent still supplies layout parameters to that
        // root.
        View root = inflater.inflate(R.layout.fragment_recipe, parent, false);
        // The root is added to the parent by hand after inflation, so the binding is built from
        // the same root view whether or not it is attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout missing any required id fails in bind, so inflate either returns a complete
        // binding or throws.
        return bind(root);
    }

    @NonNull
    public static FragmentRecipeBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // Every null check breaks out of this labeled block to the throw below, skipping the
        // return, while id still holds the id of the lookup that failed. For example, if
        // calorieHint is absent, the first three lookups succeed, id is R.id.calorieHint, and no
        // later view is checked.
        missingId: {
            id = R.id.addProductButton;
            // findChildViewById searches below rootView rather than matching rootView itself, so
            // each of these ids must belong to a descendant of the root.
            ImageButton addProductButton = ViewBindings.findChildViewById(rootView, id);
            if (addProductButton == null) {
                break missingId;
            }

            id = R.id.buttonLayout;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.calorieData;
            TextView calorieData = ViewBindings.findChildViewById(rootView, id);
            if (calorieData == null) {
                break missingId;
            }

            id = R.id.calorieHint;
            TextView calorieHint = ViewBindings.findChildViewById(rootView, id);
            if (calorieHint == null) {
                break missingId;
            }

            id = R.id.commentButton;
            ImageButton commentButton = ViewBindings.findChildViewById(rootView, id);
            if (commentButton == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.fatData;
            TextView fatData = ViewBindings.findChildViewById(rootView, id);
            if (fatData == null) {
                break missingId;
            }

            id = R.id.fatHint;
            TextView fatHint = ViewBindings.findChildViewById(rootView, id);
            if (fatHint == null) {
                break missingId;
            }

            id = R.id.fiberHeader;
            TextView fiberHeader = ViewBindings.findChildViewById(rootView, id);
            if (fiberHeader == null) {
                break missingId;
            }

            id = R.id.fiberSalt;
            LinearLayout fiberSalt = ViewBindings.findChildViewById(rootView, id);
            if (fiberSalt == null) {
                break missingId;
            }

            id = R.id.fiberValue;
            TextView fiberValue = ViewBindings.findChildViewById(rootView, id);
            if (fiberValue == null) {
                break missingId;
            }

            id = R.id.na100g;
            TextView na100g = ViewBindings.findChildViewById(rootView, id);
            if (na100g == null) {
                break missingId;
            }

            id = R.id.productList;
            LinearLayout productList = ViewBindings.findChildViewById(rootView, id);
            if (productList == null) {
                break missingId;
            }

            id = R.id.productName;
            EditText productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = R.id.proteinData;
            TextView proteinData = ViewBindings.findChildViewById(rootView, id);
            if (proteinData == null) {
                break missingId;
            }

            id = R.id.proteinHint;
            TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
            if (proteinHint == null) {
                break missingId;
            }

            id = R.id.resetButton;
            ImageButton resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.saltHeader;
            TextView saltHeader = ViewBindings.findChildViewById(rootView, id);
            if (saltHeader == null) {
                break missingId;
            }

            id = R.id.saltValue;
            TextView saltValue = ViewBindings.findChildViewById(rootView, id);
            if (saltValue == null) {
                break missingId;
            }

            id = R.id.saveButton;
            ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.totalsLayout;
            LinearLayout totalsLayout = ViewBindings.findChildViewById(rootView, id);
            if (totalsLayout == null) {
                break missingId;
            }

            id = R.id.uglevodData;
            TextView uglevodData = ViewBindings.findChildViewById(rootView, id);
            if (uglevodData == null) {
                break missingId;
            }

            id = R.id.uglevodHint;
            TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
            if (uglevodHint == null) {
                break missingId;
            }

            // The cast assumes that the root is a LinearLayout. None of the lookups above checks
            // the root's type.
            return new FragmentRecipeBinding((LinearLayout) rootView, addProductButton, buttonLayout, calorieData,
                    calorieHint, commentButton, divider, fatData, fatHint, fiberHeader, fiberSalt, fiberValue, na100g,
                    productList, productName, proteinData, proteinHint, resetButton, saltHeader, saltValue, saveButton,
                    scrollView1, totalsLayout, uglevodData, uglevodHint);
        }
        // The name has the form package:type/entry, for example
        // com.obvolix.caloriecount:id/saveButton when the save button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The message names only the first missing view in lookup order. Any later missing ids go
        // unreported until the earlier one is present.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
