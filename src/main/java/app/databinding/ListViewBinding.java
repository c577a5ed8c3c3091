/*
 * Holds typed references to the views of one inflated layout: a RelativeLayout root, a ListView,
 * two ColoredImageButtons and a Toolbar. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each child by id and calls the private constructor only when all of
 * them were found, so a returned binding never has an empty field. If a child is absent, bind
 * throws a NullPointerException that names the id and builds no binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ListViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ColoredImageButton addButton;

    @NonNull
    public final ColoredImageButton saveButton;

    @NonNull
    public final Toolbar toolbar;

    private ListViewBinding(@NonNull RelativeLayout rootView, @NonNull ListView list,
            @NonNull RelativeLayout container, @NonNull ColoredImageButton addButton,
            @NonNull ColoredImageButton saveButton, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.list = list;
        this.container = container;
        this.addButton = addButton;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root. With
        // true, the inflater would return the parent instead of the layout root, and bind would
        // search the wrong view.
        View root = inflater.inflate(R.layout.Z, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListViewBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view; its id is reported below.
        int id;
        missingId: {
            id = R.id.O2;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The cast comes after the list lookup. A root that is not a RelativeLayout therefore
            // throws ClassCastException only once the list has been found.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.Pa;
            ColoredImageButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.Ra;
            ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.oc;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ListViewBinding((RelativeLayout) rootView, list, container, addButton,
                    saveButton, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
