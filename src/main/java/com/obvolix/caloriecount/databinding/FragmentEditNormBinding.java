/*
 * Binds the views of the fragment_edit_norm layout to typed, non-null fields: text and row views
 * plus a ColorSampleView, two ColoredImageButton instances and a CheckBox. Both inflate methods
 * inflate that layout with attachToRoot false, optionally add it to the given parent, and pass the
 * root to bind; bind can also be called directly on a root inflated elsewhere. bind looks up each
 * child by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find, so an instance exists only when all of them are present. The root must be a RelativeLayout
 * and is stored both as rootView and as fragmentContainer.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentEditNormBinding implements ViewBinding {
    /**
     * Returned by getRoot, and the same object as fragmentContainer.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView calorieHint;

    @NonNull
    public final LinearLayout calorieNormLine;

    @NonNull
    public final TextView calorieValue;

    /**
     * Declared with the app's ColorSampleView type, so bind succeeds only if the layout places
     * that class under this id.
     */
    @NonNull
    public final ColorSampleView colorSample;

    /**
     * Declared as the app's ColoredImageButton, as is resetColor; a view of any other class under
     * either id makes bind throw ClassCastException at the lookup, not the missing-view error.
     */
    @NonNull
    public final ColoredImageButton confirmButton;

    @NonNull
    public final TextView fatHint;

    @NonNull
    public final LinearLayout fatNormLine;

    @NonNull
    public final TextView fatValue;

    /**
     * Filled in bind by casting the root, never by id lookup, so it always equals rootView.
     */
    @NonNull
    public final RelativeLayout fragmentContainer;

    @NonNull
    public final TextView interfaceColorHint;

    @NonNull
    public final LinearLayout interfaceColorLine;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final TextView nameHint;

    @NonNull
    public final LinearLayout nameLine;

    @NonNull
    public final TextView nameValue;

    @NonNull
    public final TextView proteinHint;

    @NonNull
    public final LinearLayout proteinNormLine;

    @NonNull
    public final TextView proteinValue;

    @NonNull
    public final ColoredImageButton resetColor;

    @NonNull
    public final TextView uglevodHint;

    @NonNull
    public final LinearLayout uglevodNormLine;

    @NonNull
    public final TextView uglevodValue;

    /**
     * A CheckBox, so a plain view under this id fails bind with ClassCastException.
     */
    @NonNull
    public final CheckBox useInterfaceColor;

    /**
     * Private, so only bind creates instances, and only after every lookup has returned non-null.
     * The parameters are positional and many share the TextView or LinearLayout type, so a swapped
     * argument here or in bind's call compiles but binds the wrong view; keep both orders
     * matching.
     */
    private FragmentEditNormBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView calorieHint, @NonNull LinearLayout calorieNormLine,
            @NonNull TextView calorieValue, @NonNull ColorSampleView colorSample,
            @NonNull ColoredImageButton confirmButton, @NonNull TextView fatHint,
            @NonNull LinearLayout fatNormLine, @NonNull TextView fatValue,
            @NonNull RelativeLayout fragmentContainer, @NonNull TextView interfaceColorHint,
            @NonNull LinearLayout interfaceColorLine, @NonNull LinearLayout listLayout,
            @NonNull TextView nameHint, @NonNull LinearLayout nameLine,
            @NonNull TextView nameValue, @NonNull TextView proteinHint,
            @NonNull LinearLayout proteinNormLine, @NonNull TextView proteinValue,
            @NonNull ColoredImageButton resetColor, @NonNull TextView uglevodHint,
            @NonNull LinearLayout uglevodNormLine, @NonNull TextView uglevodValue,
            @NonNull CheckBox useInterfaceColor) {
        this.rootView = rootView;
        this.calorieHint = calorieHint;
        this.calorieNormLine = calorieNormLine;
        this.calorieValue = calorieValue;
        this.colorSample = colorSample;
        this.confirmButton = confirmButton;
        this.fatHint = fatHint;
        this.fatNormLine = fatNormLine;
        this.fatValue = fatValue;
        this.fragmentContainer = fragmentContainer;
        this.interfaceColorHint = interfaceColorHint;
        this.interfaceColorLine = interfaceColorLine;
        this.listLayout = listLayout;
        this.nameHint = nameHint;
        this.nameLine = nameLine;
        this.nameValue = nameValue;
        this.proteinHint = proteinHint;
        this.proteinNormLine = proteinNormLine;
        this.proteinValue = proteinValue;
        this.resetColor = resetColor;
        this.uglevodHint = uglevodHint;
        this.uglevodNormLine = uglevodNormLine;
        this.uglevodValue = uglevodValue;
        this.useInterfaceColor = useInterfaceColor;
    }

    /**
     * Narrows the return type to RelativeLayout, so callers need no cast to use it as one.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. The root's layout_ attributes therefore get no
     * LayoutParams until the caller adds the view to a parent.
     */
    @NonNull
    public static FragmentEditNormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditNormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the layout root is returned rather than parent; parent
        // is still passed so the inflater can build LayoutParams for its type.
        View root = inflater.inflate(R.layout.fragment_edit_norm, parent, false);
        // parent must be non-null whenever attachToParent is true; the one-argument inflate always
        // passes false.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a missing view throws even though root is already
        // inside parent.
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout inflated from this layout. findChildViewById searches only
     * the children of rootView, which is why the root is taken by cast below rather than looked
     * up.
     */
    @NonNull
    public static FragmentEditNormBinding bind(@NonNull View rootView) {
        // The first missing view leaves the block with its id kept for the error message.
        int id;
        // Each step assigns id before its lookup, so a null result breaks out with id naming that
        // view; if all lookups succeed, the block returns and the throw below is never reached.
        // Lookups follow field order: if both fatHint and nameHint are absent, only fatHint is
        // reported.
        missingId: {
            id = R.id.calorieHint;
            TextView calorieHint = ViewBindings.findChildViewById(rootView, id);
            if (calorieHint == null) {
                break missingId;
            }

            id = R.id.calorieNormLine;
            LinearLayout calorieNormLine = ViewBindings.findChildViewById(rootView, id);
            if (calorieNormLine == null) {
                break missingId;
            }

            id = R.id.calorieValue;
            TextView calorieValue = ViewBindings.findChildViewById(rootView, id);
            if (calorieValue == null) {
                break missingId;
            }

            id = R.id.colorSample;
            ColorSampleView colorSample = ViewBindings.findChildViewById(rootView, id);
            if (colorSample == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            // The type is inferred from the variable, so a view of another class here throws
            // ClassCastException instead of the missing-view error; the same holds for every
            // lookup.
            ColoredImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.fatHint;
            TextView fatHint = ViewBindings.findChildViewById(rootView, id);
            if (fatHint == null) {
                break missingId;
            }

            id = R.id.fatNormLine;
            LinearLayout fatNormLine = ViewBindings.findChildViewById(rootView, id);
            if (fatNormLine == null) {
                break missingId;
            }

            id = R.id.fatValue;
            TextView fatValue = ViewBindings.findChildViewById(rootView, id);
            if (fatValue == null) {
                break missingId;
            }

            // The cast sits after the first eight lookups, so a root of the wrong type throws
            // ClassCastException only once those have succeeded; an earlier missing view throws
            // the NullPointerException first.
            RelativeLayout fragmentContainer = (RelativeLayout) rootView;

            id = R.id.interfaceColorHint;
            TextView interfaceColorHint = ViewBindings.findChildViewById(rootView, id);
            if (interfaceColorHint == null) {
                break missingId;
            }

            id = R.id.interfaceColorLine;
            LinearLayout interfaceColorLine = ViewBindings.findChildViewById(rootView, id);
            if (interfaceColorLine == null) {
                break missingId;
            }

            id = R.id.listLayout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = R.id.nameHint;
            TextView nameHint = ViewBindings.findChildViewById(rootView, id);
            if (nameHint == null) {
                break missingId;
            }

            id = R.id.nameLine;
            LinearLayout nameLine = ViewBindings.findChildViewById(rootView, id);
            if (nameLine == null) {
                break missingId;
            }

            id = R.id.nameValue;
            TextView nameValue = ViewBindings.findChildViewById(rootView, id);
            if (nameValue == null) {
                break missingId;
            }

            id = R.id.proteinHint;
            TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
            if (proteinHint == null) {
                break missingId;
            }

            id = R.id.proteinNormLine;
            LinearLayout proteinNormLine = ViewBindings.findChildViewById(rootView, id);
            if (proteinNormLine == null) {
                break missingId;
            }

            id = R.id.proteinValue;
            TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
            if (proteinValue == null) {
                break missingId;
            }

            id = R.id.resetColor;
            ColoredImageButton resetColor = ViewBindings.findChildViewById(rootView, id);
            if (resetColor == null) {
                break missingId;
            }

            id = R.id.uglevodHint;
            TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
            if (uglevodHint == null) {
                break missingId;
            }

            id = R.id.uglevodNormLine;
            LinearLayout uglevodNormLine = ViewBindings.findChildViewById(rootView, id);
            if (uglevodNormLine == null) {
                break missingId;
            }

            id = R.id.uglevodValue;
            TextView uglevodValue = ViewBindings.findChildViewById(rootView, id);
            if (uglevodValue == null) {
                break missingId;
            }

            // Last lookup: after it passes, every local holds a non-null view.
            id = R.id.useInterfaceColor;
            CheckBox useInterfaceColor = ViewBindings.findChildViewById(rootView, id);
            if (useInterfaceColor == null) {
                break missingId;
            }

            // Casting rootView again cannot fail here, because the same object already passed the
            // cast into fragmentContainer.
            return new FragmentEditNormBinding((RelativeLayout) rootView, calorieHint,
                    calorieNormLine, calorieValue, colorSample, confirmButton, fatHint, fatNormLine,
                    fatValue, fragmentContainer, interfaceColorHint, interfaceColorLine, listLayout,
                    nameHint, nameLine, nameValue, proteinHint, proteinNormLine, proteinValue,
                    resetColor, uglevodHint, uglevodNormLine, uglevodValue, useInterfaceColor);
        }
        // Reached only through a break. getResourceName gives the package:type/entry form, so a
        // missing nameHint yields a name ending in id/nameHint; this local and the block label
        // share a name without clashing, because Java keeps labels separate.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need no catch, and a layout missing a required view fails at bind
        // time instead of on first use of the field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
