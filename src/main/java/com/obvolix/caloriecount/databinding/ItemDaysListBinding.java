/*
 * Wraps one inflated days-list item layout and exposes each of its named views as a typed final
 * field, so callers read and set them without repeated lookups. Control runs from either inflate
 * overload into bind, which resolves every required view against the root and passes them all to
 * the private constructor; bind can also be called directly on a view inflated elsewhere. Because
 * the constructor is private, an instance exists only after every lookup has succeeded, so no
 * field is ever null. The root must be a RelativeLayout, and getRoot and the background field
 * return that same root object.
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

/**
 * Implements ViewBinding, whose getRoot contract returns the outermost view of the bound layout.
 */
public final class ItemDaysListBinding implements ViewBinding {
  /**
   * Held as the concrete RelativeLayout type so getRoot can narrow the interface's View return
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout DateLayout;

  @NonNull
  public final TextView DateText;

  @NonNull
  public final View Divider;

  @NonNull
  public final TextView NormaData;

  @NonNull
  public final LinearLayout NormaLayout;

  @NonNull
  public final TextView NormaText;

  @NonNull
  public final TextView OstatokData;

  @NonNull
  public final TextView OstatokText;

  @NonNull
  public final TextView PoluchenoData;

  @NonNull
  public final LinearLayout PoluchenoLayout;

  @NonNull
  public final TextView PoluchenoText;

  @NonNull
  public final TextView PotrachenoData;

  @NonNull
  public final LinearLayout PotrachenoLayout;

  @NonNull
  public final TextView PotrachenoText;

  @NonNull
  public final LinearLayout TotalBGULine;

  @NonNull
  public final TextView TotalFat;

  @NonNull
  public final TextView TotalProtein;

  @NonNull
  public final TextView TotalUglevod;

  @NonNull
  public final TextView TotalWater;

  @NonNull
  public final View View02;

  /**
   * Not a separate child: bind sets this to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final LinearLayout calorieLayout;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout container;

  /**
   * Receives views that bind has already checked for null and stores them without further checks;
   * arguments must follow bind's lookup order, and several share a type, so swapped TextView
   * arguments would still compile.
   */
  private ItemDaysListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout DateLayout,
      @NonNull TextView DateText, @NonNull View Divider, @NonNull TextView NormaData,
      @NonNull LinearLayout NormaLayout, @NonNull TextView NormaText,
      @NonNull TextView OstatokData, @NonNull TextView OstatokText,
      @NonNull TextView PoluchenoData, @NonNull LinearLayout PoluchenoLayout,
      @NonNull TextView PoluchenoText, @NonNull TextView PotrachenoData,
      @NonNull LinearLayout PotrachenoLayout, @NonNull TextView PotrachenoText,
      @NonNull LinearLayout TotalBGULine, @NonNull TextView TotalFat,
      @NonNull TextView TotalProtein, @NonNull TextView TotalUglevod, @NonNull TextView TotalWater,
      @NonNull View View02, @NonNull RelativeLayout background, @NonNull LinearLayout calorieLayout,
      @NonNull TextView comment, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.DateLayout = DateLayout;
    this.DateText = DateText;
    this.Divider = Divider;
    this.NormaData = NormaData;
    this.NormaLayout = NormaLayout;
    this.NormaText = NormaText;
    this.OstatokData = OstatokData;
    this.OstatokText = OstatokText;
    this.PoluchenoData = PoluchenoData;
    this.PoluchenoLayout = PoluchenoLayout;
    this.PoluchenoText = PoluchenoText;
    this.PotrachenoData = PotrachenoData;
    this.PotrachenoLayout = PotrachenoLayout;
    this.PotrachenoText = PotrachenoText;
    this.TotalBGULine = TotalBGULine;
    this.TotalFat = TotalFat;
    this.TotalProtein = TotalProtein;
    this.TotalUglevod = TotalUglevod;
    this.TotalWater = TotalWater;
    this.View02 = View02;
    this.background = background;
    this.calorieLayout = calorieLayout;
    this.comment = comment;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaysListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the layout_
    // attributes on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach; passing
    // parent still lets the inflater build the root's LayoutParams from it. Attaching happens
    // separately below, so the view handed to bind is the item root rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.item_days_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Resolves 23 children by id in a fixed order and stops at the first miss; there is no partial
   * result, so the call either returns a binding with every field set or throws.
   */
  @NonNull
  public static ItemDaysListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // exception code with id still set; the block ends in a return, so break is the only way to
    // reach the code after it.
    missingId: {
      // Each id is stored before its lookup, so after a break id names exactly the view that was
      // missing; e.g. if DateLayout is present but DateText is absent, id holds R.id.DateText when
      // the break runs.
      id = R.id.DateLayout;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null on a miss rather than throwing; the result type comes from the assigned
      // variable, so a view of another class with this id fails with ClassCastException here.
      LinearLayout DateLayout = ViewBindings.findChildViewById(rootView, id);
      if (DateLayout == null) {
        break missingId;
      }

      id = R.id.DateText;
      TextView DateText = ViewBindings.findChildViewById(rootView, id);
      if (DateText == null) {
        break missingId;
      }

      id = R.id.Divider;
      View Divider = ViewBindings.findChildViewById(rootView, id);
      if (Divider == null) {
        break missingId;
      }

      id = R.id.NormaData;
      TextView NormaData = ViewBindings.findChildViewById(rootView, id);
      if (NormaData == null) {
        break missingId;
      }

      id = R.id.NormaLayout;
      LinearLayout NormaLayout = ViewBindings.findChildViewById(rootView, id);
      if (NormaLayout == null) {
        break missingId;
      }

      id = R.id.NormaText;
      TextView NormaText = ViewBindings.findChildViewById(rootView, id);
      if (NormaText == null) {
        break missingId;
      }

      id = R.id.OstatokData;
      TextView OstatokData = ViewBindings.findChildViewById(rootView, id);
      if (OstatokData == null) {
        break missingId;
      }

      id = R.id.OstatokText;
      TextView OstatokText = ViewBindings.findChildViewById(rootView, id);
      if (OstatokText == null) {
        break missingId;
      }

      id = R.id.PoluchenoData;
      TextView PoluchenoData = ViewBindings.findChildViewById(rootView, id);
      if (PoluchenoData == null) {
        break missingId;
      }

      id = R.id.PoluchenoLayout;
      LinearLayout PoluchenoLayout = ViewBindings.findChildViewById(rootView, id);
      if (PoluchenoLayout == null) {
        break missingId;
      }

      id = R.id.PoluchenoText;
      TextView PoluchenoText = ViewBindings.findChildViewById(rootView, id);
      if (PoluchenoText == null) {
        break missingId;
      }

      id = R.id.PotrachenoData;
      TextView PotrachenoData = ViewBindings.findChildViewById(rootView, id);
      if (PotrachenoData == null) {
        break missingId;
      }

      id = R.id.PotrachenoLayout;
      LinearLayout PotrachenoLayout = ViewBindings.findChildViewById(rootView, id);
      if (PotrachenoLayout == null) {
        break missingId;
      }

      id = R.id.PotrachenoText;
      TextView PotrachenoText = ViewBindings.findChildViewById(rootView, id);
      if (PotrachenoText == null) {
        break missingId;
      }

      id = R.id.TotalBGULine;
      LinearLayout TotalBGULine = ViewBindings.findChildViewById(rootView, id);
      if (TotalBGULine == null) {
        break missingId;
      }

      id = R.id.TotalFat;
      TextView TotalFat = ViewBindings.findChildViewById(rootView, id);
      if (TotalFat == null) {
        break missingId;
      }

      id = R.id.TotalProtein;
      TextView TotalProtein = ViewBindings.findChildViewById(rootView, id);
      if (TotalProtein == null) {
        break missingId;
      }

      id = R.id.TotalUglevod;
      TextView TotalUglevod = ViewBindings.findChildViewById(rootView, id);
      if (TotalUglevod == null) {
        break missingId;
      }

      id = R.id.TotalWater;
      TextView TotalWater = ViewBindings.findChildViewById(rootView, id);
      if (TotalWater == null) {
        break missingId;
      }

      id = R.id.View02;
      View View02 = ViewBindings.findChildViewById(rootView, id);
      if (View02 == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup, so this step leaves id unchanged and
      // cannot reach the missing-view path; a root that is not a RelativeLayout fails here with
      // ClassCastException instead.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.calorieLayout;
      LinearLayout calorieLayout = ViewBindings.findChildViewById(rootView, id);
      if (calorieLayout == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null.
      return new ItemDaysListBinding((RelativeLayout) rootView, DateLayout, DateText, Divider,
          NormaData, NormaLayout, NormaText, OstatokData, OstatokText, PoluchenoData,
          PoluchenoLayout, PoluchenoText, PotrachenoData, PotrachenoLayout, PotrachenoText,
          TotalBGULine, TotalFat, TotalProtein, TotalUglevod, TotalWater, View02, background,
          calorieLayout, comment, container);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, e.g. ending in
    // id/DateText for the case above, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers must catch that type to
    // handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
