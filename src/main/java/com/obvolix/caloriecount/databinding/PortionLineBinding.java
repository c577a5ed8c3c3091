/*
 * Binds the portion_line layout to nine final fields: the RelativeLayout root itself as
 * portionLine, the ColoredImageButton fields plus and minus, the LinearLayout fields menu and
 * menuBackground, and four TextViews. inflate creates the view detached, attaches it on request
 * and hands it to bind. bind looks up the eight children by id in name order and either constructs
 * the binding or throws NullPointerException naming the first id it could not find.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class PortionLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named exactly as its id, capitals included; uppercase sorts first, so bind checks it before
   * the lowercase ids.
   */
  @NonNull
  public final TextView ProductID;

  @NonNull
  public final TextView count;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final ColoredImageButton minus;

  @NonNull
  public final ColoredImageButton plus;

  /**
   * Same object as rootView: bind casts the root rather than finding a child, so this field exists
   * whenever the cast succeeds.
   */
  @NonNull
  public final RelativeLayout portionLine;

  @NonNull
  public final TextView portionName;

  @NonNull
  public final TextView portionWeight;

  private PortionLineBinding(@NonNull RelativeLayout rootView, @NonNull TextView ProductID,
      @NonNull TextView count, @NonNull LinearLayout menu, @NonNull LinearLayout menuBackground,
      @NonNull ColoredImageButton minus, @NonNull ColoredImageButton plus,
      @NonNull RelativeLayout portionLine, @NonNull TextView portionName,
      @NonNull TextView portionWeight) {
    this.rootView = rootView;
    this.ProductID = ProductID;
    this.count = count;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.minus = minus;
    this.plus = plus;
    this.portionLine = portionLine;
    this.portionName = portionName;
    this.portionWeight = portionWeight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortionLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortionLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate keeps root as the RelativeLayout bind expects; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.portion_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortionLineBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.ProductID;
      TextView ProductID = ViewBindings.findChildViewById(rootView, id);
      if (ProductID == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.minus;
      ColoredImageButton minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.plus;
      ColoredImageButton plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      // Sits in name order among the lookups; the cast runs before portionName and portionWeight
      // are checked, so a root that is not a RelativeLayout throws ClassCastException even when
      // those ids are also missing.
      RelativeLayout portionLine = (RelativeLayout) rootView;

      id = R.id.portionName;
      TextView portionName = ViewBindings.findChildViewById(rootView, id);
      if (portionName == null) {
        break missingId;
      }

      id = R.id.portionWeight;
      TextView portionWeight = ViewBindings.findChildViewById(rootView, id);
      if (portionWeight == null) {
        break missingId;
      }

      return new PortionLineBinding((RelativeLayout) rootView, ProductID, count, menu, menuBackground,
          minus, plus, portionLine, portionName, portionWeight);
    }
    // With minus and plus both absent, id still holds minus at the break, so the message names
    // minus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
