/*
 * Binds the measurement_item layout, whose root is a RelativeLayout, to a holder of three
 * TextViews: ItemData, ItemID and ItemName. The root appears both through getRoot and as
 * MeasurementItem. bind looks up the three TextViews in that order among the root's descendants
 * and throws NullPointerException with the resource name of the first missing one. inflate
 * inflates the layout and passes the result to bind.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class MeasurementItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView ItemData;

    public final TextView ItemID;

    public final TextView ItemName;

    /**
     * The same object as rootView, so getRoot and this field are interchangeable.
     */
    public final RelativeLayout MeasurementItem;

    private MeasurementItemBinding(RelativeLayout rootView, TextView ItemData, TextView ItemID,
            TextView ItemName, RelativeLayout MeasurementItem) {
        this.rootView = rootView;
        this.ItemData = ItemData;
        this.ItemID = ItemID;
        this.ItemName = ItemName;
        this.MeasurementItem = MeasurementItem;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached and adds to parent only when attachToParent is true, which then needs a
     * non-null parent.
     */
    @NonNull
    public static MeasurementItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.measurement_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MeasurementItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ItemData;
            TextView ItemData = ViewBindings.findChildViewById(rootView, id);
            if (ItemData == null) {
                break missingId;
            }

            id = R.id.ItemID;
            TextView ItemID = ViewBindings.findChildViewById(rootView, id);
            if (ItemID == null) {
                break missingId;
            }

            id = R.id.ItemName;
            TextView ItemName = ViewBindings.findChildViewById(rootView, id);
            if (ItemName == null) {
                break missingId;
            }

            // The root is used directly because the child lookup skips it. For a root that is not
            // a RelativeLayout, this cast throws ClassCastException, but only after the three
            // TextViews were found.
            RelativeLayout MeasurementItem = (RelativeLayout) rootView;

            return new MeasurementItemBinding((RelativeLayout) rootView, ItemData, ItemID, ItemName,
                    MeasurementItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
