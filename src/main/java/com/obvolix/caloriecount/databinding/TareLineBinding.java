/*
 * Binds one tare_line row, a RelativeLayout root with three required TextViews, exposing them as
 * final fields. The inflate methods create the row and pass it to bind, which either returns a
 * complete binding or throws naming the first missing id.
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

public final class TareLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout holder;

  @NonNull
  public final TextView identifier;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView weight;

  private TareLineBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout holder,
      @NonNull TextView identifier, @NonNull TextView name, @NonNull TextView weight) {
    this.rootView = rootView;
    this.holder = holder;
    this.identifier = identifier;
    this.name = name;
    this.weight = weight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TareLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TareLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tare_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TareLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      // The root itself serves as holder, so no lookup is made for it; findChildViewById skips the
      // root and could not find it anyway. A root that is not a RelativeLayout fails here with a
      // ClassCastException before any id is checked.
      RelativeLayout holder = (RelativeLayout) rootView;

      id = R.id.identifier;
      TextView identifier = ViewBindings.findChildViewById(rootView, id);
      if (identifier == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // Root and holder refer to the same RelativeLayout object.
      return new TareLineBinding((RelativeLayout) rootView, holder, identifier, name, weight);
    }
    // Reached only after a break, when id holds the missing view's identifier; its
    // package:type/entry name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
