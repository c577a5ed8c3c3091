/*
 * Binds the measurement_fragment layout to a holder with an add button of the app's
 * ColoredImageButton class, a header TextView and a list LinearLayout, all below a LinearLayout
 * root. The root is exposed twice, through getRoot and as VerticalLinearLayout. inflate builds the
 * view and hands it to bind, which throws NullPointerException naming the first of add, header or
 * list it cannot find.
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
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class MeasurementFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The same object as the root returned by getRoot, not a separate child.
     */
    public final LinearLayout VerticalLinearLayout;

    public final ColoredImageButton add;

    public final TextView header;

    public final LinearLayout list;

    private MeasurementFragmentBinding(LinearLayout rootView, LinearLayout VerticalLinearLayout,
            ColoredImageButton add, TextView header, LinearLayout list) {
        this.rootView = rootView;
        this.VerticalLinearLayout = VerticalLinearLayout;
        this.add = add;
        this.header = header;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeasurementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because attaching is done with
     * parent.addView after unattached inflation.
     */
    @NonNull
    public static MeasurementFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.measurement_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MeasurementFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Taken from the root directly because findChildViewById does not match the root. The
            // cast comes first, so a root that is not a LinearLayout throws ClassCastException
            // before any ID is checked.
            LinearLayout VerticalLinearLayout = (LinearLayout) rootView;

            id = R.id.add;
            ColoredImageButton add = ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new MeasurementFragmentBinding((LinearLayout) rootView, VerticalLinearLayout, add, header, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
