/*
 * Binds the power_sport_keyboard_dialog layout, whose root is a ScrollView, to thirty-nine final
 * fields. These are TextViews named zero to nine plus point and reset, cancel and save
 * ColoredImageButtons, and three groups for weight, repeats and sets. Each group has both Active
 * and Inactive views. inflate builds the tree and passes it to bind, which finds every child view
 * and throws on the first one absent; only then does the private constructor run. Which variant is
 * shown and what the keys do is not decided here.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Every field is non-null once constructed, and the class has no setters or rebind method, so each
 * new view tree needs its own inflate or bind call.
 */
public final class PowerSportKeyboardDialogBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * buttons and scrollContainer are bound as LinearLayout. The layout must declare them with that
   * class, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout buttons;

  /**
   * cancel and save are ColoredImageButton, an app view class, unlike the key views, which are all
   * TextViews; they are the only fields of that type.
   */
  @NonNull
  public final ColoredImageButton cancel;

  /**
   * The key TextViews are declared alphabetically, so eight comes first and zero last, not in
   * numeric order.
   */
  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * paddingLine is typed as plain View, so any widget class in the layout satisfies it; only its
   * presence is checked.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final TextView point;

  /**
   * The repeats, sets and weight groups each bind seven views: a RelativeLayout, Active and
   * Inactive LinearLayouts, and Active and Inactive hint and value TextViews. Both variants are
   * always bound.
   */
  @NonNull
  public final TextView repeatsHintActive;

  @NonNull
  public final TextView repeatsHintInactive;

  @NonNull
  public final RelativeLayout repeatsLayout;

  @NonNull
  public final LinearLayout repeatsLayoutActive;

  @NonNull
  public final LinearLayout repeatsLayoutInactive;

  @NonNull
  public final TextView repeatsValueActive;

  @NonNull
  public final TextView repeatsValueInactive;

  @NonNull
  public final TextView reset;

  @NonNull
  public final ColoredImageButton save;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView setsHintActive;

  @NonNull
  public final TextView setsHintInactive;

  @NonNull
  public final RelativeLayout setsLayout;

  @NonNull
  public final LinearLayout setsLayoutActive;

  @NonNull
  public final LinearLayout setsLayoutInactive;

  @NonNull
  public final TextView setsValueActive;

  @NonNull
  public final TextView setsValueInactive;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  /**
   * userWeightHint belongs to none of the three seven-view groups and has no Active or Inactive
   * pair.
   */
  @NonNull
  public final TextView userWeightHint;

  @NonNull
  public final TextView weightHintActive;

  @NonNull
  public final TextView weightHintInactive;

  @NonNull
  public final RelativeLayout weightLayout;

  @NonNull
  public final LinearLayout weightLayoutActive;

  @NonNull
  public final LinearLayout weightLayoutInactive;

  @NonNull
  public final TextView weightValueActive;

  @NonNull
  public final TextView weightValueInactive;

  @NonNull
  public final TextView zero;

  /**
   * The forty parameters follow the field order. Twenty-five of them are TextView, so swapping two
   * in the call from bind compiles but points fields at the wrong views.
   */
  private PowerSportKeyboardDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout buttons, @NonNull ColoredImageButton cancel, @NonNull TextView eight,
      @NonNull TextView five, @NonNull TextView four, @NonNull TextView nine, @NonNull TextView one,
      @NonNull View paddingLine, @NonNull TextView point, @NonNull TextView repeatsHintActive,
      @NonNull TextView repeatsHintInactive, @NonNull RelativeLayout repeatsLayout,
      @NonNull LinearLayout repeatsLayoutActive, @NonNull LinearLayout repeatsLayoutInactive,
      @NonNull TextView repeatsValueActive, @NonNull TextView repeatsValueInactive,
      @NonNull TextView reset, @NonNull ColoredImageButton save,
      @NonNull LinearLayout scrollContainer, @NonNull TextView setsHintActive,
      @NonNull TextView setsHintInactive, @NonNull RelativeLayout setsLayout,
      @NonNull LinearLayout setsLayoutActive, @NonNull LinearLayout setsLayoutInactive,
      @NonNull TextView setsValueActive, @NonNull TextView setsValueInactive,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView three, @NonNull TextView two,
      @NonNull TextView userWeightHint, @NonNull TextView weightHintActive,
      @NonNull TextView weightHintInactive, @NonNull RelativeLayout weightLayout,
      @NonNull LinearLayout weightLayoutActive, @NonNull LinearLayout weightLayoutInactive,
      @NonNull TextView weightValueActive, @NonNull TextView weightValueInactive,
      @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.nine = nine;
    this.one = one;
    this.paddingLine = paddingLine;
    this.point = point;
    this.repeatsHintActive = repeatsHintActive;
    this.repeatsHintInactive = repeatsHintInactive;
    this.repeatsLayout = repeatsLayout;
    this.repeatsLayoutActive = repeatsLayoutActive;
    this.repeatsLayoutInactive = repeatsLayoutInactive;
    this.repeatsValueActive = repeatsValueActive;
    this.repeatsValueInactive = repeatsValueInactive;
    this.reset = reset;
    this.save = save;
    this.scrollContainer = scrollContainer;
    this.setsHintActive = setsHintActive;
    this.setsHintInactive = setsHintInactive;
    this.setsLayout = setsLayout;
    this.setsLayoutActive = setsLayoutActive;
    this.setsLayoutInactive = setsLayoutInactive;
    this.setsValueActive = setsValueActive;
    this.setsValueInactive = setsValueInactive;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.userWeightHint = userWeightHint;
    this.weightHintActive = weightHintActive;
    this.weightHintInactive = weightHintInactive;
    this.weightLayout = weightLayout;
    this.weightLayoutActive = weightLayoutActive;
    this.weightLayoutInactive = weightLayoutInactive;
    this.weightValueActive = weightValueActive;
    this.weightValueInactive = weightValueInactive;
    this.zero = zero;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent layout params; the caller must place getRoot in a parent
   * or window before it can appear.
   */
  @NonNull
  public static PowerSportKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PowerSportKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent, if given, only supplies layout params; the returned
    // view is the ScrollView root, which bind needs for its cast.
    View root = inflater.inflate(R.layout.power_sport_keyboard_dialog, parent, false);
    // Adding by hand after inflation keeps the same root object flowing to bind in both branches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only if all thirty-nine ids are found under rootView; the first miss ends the search
   * and throws, so a partly filled binding is never returned.
   */
  @NonNull
  public static PowerSportKeyboardDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    // Each step sets id before searching, so a break leaves the failed id behind.
    // findChildViewById checks the root's children and, through them, every deeper descendant, so
    // views nested at any depth are found; the root itself is never matched.
    missingId: {
      // Lookups run in ASCII order of id names, so if both buttons and zero are missing, the
      // message names buttons.
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // Key lookups follow the alphabetical order of the fields: eight, five, four, nine, one, and
      // later seven, six, three, two, zero. This only affects which missing id is reported first.
      id = R.id.eight;
      TextView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = ViewBindings.findChildViewById(rootView, id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      // Because the result is assigned to View, this lookup cannot fail a type check; only a null
      // result stops the bind.
      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      // Within each group the order is hint, layout, then value, with Active before Inactive,
      // because that is the alphabetical order of the names.
      id = R.id.repeatsHintActive;
      TextView repeatsHintActive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsHintActive == null) {
        break missingId;
      }

      id = R.id.repeatsHintInactive;
      TextView repeatsHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsHintInactive == null) {
        break missingId;
      }

      // The RelativeLayout is looked up separately from the Active and Inactive LinearLayouts, so
      // dropping it from the layout fails the bind even if both of those remain.
      id = R.id.repeatsLayout;
      RelativeLayout repeatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatsLayout == null) {
        break missingId;
      }

      id = R.id.repeatsLayoutActive;
      LinearLayout repeatsLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsLayoutActive == null) {
        break missingId;
      }

      id = R.id.repeatsLayoutInactive;
      LinearLayout repeatsLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsLayoutInactive == null) {
        break missingId;
      }

      id = R.id.repeatsValueActive;
      TextView repeatsValueActive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsValueActive == null) {
        break missingId;
      }

      id = R.id.repeatsValueInactive;
      TextView repeatsValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsValueInactive == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      // save is typed as ColoredImageButton; a view of another class with this id would throw
      // ClassCastException at this assignment rather than reach the missing-view error.
      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // scrollContainer must be a descendant of the ScrollView and not the root itself, since the
      // root is never searched.
      id = R.id.scrollContainer;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.setsHintActive;
      TextView setsHintActive = ViewBindings.findChildViewById(rootView, id);
      if (setsHintActive == null) {
        break missingId;
      }

      id = R.id.setsHintInactive;
      TextView setsHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (setsHintInactive == null) {
        break missingId;
      }

      id = R.id.setsLayout;
      RelativeLayout setsLayout = ViewBindings.findChildViewById(rootView, id);
      if (setsLayout == null) {
        break missingId;
      }

      id = R.id.setsLayoutActive;
      LinearLayout setsLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (setsLayoutActive == null) {
        break missingId;
      }

      id = R.id.setsLayoutInactive;
      LinearLayout setsLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (setsLayoutInactive == null) {
        break missingId;
      }

      id = R.id.setsValueActive;
      TextView setsValueActive = ViewBindings.findChildViewById(rootView, id);
      if (setsValueActive == null) {
        break missingId;
      }

      id = R.id.setsValueInactive;
      TextView setsValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (setsValueInactive == null) {
        break missingId;
      }

      // seven sorts after setsValueInactive because "t" precedes "v", which is why the key lookups
      // resume here.
      id = R.id.seven;
      TextView seven = ViewBindings.findChildViewById(rootView, id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.userWeightHint;
      TextView userWeightHint = ViewBindings.findChildViewById(rootView, id);
      if (userWeightHint == null) {
        break missingId;
      }

      id = R.id.weightHintActive;
      TextView weightHintActive = ViewBindings.findChildViewById(rootView, id);
      if (weightHintActive == null) {
        break missingId;
      }

      id = R.id.weightHintInactive;
      TextView weightHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightHintInactive == null) {
        break missingId;
      }

      id = R.id.weightLayout;
      RelativeLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.weightLayoutActive;
      LinearLayout weightLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (weightLayoutActive == null) {
        break missingId;
      }

      id = R.id.weightLayoutInactive;
      LinearLayout weightLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightLayoutInactive == null) {
        break missingId;
      }

      id = R.id.weightValueActive;
      TextView weightValueActive = ViewBindings.findChildViewById(rootView, id);
      if (weightValueActive == null) {
        break missingId;
      }

      id = R.id.weightValueInactive;
      TextView weightValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightValueInactive == null) {
        break missingId;
      }

      // zero is the last lookup; reaching the return below means all thirty-nine views were found.
      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ScrollView; another root class throws
      // ClassCastException here, even after every child lookup has passed.
      return new PowerSportKeyboardDialogBinding((ScrollView) rootView, buttons, cancel, eight,
          five, four, nine, one, paddingLine, point, repeatsHintActive, repeatsHintInactive,
          repeatsLayout, repeatsLayoutActive, repeatsLayoutInactive, repeatsValueActive,
          repeatsValueInactive, reset, save, scrollContainer, setsHintActive, setsHintInactive,
          setsLayout, setsLayoutActive, setsLayoutInactive, setsValueActive, setsValueInactive,
          seven, six, three, two, userWeightHint, weightHintActive, weightHintInactive, weightLayout,
          weightLayoutActive, weightLayoutInactive, weightValueActive, weightValueInactive, zero);
    }
    // getResourceName gives the full package:type/entry name for the id left by the failed step,
    // for example one ending in id/cancel, so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
