/*
 * Binds layout R.layout.u1, whose root is a ScrollView holding a form of rows, labels, buttons and
 * four TextSizedNumberPicker views. Both inflate overloads create the tree and pass it to bind.
 * bind looks up 27 children by ID in a fixed order, keeping the current ID in id. It calls the
 * private constructor with all of them only after every lookup returns a view. The first missing
 * child ends binding with a NullPointerException naming its resource. Unlike the
 * RelativeLayout-rooted bindings, this one exposes no field for the root apart from getRoot.
 */
package app.databinding;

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
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class ScrollFormBinding implements ViewBinding {
  /**
   * A ScrollView, so getRoot returns that type, and bind casts the root to it only in the final
   * constructor call.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ColoredImageButton backButton;

  @NonNull
  public final TextView valueText1;

  @NonNull
  public final LinearLayout rowLayout1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label1;

  /**
   * Declared with the custom picker class, so the view under R.id.f6 must be a
   * TextSizedNumberPicker or subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextSizedNumberPicker firstPicker;

  @NonNull
  public final ColoredImageButton minusButton;

  /**
   * Typed only as View, so any view class under R.id.x8 satisfies this lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout rowLayout2;

  @NonNull
  public final LinearLayout rowLayout3;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final LinearLayout rowLayout4;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final LinearLayout rowLayout5;

  @NonNull
  public final TextView valueText2;

  @NonNull
  public final TextView label7;

  @NonNull
  public final LinearLayout rowLayout6;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final ColoredImageButton nextButton;

  @NonNull
  public final LinearLayout rowLayout7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextSizedNumberPicker secondPicker;

  @NonNull
  public final TextSizedNumberPicker thirdPicker;

  @NonNull
  public final TextSizedNumberPicker fourthPicker;

  /**
   * Parameters follow bind's lookup order, not the field declaration order. Many neighbours share
   * a type, such as the TextView labels and LinearLayout rows, so the compiler cannot catch a
   * swapped argument. Keep this list, the call in bind and the assignments aligned by name.
   */
  private ScrollFormBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout topLayout,
      @NonNull ColoredImageButton backButton, @NonNull TextView valueText1,
      @NonNull LinearLayout rowLayout1, @NonNull TextView label2, @NonNull TextView label1,
      @NonNull TextSizedNumberPicker firstPicker, @NonNull ColoredImageButton minusButton,
      @NonNull View divider, @NonNull LinearLayout rowLayout2, @NonNull LinearLayout rowLayout3,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull LinearLayout rowLayout4,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull LinearLayout rowLayout5,
      @NonNull TextView valueText2, @NonNull TextView label7, @NonNull LinearLayout rowLayout6,
      @NonNull ColoredImageButton actionButton, @NonNull ColoredImageButton nextButton,
      @NonNull LinearLayout rowLayout7, @NonNull TextView label8,
      @NonNull TextSizedNumberPicker secondPicker, @NonNull TextSizedNumberPicker thirdPicker,
      @NonNull TextSizedNumberPicker fourthPicker) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.backButton = backButton;
    this.valueText1 = valueText1;
    this.rowLayout1 = rowLayout1;
    this.label2 = label2;
    this.label1 = label1;
    this.firstPicker = firstPicker;
    this.minusButton = minusButton;
    this.divider = divider;
    this.rowLayout2 = rowLayout2;
    this.rowLayout3 = rowLayout3;
    this.label5 = label5;
    this.label6 = label6;
    this.rowLayout4 = rowLayout4;
    this.label3 = label3;
    this.label4 = label4;
    this.rowLayout5 = rowLayout5;
    this.valueText2 = valueText2;
    this.label7 = label7;
    this.rowLayout6 = rowLayout6;
    this.actionButton = actionButton;
    this.nextButton = nextButton;
    this.rowLayout7 = rowLayout7;
    this.label8 = label8;
    this.secondPicker = secondPicker;
    this.thirdPicker = thirdPicker;
    this.fourthPicker = fourthPicker;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, so it receives that parent's layout
    // parameters. Attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.u1, parent, false);
    // Requires a non-null parent when true. The one-argument inflate passes null and false, so it
    // skips this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup. After a break it identifies the child whose lookup returned
    // null.
    int id;
    missingId: {
      // Lookups run from R.id.w1 through R.id.cd and stop at the first null. A layout missing
      // several children reports only the earliest one in this sequence.
      id = R.id.w1;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Each typed local receives the generic lookup result through an implicit cast. A view of
      // the wrong class throws ClassCastException here rather than taking the break path.
      id = R.id.Q1;
      ColoredImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.J3;
      TextView valueText1 = ViewBindings.findChildViewById(rootView, id);
      if (valueText1 == null) {
        break missingId;
      }

      id = R.id.K3;
      LinearLayout rowLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout1 == null) {
        break missingId;
      }

      id = R.id.L3;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      // label1 is looked up after label2, so the local names do not follow lookup order. Rely on
      // the R.id names when matching fields to views.
      id = R.id.H5;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.f6;
      TextSizedNumberPicker firstPicker = ViewBindings.findChildViewById(rootView, id);
      if (firstPicker == null) {
        break missingId;
      }

      id = R.id.J6;
      ColoredImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.x8;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.S8;
      LinearLayout rowLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout2 == null) {
        break missingId;
      }

      id = R.id.e9;
      LinearLayout rowLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout3 == null) {
        break missingId;
      }

      id = R.id.f9;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.g9;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.j9;
      LinearLayout rowLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout4 == null) {
        break missingId;
      }

      id = R.id.k9;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.l9;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.m9;
      LinearLayout rowLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout5 == null) {
        break missingId;
      }

      id = R.id.n9;
      TextView valueText2 = ViewBindings.findChildViewById(rootView, id);
      if (valueText2 == null) {
        break missingId;
      }

      id = R.id.o9;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.s9;
      LinearLayout rowLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout6 == null) {
        break missingId;
      }

      id = R.id.t9;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // nextButton comes after actionButton in both the lookups and the constructor argument list.
      id = R.id.Na;
      ColoredImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.Qa;
      LinearLayout rowLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout7 == null) {
        break missingId;
      }

      id = R.id.ub;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.Sb;
      TextSizedNumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.bc;
      TextSizedNumberPicker thirdPicker = ViewBindings.findChildViewById(rootView, id);
      if (thirdPicker == null) {
        break missingId;
      }

      // The last required lookup. Once it succeeds, no break can run and the constructor is
      // reached.
      id = R.id.cd;
      TextSizedNumberPicker fourthPicker = ViewBindings.findChildViewById(rootView, id);
      if (fourthPicker == null) {
        break missingId;
      }

      // The cast to ScrollView happens only here, after all children are found. A root of another
      // type with all children present fails with ClassCastException at this point, not earlier.
      return new ScrollFormBinding((ScrollView) rootView, topLayout, backButton, valueText1,
          rowLayout1, label2, label1, firstPicker, minusButton, divider, rowLayout2, rowLayout3,
          label5, label6, rowLayout4, label3, label4, rowLayout5, valueText2, label7, rowLayout6,
          actionButton, nextButton, rowLayout7, label8, secondPicker, thirdPicker, fourthPicker);
    }
    // getResourceName turns the failed ID into its package:type/entry name, which the thrown
    // message then includes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
