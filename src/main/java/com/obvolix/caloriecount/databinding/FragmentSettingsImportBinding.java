/*
 * Binds the import settings layout to typed references. inflate creates the layout root from its
 * resource and hands it to bind, which finds four descendant views by id. bind passes them and the
 * root to the private constructor. If any lookup returns null, bind throws and names that id, so
 * no partly filled binding is ever created.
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

public final class FragmentSettingsImportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Shares its name and id constant with a field of the eatings settings binding. Each class
     * looks the id up only within its own layout, so the two fields refer to different views.
     */
    @NonNull
    public final TextView SettingsEatingHeader;

    @NonNull
    public final LinearLayout editPath;

    @NonNull
    public final TextView importPath;

    @NonNull
    public final TextView importPathHint;

    private FragmentSettingsImportBinding(@NonNull LinearLayout rootView, @NonNull TextView SettingsEatingHeader,
            @NonNull LinearLayout editPath, @NonNull TextView importPath, @NonNull TextView importPathHint) {
        this.rootView = rootView;
        this.SettingsEatingHeader = SettingsEatingHeader;
        this.editPath = editPath;
        this.importPath = importPath;
        this.importPathHint = importPathHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsImportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the inflated root instead of parent, so
        // bind receives the layout's own top view.
        View root = inflater.inflate(R.layout.fragment_settings_import, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsImportBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // Lookups run in field order and stop at the first null, and id then still holds that id.
        // For example, id is R.id.editPath when the header exists but editPath does not.
        missingId: {
            id = R.id.SettingsEatingHeader;
            TextView SettingsEatingHeader = ViewBindings.findChildViewById(rootView, id);
            if (SettingsEatingHeader == null) {
                break missingId;
            }

            id = R.id.editPath;
            LinearLayout editPath = ViewBindings.findChildViewById(rootView, id);
            if (editPath == null) {
                break missingId;
            }

            id = R.id.importPath;
            TextView importPath = ViewBindings.findChildViewById(rootView, id);
            if (importPath == null) {
                break missingId;
            }

            id = R.id.importPathHint;
            TextView importPathHint = ViewBindings.findChildViewById(rootView, id);
            if (importPathHint == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root. The lookups above never check the root's type.
            return new FragmentSettingsImportBinding((LinearLayout) rootView, SettingsEatingHeader, editPath,
                    importPath, importPathHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
