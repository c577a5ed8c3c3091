/*
 * Gives typed, non-null access to the views of the content layout. bind looks up each required
 * child by ID beneath a given root, reuses the root itself as contentLayout, and hands the
 * main_layout subtree to NavBarBinding.bind. The inflate overloads build the hierarchy and then go
 * through bind. The first missing ID stops construction with a NullPointerException that names it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/**
 * Binding для {@code R.layout.content}.
 */
public final class ContentBinding implements ViewBinding {
    /**
     * The same object as contentLayout, because bind passes the root for both.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout topLayout;
    public final RelativeLayout contentLayout;
    public final RelativeLayout bottomLayout;
    public final View divider;
    public final RelativeLayout footerLayout;
    public final View separator;
    /**
     * Built by passing the view with ID main_layout to NavBarBinding.bind, so the views inside
     * that subtree are reached through this nested binding.
     */
    public final NavBarBinding includedBinding;

    private ContentBinding(RelativeLayout rootView,
                            RelativeLayout topLayout,
                            RelativeLayout contentLayout,
                            RelativeLayout bottomLayout,
                            View divider,
                            RelativeLayout footerLayout,
                            View separator,
                            NavBarBinding includedBinding) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.divider = divider;
        this.footerLayout = footerLayout;
        this.separator = separator;
        this.includedBinding = includedBinding;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent, when given, only supplies layout params here, and attaching is done by
        // addView below. attachToParent true therefore needs a non-null parent.
        View view = inflater.inflate(R.layout.content, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ContentBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, so after a failed lookup it still holds the ID
        // that was not found. For example, with no divider child the message names the divider
        // resource.
        int id = R.id.top_layout;
        // The generic result of findChildViewById is cast at this assignment. A layout element of
        // another class fails with ClassCastException rather than returning null.
        RelativeLayout topLayout = ViewBindings.findChildViewById(view, id);
        if (topLayout != null) {
            // the root view itself serves as contentLayout
            RelativeLayout contentLayout = (RelativeLayout) view;
            // The cast just above is needed because findChildViewById searches only beneath the
            // root and never returns the root itself. It throws ClassCastException if the root is
            // not a RelativeLayout.
            id = R.id.bottom_layout;
            RelativeLayout bottomLayout = ViewBindings.findChildViewById(view, id);
            if (bottomLayout != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(view, id);
                if (divider != null) {
                    id = R.id.footer_layout;
                    RelativeLayout footerLayout = ViewBindings.findChildViewById(view, id);
                    if (footerLayout != null) {
                        id = R.id.separator;
                        View separator = ViewBindings.findChildViewById(view, id);
                        if (separator != null) {
                            id = R.id.main_layout;
                            View includedRoot = ViewBindings.findChildViewById(view, id);
                            if (includedRoot != null) {
                                NavBarBinding includedBinding = NavBarBinding.bind(includedRoot);
                                return new ContentBinding(contentLayout,
                                        topLayout,
                                        contentLayout,
                                        bottomLayout,
                                        divider,
                                        footerLayout,
                                        separator,
                                        includedBinding);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName expands the int ID into its
        // package:id/name form for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
