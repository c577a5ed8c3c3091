/*
 * Gives typed field access to the views of the settings layout R.layout.n0. inflate creates the
 * tree and passes its root to bind, which resolves each required child by id and calls the private
 * constructor only after all of them are found. The first id without a match ends bind with a
 * NullPointerException carrying that id's resource name. headerLayout is not searched for: it is
 * the root view itself, so it and getRoot return one object. Fields are final and set once per
 * binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class SettingsBinding implements ViewBinding {
  /**
   * The root view. bind passes the same object to both this field and headerLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final TextView colorTextView;

  /**
   * Declared as ColoredImageButton, so the view under its id must be of that class for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final ColoredImageButton imageButton;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView unitTextView;

  @NonNull
  public final TextView valueTextView;

  @NonNull
  public final RelativeLayout toggleLayout;

  /**
   * Uses the platform Switch widget. A view of another class under this id makes bind throw
   * ClassCastException instead of producing the missing-view message.
   */
  @NonNull
  public final Switch toggleSwitch;

  @NonNull
  public final TextView toggleTextView;

  @NonNull
  public final TextView toggleTextView2;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView labelView;

  /**
   * Not a child lookup: bind assigns the root itself here, so layout changes made through this
   * field affect the whole tree that getRoot returns.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final LinearLayout sectionLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView unitView;

  @NonNull
  public final TextView valueView;

  /**
   * Called only from bind, once every view is in hand. Parameters follow the field declaration
   * order, which differs from the lookup order in bind, so a new view needs matching edits in the
   * fields, here and in the final call.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout colorLayout,
      @NonNull TextView colorTextView, @NonNull ColoredImageButton imageButton,
      @NonNull TextView one, @NonNull TextView two, @NonNull TextView unitTextView,
      @NonNull TextView valueTextView, @NonNull RelativeLayout toggleLayout,
      @NonNull Switch toggleSwitch, @NonNull TextView toggleTextView,
      @NonNull TextView toggleTextView2, @NonNull TextView captionView, @NonNull TextView hintView,
      @NonNull TextView labelView,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout optionsLayout,
      @NonNull LinearLayout sectionLayout, @NonNull TextView textView,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11,
      @NonNull TextView subtitleView, @NonNull TextView titleView, @NonNull TextView unitView,
      @NonNull TextView valueView) {
    this.rootView = rootView;
    this.colorLayout = colorLayout;
    this.colorTextView = colorTextView;
    this.imageButton = imageButton;
    this.one = one;
    this.two = two;
    this.unitTextView = unitTextView;
    this.valueTextView = valueTextView;
    this.toggleLayout = toggleLayout;
    this.toggleSwitch = toggleSwitch;
    this.toggleTextView = toggleTextView;
    this.toggleTextView2 = toggleTextView2;
    this.captionView = captionView;
    this.hintView = hintView;
    this.labelView = labelView;
    this.headerLayout = headerLayout;
    this.optionsLayout = optionsLayout;
    this.sectionLayout = sectionLayout;
    this.textView = textView;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.unitView = unitView;
    this.valueView = valueView;
  }

  /**
   * Returns the root given to bind, the same instance held as headerLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout and binds it. A true attachToParent requires a non-null parent, which then
   * gets the new root through addView.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create fitting layout params. attachToRoot stays
    // false because true would make inflate return parent, and bind must receive the layout's own
    // root.
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views of a tree that was already inflated. Each break jumps out of the labeled
   * block to the throw below, skipping the constructor.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.e1;
      // findChildViewById searches the root's descendants and yields null when the id is absent. A
      // view of the wrong class under the id fails at the assignment instead.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.f1;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.g1;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.q3;
      TextView unitView = ViewBindings.findChildViewById(rootView, id);
      if (unitView == null) {
        break missingId;
      }

      id = R.id.r3;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.s3;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.I3;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups. A root that is not a LinearLayout therefore
      // throws ClassCastException only after the seven searches above succeed, and never reaches
      // the missing-id message.
      LinearLayout headerLayout = (LinearLayout) rootView;

      id = R.id.V5;
      LinearLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.x6;
      // Lookup order decides which id is reported when several are absent. If both one and
      // toggleSwitch are missing, id holds R.id.x6 at the first break, so only x6 is named.
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.y6;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      id = R.id.z6;
      TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTextView == null) {
        break missingId;
      }

      id = R.id.b7;
      ColoredImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.I8;
      TextView colorTextView = ViewBindings.findChildViewById(rootView, id);
      if (colorTextView == null) {
        break missingId;
      }

      id = R.id.J8;
      LinearLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.c9;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.h9;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.i9;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.w9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.z9;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.A9;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.C9;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.E9;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.F9;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.ga;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.ha;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.wa;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.xa;
      RelativeLayout toggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toggleLayout == null) {
        break missingId;
      }

      id = R.id.ya;
      TextView toggleTextView = ViewBindings.findChildViewById(rootView, id);
      if (toggleTextView == null) {
        break missingId;
      }

      id = R.id.Fb;
      TextView toggleTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (toggleTextView2 == null) {
        break missingId;
      }

      id = R.id.Qb;
      Switch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // Reached only when every search above returned a view. Casting rootView again yields the
      // same object already held as headerLayout.
      return new SettingsBinding((LinearLayout) rootView, colorLayout, colorTextView, imageButton,
          one, two, unitTextView, valueTextView, toggleLayout, toggleSwitch, toggleTextView,
          toggleTextView2, captionView, hintView, labelView, headerLayout, optionsLayout,
          sectionLayout, textView, textView3, textView4, textView5, textView6, textView7,
          textView8, textView9, textView10, textView11, subtitleView, titleView, unitView,
          valueView);
    }
    // id keeps the value set just before the failed lookup. getResourceName turns that integer
    // into the resource's package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A required view absent from the layout thus surfaces as a null failure that names the id,
    // not as a later crash at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
