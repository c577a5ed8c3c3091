/*
 * Gives typed access to the views of the widget_two layout, with the same seven child views under
 * the same names as the widget_one holder. inflate builds the tree and forwards it to bind, which
 * resolves each id under the root and calls the private constructor only after all of them were
 * found. If one is absent, no object is made and a NullPointerException naming that id is thrown.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class WidgetTwoBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it must be a FrameLayout because bind casts the root to that type,
   * and any other root type fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView deficitData;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView poluchenoData;

  @NonNull
  public final LinearLayout poluchenoLayout;

  @NonNull
  public final TextView potrachenoData;

  @NonNull
  public final LinearLayout widgetContainer;

  /**
   * Only reachable from bind, which guarantees the non-null contract of each parameter.
   */
  private WidgetTwoBinding(@NonNull FrameLayout rootView, @NonNull TextView date,
      @NonNull TextView deficitData, @NonNull ImageView logo, @NonNull TextView poluchenoData,
      @NonNull LinearLayout poluchenoLayout, @NonNull TextView potrachenoData,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.date = date;
    this.deficitData = deficitData;
    this.logo = logo;
    this.poluchenoData = poluchenoData;
    this.poluchenoLayout = poluchenoLayout;
    this.potrachenoData = potrachenoData;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument version with a null parent and no attaching.
   */
  @NonNull
  public static WidgetTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from adding the view itself; the parent only shapes
    // layout params, and the explicit addView does any attaching.
    View root = inflater.inflate(R.layout.widget_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTwoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Checking stops at the first absent view in this order, leaving its id in id; for example, a
    // missing poluchenoLayout ends the block after four successful lookups.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.deficitData;
      TextView deficitData = ViewBindings.findChildViewById(rootView, id);
      if (deficitData == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.poluchenoData;
      TextView poluchenoData = ViewBindings.findChildViewById(rootView, id);
      if (poluchenoData == null) {
        break missingId;
      }

      id = R.id.poluchenoLayout;
      LinearLayout poluchenoLayout = ViewBindings.findChildViewById(rootView, id);
      if (poluchenoLayout == null) {
        break missingId;
      }

      id = R.id.potrachenoData;
      TextView potrachenoData = ViewBindings.findChildViewById(rootView, id);
      if (potrachenoData == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      return new WidgetTwoBinding((FrameLayout) rootView, date, deficitData, logo, poluchenoData,
          poluchenoLayout, potrachenoData, widgetContainer);
    }
    // Resolves the numeric id to its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
