/*
 * Binds the summary layout. bind looks up eight required children by ID beneath the given root,
 * and only when all are present does it cast the root to LinearLayout and build the binding.
 * inflate creates the view first and then calls bind. The first missing ID stops the search and is
 * named in the thrown NullPointerException.
 */
package app.databinding;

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

/**
 * Binding для {@code R.layout.summary}.
 */
public final class SummaryBinding implements ViewBinding {
    /**
     * Unlike the other fields, this one is private and exposed only through getRoot.
     */
    private final LinearLayout rootView;

    /**
     * titleText is bound to R.id.title and subtitleText to R.id.subtitle. The remaining text
     * fields likewise map to value, label, unit, note and hint.
     */
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * A LinearLayout found beneath the root. It is distinct from rootView, because a child lookup
     * never returns the root itself.
     */
    public final LinearLayout row;
    public final TextView valueText;
    public final TextView labelText;
    public final TextView unitText;
    public final TextView noteText;
    public final TextView hintText;

    private SummaryBinding(LinearLayout rootView,
                            TextView titleText,
                            TextView subtitleText,
                            LinearLayout row,
                            TextView valueText,
                            TextView labelText,
                            TextView unitText,
                            TextView noteText,
                            TextView hintText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.row = row;
        this.valueText = valueText;
        this.labelText = labelText;
        this.unitText = unitText;
        this.noteText = noteText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No single-argument overload exists here, so pass null and false to inflate without a parent.
     * With attachToParent true the parent must be non-null, since addView is called on it.
     */
    @NonNull
    public static SummaryBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot stays false so the parent only provides layout params. Attaching, when
        // wanted, happens in the next step.
        View view = inflater.inflate(R.layout.summary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SummaryBinding bind(@NonNull View view) {
        // id always holds the ID of the latest lookup, so after a null result the code below
        // reports exactly that one. For example, with no unit child the message names the unit
        // resource.
        int id = R.id.title;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                id = R.id.row;
                LinearLayout row = ViewBindings.findChildViewById(view, id);
                if (row != null) {
                    id = R.id.value;
                    // Views are searched among the root's descendants at any depth, so value need
                    // not be a child of row for this lookup to succeed.
                    TextView valueText = ViewBindings.findChildViewById(view, id);
                    if (valueText != null) {
                        id = R.id.label;
                        TextView labelText = ViewBindings.findChildViewById(view, id);
                        if (labelText != null) {
                            id = R.id.unit;
                            TextView unitText = ViewBindings.findChildViewById(view, id);
                            if (unitText != null) {
                                id = R.id.note;
                                TextView noteText = ViewBindings.findChildViewById(view, id);
                                if (noteText != null) {
                                    id = R.id.hint;
                                    TextView hintText = ViewBindings.findChildViewById(view, id);
                                    if (hintText != null) {
                                        // The root cast happens last, after all eight lookups. A
                                        // root that is not a LinearLayout throws
                                        // ClassCastException here rather than the missing-ID
                                        // exception.
                                        return new SummaryBinding((LinearLayout) view,
                                                titleText,
                                                subtitleText,
                                                row,
                                                valueText,
                                                labelText,
                                                unitText,
                                                noteText,
                                                hintText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID into its package:id/name string for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
