/*
 * Binds a layout with a RelativeLayout root to typed fields: a header LinearLayout, two plain
 * Views, and a nested NavBarBinding for the child with the toolbar id. inflate creates the tree
 * and passes the root to bind. bind checks the four child ids in a fixed order and hands the
 * toolbar's view to NavBarBinding.bind, which wraps it in its own binding. The constructor runs
 * only after every lookup succeeds. The first failed lookup ends in a NullPointerException that
 * names the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class RelativeLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final View divider;

    @NonNull
    public final View shadow;

    /**
     * This field holds a nested binding, not a view. bind finds the child with the toolbar id and
     * wraps it with NavBarBinding.bind, so its inner views are reached through this object.
     */
    @NonNull
    public final NavBarBinding toolbar;

    private RelativeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
            @NonNull LinearLayout header, @NonNull View divider, @NonNull View shadow,
            @NonNull NavBarBinding toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.header = header;
        this.divider = divider;
        this.shadow = shadow;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.a, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeLayoutBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view; its id is reported below.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException before any id is checked. The same object is later stored as both
            // container and rootView.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.B6;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.E7;
            // The lookup is typed as plain View, so a view of any class with this id is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.Gb;
            View shadow = ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.oc;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // This runs only after the null check, so NavBarBinding.bind always receives a found
            // view. Any exception it throws passes straight out of this method, and no binding is
            // built.
            NavBarBinding binding_toolbar = NavBarBinding.bind(toolbar);

            return new RelativeLayoutBinding((RelativeLayout) rootView, container, header, divider,
                    shadow, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
