/*
 * Binds the fragment_eating_list layout, a RelativeLayout root holding a ListView, to typed
 * fields. Both inflate methods pass the inflated root to bind, which checks the single required
 * child.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class FragmentEatingListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout background;

    @NonNull
    public final ListView list;

    private FragmentEatingListBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout background, @NonNull ListView list) {
        this.rootView = rootView;
        this.background = background;
        this.list = list;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEatingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEatingListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the layout root, not parent, comes back; attaching is
        // done by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_eating_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEatingListBinding bind(@NonNull View rootView) {
        // The root itself becomes background, so background and rootView are the same object. A
        // root that is not a RelativeLayout throws ClassCastException before the list lookup runs.
        RelativeLayout background = (RelativeLayout) rootView;

        int id = R.id.list;
        ListView list = ViewBindings.findChildViewById(rootView, id);
        // With only one lookup, no labeled block is needed: the missing-view error naming list is
        // thrown directly here.
        if (list == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new FragmentEatingListBinding((RelativeLayout) rootView, background, list);
    }
}
