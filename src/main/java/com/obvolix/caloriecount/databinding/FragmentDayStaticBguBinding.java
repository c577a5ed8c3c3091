/*
 * Binds the views of the fragment_day_static_bgu layout to typed, final fields, so callers reach
 * each widget without doing their own id lookups. A caller can inflate the layout through inflate,
 * which hands the new root to bind. A caller can also pass an already inflated root straight to
 * bind. bind looks up every required id in a fixed order, and wraps each of the three included
 * views in its own binding class; the private constructor only stores what bind found. If any id
 * is absent, bind throws before the constructor runs, so a half-filled binding is never returned.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import app.databinding.ToolbarBinding;
import com.obvolix.caloriecount.view.AlignTextView;
import com.obvolix.caloriecount.view.HiddenHeaderScrollView;

public final class FragmentDayStaticBguBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns it, and fragmentContainer holds the very same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ButtonAddFood;

  @NonNull
  public final ImageButton ButtonAddSport;

  @NonNull
  public final ImageButton ButtonDateTomorrow;

  @NonNull
  public final ImageButton ButtonDateYesterday;

  @NonNull
  public final TextView Comment;

  @NonNull
  public final RelativeLayout DateLayout;

  @NonNull
  public final TextView DateText;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View Divider;

  @NonNull
  public final LinearLayout EatingsList;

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
  public final TextView WaterData;

  @NonNull
  public final LinearLayout WaterLayout;

  @NonNull
  public final TextView WaterText;

  @NonNull
  public final AlignTextView bguFat;

  @NonNull
  public final TextView bguGramTotal;

  @NonNull
  public final AlignTextView bguProtein;

  @NonNull
  public final TextView bguText;

  @NonNull
  public final AlignTextView bguUglevod;

  @NonNull
  public final LinearLayout bottomButtonLayout;

  @NonNull
  public final ImageButton buttonDaysList;

  @NonNull
  public final ImageButton buttonDaysListMirror;

  @NonNull
  public final LinearLayout calorieLine;

  @NonNull
  public final TextView dumb1;

  @NonNull
  public final TextView dumb2;

  @NonNull
  public final TextView dumb3;

  @NonNull
  public final TextView dumb4;

  @NonNull
  public final LinearLayout eatingsContainer;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same instance as
   * rootView and getRoot().
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final RelativeLayout scrollHolder;

  @NonNull
  public final HiddenHeaderScrollView scrollView1;

  @NonNull
  public final TextView toolbarBackground;

  /**
   * Holds a nested binding for the included view found under R.id.toolbarFake, not the view
   * itself; reach that layout's widgets through this binding.
   */
  @NonNull
  public final ToolbarBinding toolbarFake;

  /**
   * Two distinct included views share the TotalBguGBinding type: this one wraps the view under
   * R.id.totalBguDumb, and totalBguStatic wraps the one under R.id.totalBguStatic.
   */
  @NonNull
  public final TotalBguGBinding totalBguDumb;

  @NonNull
  public final TotalBguGBinding totalBguStatic;

  @NonNull
  public final LinearLayout totalNutrientLine;

  /**
   * Private, so instances come only from bind (directly or through inflate), and bind passes a
   * found, non-null object for every argument; the constructor only stores references and performs
   * no lookups.
   */
  private FragmentDayStaticBguBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ButtonAddFood, @NonNull ImageButton ButtonAddSport,
      @NonNull ImageButton ButtonDateTomorrow, @NonNull ImageButton ButtonDateYesterday,
      @NonNull TextView Comment, @NonNull RelativeLayout DateLayout, @NonNull TextView DateText,
      @NonNull View Divider, @NonNull LinearLayout EatingsList, @NonNull TextView NormaData,
      @NonNull LinearLayout NormaLayout, @NonNull TextView NormaText, @NonNull TextView OstatokData,
      @NonNull TextView OstatokText, @NonNull TextView PoluchenoData,
      @NonNull LinearLayout PoluchenoLayout, @NonNull TextView PoluchenoText,
      @NonNull TextView PotrachenoData, @NonNull LinearLayout PotrachenoLayout,
      @NonNull TextView PotrachenoText, @NonNull TextView WaterData,
      @NonNull LinearLayout WaterLayout, @NonNull TextView WaterText, @NonNull AlignTextView bguFat,
      @NonNull TextView bguGramTotal, @NonNull AlignTextView bguProtein,
      @NonNull TextView bguText, @NonNull AlignTextView bguUglevod,
      @NonNull LinearLayout bottomButtonLayout, @NonNull ImageButton buttonDaysList,
      @NonNull ImageButton buttonDaysListMirror, @NonNull LinearLayout calorieLine,
      @NonNull TextView dumb1, @NonNull TextView dumb2, @NonNull TextView dumb3,
      @NonNull TextView dumb4, @NonNull LinearLayout eatingsContainer,
      @NonNull RelativeLayout fragmentContainer, @NonNull RelativeLayout scrollHolder,
      @NonNull HiddenHeaderScrollView scrollView1, @NonNull TextView toolbarBackground,
      @NonNull ToolbarBinding toolbarFake, @NonNull TotalBguGBinding totalBguDumb,
      @NonNull TotalBguGBinding totalBguStatic, @NonNull LinearLayout totalNutrientLine) {
    this.rootView = rootView;
    this.ButtonAddFood = ButtonAddFood;
    this.ButtonAddSport = ButtonAddSport;
    this.ButtonDateTomorrow = ButtonDateTomorrow;
    this.ButtonDateYesterday = ButtonDateYesterday;
    this.Comment = Comment;
    this.DateLayout = DateLayout;
    this.DateText = DateText;
    this.Divider = Divider;
    this.EatingsList = EatingsList;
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
    this.WaterData = WaterData;
    this.WaterLayout = WaterLayout;
    this.WaterText = WaterText;
    this.bguFat = bguFat;
    this.bguGramTotal = bguGramTotal;
    this.bguProtein = bguProtein;
    this.bguText = bguText;
    this.bguUglevod = bguUglevod;
    this.bottomButtonLayout = bottomButtonLayout;
    this.buttonDaysList = buttonDaysList;
    this.buttonDaysListMirror = buttonDaysListMirror;
    this.calorieLine = calorieLine;
    this.dumb1 = dumb1;
    this.dumb2 = dumb2;
    this.dumb3 = dumb3;
    this.dumb4 = dumb4;
    this.eatingsContainer = eatingsContainer;
    this.fragmentContainer = fragmentContainer;
    this.scrollHolder = scrollHolder;
    this.scrollView1 = scrollView1;
    this.toolbarBackground = toolbarBackground;
    this.toolbarFake = toolbarFake;
    this.totalBguDumb = totalBguDumb;
    this.totalBguStatic = totalBguStatic;
    this.totalNutrientLine = totalNutrientLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayStaticBguBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from the XML are not resolved
    // against any container and nothing is attached; use the three-argument form when a container
    // is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayStaticBguBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root from it, but always
    // passes false for attaching, because inflating with attach set to true would return parent
    // instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.fragment_day_static_bgu, parent, false);
    // Attaching is done here instead, so the root is still what reaches bind whether or not it
    // joins parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The add happens before bind, so if bind throws, the root is already a child of parent when
    // attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static FragmentDayStaticBguBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the id of the missing view.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call with id still
    // holding that lookup's id. The block ends in a return, so the code after it runs only after a
    // break.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so only that one id is
      // reported. For example, with ButtonAddFood present but ButtonAddSport absent, the second
      // check breaks with id equal to R.id.ButtonAddSport, and the message names it even if later
      // views are also missing.
      id = R.id.ButtonAddFood;
      // findChildViewById searches the children of rootView and their descendants (not rootView
      // itself) and returns null when none matches. Its generic result is cast to the declared
      // type on assignment, so a view of another class under this id throws ClassCastException
      // rather than the missing-view exception.
      ImageButton ButtonAddFood = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddFood == null) {
        break missingId;
      }

      id = R.id.ButtonAddSport;
      ImageButton ButtonAddSport = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddSport == null) {
        break missingId;
      }

      id = R.id.ButtonDateTomorrow;
      ImageButton ButtonDateTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (ButtonDateTomorrow == null) {
        break missingId;
      }

      id = R.id.ButtonDateYesterday;
      ImageButton ButtonDateYesterday = ViewBindings.findChildViewById(rootView, id);
      if (ButtonDateYesterday == null) {
        break missingId;
      }

      id = R.id.Comment;
      TextView Comment = ViewBindings.findChildViewById(rootView, id);
      if (Comment == null) {
        break missingId;
      }

      id = R.id.DateLayout;
      RelativeLayout DateLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.EatingsList;
      LinearLayout EatingsList = ViewBindings.findChildViewById(rootView, id);
      if (EatingsList == null) {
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

      id = R.id.WaterData;
      TextView WaterData = ViewBindings.findChildViewById(rootView, id);
      if (WaterData == null) {
        break missingId;
      }

      id = R.id.WaterLayout;
      LinearLayout WaterLayout = ViewBindings.findChildViewById(rootView, id);
      if (WaterLayout == null) {
        break missingId;
      }

      id = R.id.WaterText;
      TextView WaterText = ViewBindings.findChildViewById(rootView, id);
      if (WaterText == null) {
        break missingId;
      }

      id = R.id.bguFat;
      AlignTextView bguFat = ViewBindings.findChildViewById(rootView, id);
      if (bguFat == null) {
        break missingId;
      }

      id = R.id.bguGramTotal;
      TextView bguGramTotal = ViewBindings.findChildViewById(rootView, id);
      if (bguGramTotal == null) {
        break missingId;
      }

      id = R.id.bguProtein;
      AlignTextView bguProtein = ViewBindings.findChildViewById(rootView, id);
      if (bguProtein == null) {
        break missingId;
      }

      id = R.id.bguText;
      TextView bguText = ViewBindings.findChildViewById(rootView, id);
      if (bguText == null) {
        break missingId;
      }

      id = R.id.bguUglevod;
      AlignTextView bguUglevod = ViewBindings.findChildViewById(rootView, id);
      if (bguUglevod == null) {
        break missingId;
      }

      id = R.id.bottomButtonLayout;
      LinearLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.buttonDaysList;
      ImageButton buttonDaysList = ViewBindings.findChildViewById(rootView, id);
      if (buttonDaysList == null) {
        break missingId;
      }

      id = R.id.buttonDaysListMirror;
      ImageButton buttonDaysListMirror = ViewBindings.findChildViewById(rootView, id);
      if (buttonDaysListMirror == null) {
        break missingId;
      }

      id = R.id.calorieLine;
      LinearLayout calorieLine = ViewBindings.findChildViewById(rootView, id);
      if (calorieLine == null) {
        break missingId;
      }

      id = R.id.dumb1;
      TextView dumb1 = ViewBindings.findChildViewById(rootView, id);
      if (dumb1 == null) {
        break missingId;
      }

      id = R.id.dumb2;
      TextView dumb2 = ViewBindings.findChildViewById(rootView, id);
      if (dumb2 == null) {
        break missingId;
      }

      id = R.id.dumb3;
      TextView dumb3 = ViewBindings.findChildViewById(rootView, id);
      if (dumb3 == null) {
        break missingId;
      }

      id = R.id.dumb4;
      TextView dumb4 = ViewBindings.findChildViewById(rootView, id);
      if (dumb4 == null) {
        break missingId;
      }

      id = R.id.eatingsContainer;
      LinearLayout eatingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (eatingsContainer == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so bind needs a RelativeLayout root; any other
      // root type throws ClassCastException here, provided every earlier lookup succeeded.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.scrollHolder;
      RelativeLayout scrollHolder = ViewBindings.findChildViewById(rootView, id);
      if (scrollHolder == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      HiddenHeaderScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.toolbarBackground;
      TextView toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.toolbarFake;
      // The included toolbar is looked up as a plain View and, only once it is known to exist,
      // passed to ToolbarBinding.bind; the field later stores that binding, not the view.
      View toolbarFake = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFake == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarFake = ToolbarBinding.bind(toolbarFake);

      // The same nested-binding step runs for two different ids, producing separate
      // TotalBguGBinding objects for totalBguDumb and totalBguStatic.
      id = R.id.totalBguDumb;
      View totalBguDumb = ViewBindings.findChildViewById(rootView, id);
      if (totalBguDumb == null) {
        break missingId;
      }
      TotalBguGBinding binding_totalBguDumb = TotalBguGBinding.bind(totalBguDumb);

      id = R.id.totalBguStatic;
      View totalBguStatic = ViewBindings.findChildViewById(rootView, id);
      if (totalBguStatic == null) {
        break missingId;
      }
      TotalBguGBinding binding_totalBguStatic = TotalBguGBinding.bind(totalBguStatic);

      id = R.id.totalNutrientLine;
      LinearLayout totalNutrientLine = ViewBindings.findChildViewById(rootView, id);
      if (totalNutrientLine == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again for the rootView field,
      // so it and fragmentContainer are one object.
      return new FragmentDayStaticBguBinding((RelativeLayout) rootView, ButtonAddFood,
          ButtonAddSport, ButtonDateTomorrow, ButtonDateYesterday, Comment, DateLayout, DateText,
          Divider, EatingsList, NormaData, NormaLayout, NormaText, OstatokData, OstatokText,
          PoluchenoData, PoluchenoLayout, PoluchenoText, PotrachenoData, PotrachenoLayout,
          PotrachenoText, WaterData, WaterLayout, WaterText, bguFat, bguGramTotal, bguProtein,
          bguText, bguUglevod, bottomButtonLayout, buttonDaysList, buttonDaysListMirror,
          calorieLine, dumb1, dumb2, dumb3, dumb4, eatingsContainer, fragmentContainer,
          scrollHolder, scrollView1, toolbarBackground, binding_toolbarFake,
          binding_totalBguDumb, binding_totalBguStatic, totalNutrientLine);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full name in
    // package:type/entry form, so the message shows which view is missing rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, which keeps the rule that
    // bind never returns a binding with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
