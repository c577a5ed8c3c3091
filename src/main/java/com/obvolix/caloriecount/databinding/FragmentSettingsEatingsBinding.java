/*
 * Binds the eatings settings layout to typed fields, and its root is itself one of the bound
 * views. inflate builds the root and hands it to bind. bind looks up the add button, the header
 * and the list among the root's descendants and throws with the first missing id. If all three are
 * found, it passes them and the root to the private constructor.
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

public final class FragmentSettingsEatingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ColoredImageButton AddEatingButton;

    @NonNull
    public final TextView SettingsEatingHeader;

    /**
     * Refers to the same object as rootView, since bind assigns both from the one root view.
     */
    @NonNull
    public final LinearLayout SettingsEatings;

    @NonNull
    public final LinearLayout list;

    private FragmentSettingsEatingsBinding(@NonNull LinearLayout rootView,
            @NonNull ColoredImageButton AddEatingButton, @NonNull TextView SettingsEatingHeader,
            @NonNull LinearLayout SettingsEatings, @NonNull LinearLayout list) {
        this.rootView = rootView;
        this.AddEatingButton = AddEatingButton;
        this.SettingsEatingHeader = SettingsEatingHeader;
        this.SettingsEatings = SettingsEatings;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsEatingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsEatingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns this layout's root, which bind needs. Any
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_settings_eatings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsEatingsBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // A failed lookup breaks out to the throw with id set to that lookup. If list is absent,
        // for example, id is R.id.list and the message names it.
        missingId: {
            id = R.id.AddEatingButton;
            ColoredImageButton AddEatingButton = ViewBindings.findChildViewById(rootView, id);
            if (AddEatingButton == null) {
                break missingId;
            }

            id = R.id.SettingsEatingHeader;
            TextView SettingsEatingHeader = ViewBindings.findChildViewById(rootView, id);
            if (SettingsEatingHeader == null) {
                break missingId;
            }

            // Taken from the root instead of being looked up, because findChildViewById searches
            // only below the root. A root that is not a LinearLayout fails this cast with a
            // ClassCastException.
            LinearLayout SettingsEatings = (LinearLayout) rootView;

            id = R.id.list;
            LinearLayout list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new FragmentSettingsEatingsBinding((LinearLayout) rootView, AddEatingButton, SettingsEatingHeader,
                    SettingsEatings, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
