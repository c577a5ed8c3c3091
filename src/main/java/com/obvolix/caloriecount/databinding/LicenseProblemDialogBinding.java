/*
 * Binds the license_problem_dialog layout, whose root is a LinearLayout, to a holder with one
 * TextView. inflate builds the view and passes it to bind, which throws NullPointerException
 * naming textView1 if that view is absent.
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

public final class LicenseProblemDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textView1;

    private LicenseProblemDialogBinding(LinearLayout rootView, TextView textView1) {
        this.rootView = rootView;
        this.textView1 = textView1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LicenseProblemDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LicenseProblemDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds to parent afterwards, so attachToParent true with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.license_problem_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LicenseProblemDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            // The root is cast only here, after the lookup, so a root of another ViewGroup class
            // fails with ClassCastException rather than the missing-view error.
            return new LicenseProblemDialogBinding((LinearLayout) rootView, textView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
