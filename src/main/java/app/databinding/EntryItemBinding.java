/*
 * Holds typed references to the views of one inflated layout so callers reach each child without
 * repeated lookups. Instances come only from bind, which inflate and inflateWithParent reach after
 * inflating R.layout.I. bind resolves each required child under the root in a fixed order and
 * either builds the binding or throws, naming the first missing id. The references never change
 * after construction, and getRoot hands back the LinearLayout root.
 */
package app.databinding;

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

public final class EntryItemBinding implements ViewBinding {
  /**
   * The same view object as layoutD. It is private and exposed only through getRoot, as
   * ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayoutB;

  @NonNull
  public final ColoredImageButton imageButtonC;

  /**
   * This is not a looked-up child: bind stores the root view here, so it is the same LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutD;

  @NonNull
  public final TextView textE;

  @NonNull
  public final View viewF;

  @NonNull
  public final TextView textG;

  @NonNull
  public final View viewH;

  @NonNull
  public final TextView textI;

  @NonNull
  public final TextView textJ;

  @NonNull
  public final LinearLayout layoutK;

  @NonNull
  public final TextView textL;

  @NonNull
  public final TextView textM;

  @NonNull
  public final LinearLayout layoutN;

  private EntryItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout relativeLayoutB,
      @NonNull ColoredImageButton imageButtonC, @NonNull LinearLayout layoutD,
      @NonNull TextView textE, @NonNull View viewF, @NonNull TextView textG, @NonNull View viewH,
      @NonNull TextView textI, @NonNull TextView textJ, @NonNull LinearLayout layoutK,
      @NonNull TextView textL, @NonNull TextView textM, @NonNull LinearLayout layoutN) {
    this.rootView = rootView;
    this.relativeLayoutB = relativeLayoutB;
    this.imageButtonC = imageButtonC;
    this.layoutD = layoutD;
    this.textE = textE;
    this.viewF = viewF;
    this.textG = textG;
    this.viewH = viewH;
    this.textI = textI;
    this.textJ = textJ;
    this.layoutK = layoutK;
    this.textL = textL;
    this.textM = textM;
    this.layoutN = layoutN;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static EntryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static EntryItemBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, so the inflater uses parent only to build
    // layout params and returns the inflated root rather than the parent; the root is then added
    // by hand.
    View root = inflater.inflate(R.layout.I, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntryItemBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so a break leaves the failing id here for the error
    // message.
    int id;
    // Every null lookup breaks out of this block. The only way past its end is such a break,
    // because success returns from inside.
    missingId: {
      id = R.id.w1;
      // findChildViewById searches the children of rootView and their descendants, returning null
      // when no view carries this id.
      RelativeLayout relativeLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutB == null) {
        break missingId;
      }

      id = R.id.Q1;
      ColoredImageButton imageButtonC = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonC == null) {
        break missingId;
      }

      // This layout is the root view itself
      LinearLayout layoutD = (LinearLayout) rootView;

      // The root was cast to LinearLayout just before this lookup, so a root of another type fails
      // with ClassCastException there rather than with the missing-id message.
      id = R.id.S5;
      TextView textE = ViewBindings.findChildViewById(rootView, id);
      if (textE == null) {
        break missingId;
      }

      id = R.id.e7;
      View viewF = ViewBindings.findChildViewById(rootView, id);
      if (viewF == null) {
        break missingId;
      }

      id = R.id.m8;
      TextView textG = ViewBindings.findChildViewById(rootView, id);
      if (textG == null) {
        break missingId;
      }

      id = R.id.x8;
      View viewH = ViewBindings.findChildViewById(rootView, id);
      if (viewH == null) {
        break missingId;
      }

      id = R.id.A8;
      TextView textI = ViewBindings.findChildViewById(rootView, id);
      if (textI == null) {
        break missingId;
      }

      id = R.id.C8;
      TextView textJ = ViewBindings.findChildViewById(rootView, id);
      if (textJ == null) {
        break missingId;
      }

      id = R.id.D8;
      LinearLayout layoutK = ViewBindings.findChildViewById(rootView, id);
      if (layoutK == null) {
        break missingId;
      }

      id = R.id.yc;
      TextView textL = ViewBindings.findChildViewById(rootView, id);
      if (textL == null) {
        break missingId;
      }

      id = R.id.zc;
      TextView textM = ViewBindings.findChildViewById(rootView, id);
      if (textM == null) {
        break missingId;
      }

      id = R.id.Ac;
      LinearLayout layoutN = ViewBindings.findChildViewById(rootView, id);
      if (layoutN == null) {
        break missingId;
      }

      // The root is cast again for the private field, so the first and fourth arguments are the
      // same object.
      return new EntryItemBinding((LinearLayout) rootView, relativeLayoutB, imageButtonC, layoutD,
          textE, viewF, textG, viewH, textI, textJ, layoutK, textL, textM, layoutN);
    }
    // Reached only after a break. For example, if R.id.w1 is found but R.id.Q1 is not, id still
    // holds R.id.Q1, and getResourceName turns it into its qualified package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout lacking any bound id never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
