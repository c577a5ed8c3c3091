/*
 * Gives typed access to the views of the scroll_form layout. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by id and wraps the root and every
 * view it found in one immutable holder. Callers read the public final fields and getRoot
 * afterwards, and nothing in the holder changes. A child that cannot be found stops binding with a
 * NullPointerException naming the first missing id, and a root that is not a ScrollView fails its
 * cast only after all lookups succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * The constructor is private, so instances come only from bind, and inflate also ends in bind.
 */
public final class ScrollFormBinding2 implements ViewBinding {
  /**
   * The ScrollView that bind received, returned by getRoot; every other field holds a view found
   * below it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText input8;

  @NonNull
  public final TextView label11;

  @NonNull
  public final ColoredImageButton firstButton;

  @NonNull
  public final ColoredImageButton secondButton;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView label1;

  @NonNull
  public final View divider;

  @NonNull
  public final ColoredImageButton fourthButton;

  @NonNull
  public final EditText input1;

  @NonNull
  public final EditText input2;

  @NonNull
  public final EditText input3;

  @NonNull
  public final EditText input4;

  @NonNull
  public final EditText input5;

  @NonNull
  public final EditText input6;

  @NonNull
  public final EditText input7;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView contentLabel;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final ColoredImageButton thirdButton;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label10;

  /**
   * Parameters are positional, so the argument list in bind must follow this order exactly.
   * Several share a type (EditText, TextView, ColoredImageButton), so swapping two of them still
   * compiles but binds the wrong view to a field.
   */
  private ScrollFormBinding2(@NonNull ScrollView rootView, @NonNull ColoredImageButton firstButton,
      @NonNull ColoredImageButton secondButton, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView label1,
      @NonNull LinearLayout contentLayout, @NonNull TextView contentLabel,
      @NonNull EditText contentInput, @NonNull ColoredImageButton thirdButton,
      @NonNull TextView label3, @NonNull EditText input1, @NonNull TextView label4,
      @NonNull EditText input2, @NonNull EditText input3, @NonNull TextView label5,
      @NonNull EditText input4, @NonNull View divider, @NonNull ProgressBar progressBar,
      @NonNull TextView label7, @NonNull EditText input5, @NonNull TextView label8,
      @NonNull EditText input6, @NonNull ColoredImageButton fourthButton, @NonNull TextView label9,
      @NonNull EditText input7, @NonNull TextView label10, @NonNull EditText input8,
      @NonNull TextView label11) {
    // No argument is checked here, because bind calls this only after every lookup has returned a
    // non-null view.
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.relativeLayout = relativeLayout;
    this.label1 = label1;
    this.contentLayout = contentLayout;
    this.contentLabel = contentLabel;
    this.contentInput = contentInput;
    this.thirdButton = thirdButton;
    this.label3 = label3;
    this.input1 = input1;
    this.label4 = label4;
    this.input2 = input2;
    this.input3 = input3;
    this.label5 = label5;
    this.input4 = input4;
    this.divider = divider;
    this.progressBar = progressBar;
    this.label7 = label7;
    this.input5 = input5;
    this.label8 = label8;
    this.input6 = input6;
    this.fourthButton = fourthButton;
    this.label9 = label9;
    this.input7 = input7;
    this.label10 = label10;
    this.input8 = input8;
    this.label11 = label11;
  }

  /**
   * Returns the same ScrollView on every call, typed more narrowly than the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout
   * parameters for the root. Attaching is done separately by addView, which calls parent and so
   * needs it non-null whenever attachToParent is true.
   */
  @NonNull
  public static ScrollFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root rather than parent, and that root is what
    // bind needs.
    View root = inflater.inflate(R.layout.scroll_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root is
    // already attached to parent.
    return bind(root);
  }

  /**
   * Looks up 27 child views in a fixed order and returns a binding only if every one is found.
   * findChildViewById is generic, so a view of another class under a listed id throws
   * ClassCastException at its assignment instead of producing the missing-view error.
   */
  @NonNull
  public static ScrollFormBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return below and falls through to the error
    // path, with id still holding the lookup that failed.
    missingId: {
      // Lookup order decides which id is reported. If both first_button and label11 are absent,
      // only first_button is named, because the break happens at the first null.
      id = R.id.first_button;
      ColoredImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      ColoredImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_label;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.content_input;
      EditText contentInput = ViewBindings.findChildViewById(rootView, id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.third_button;
      ColoredImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.input1;
      EditText input1 = ViewBindings.findChildViewById(rootView, id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.input2;
      EditText input2 = ViewBindings.findChildViewById(rootView, id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.input3;
      EditText input3 = ViewBindings.findChildViewById(rootView, id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.input4;
      EditText input4 = ViewBindings.findChildViewById(rootView, id);
      if (input4 == null) {
        break missingId;
      }

      // divider is typed as a plain View, so a view of any class under this id is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.input5;
      EditText input5 = ViewBindings.findChildViewById(rootView, id);
      if (input5 == null) {
        break missingId;
      }

      id = R.id.label8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.input6;
      EditText input6 = ViewBindings.findChildViewById(rootView, id);
      if (input6 == null) {
        break missingId;
      }

      id = R.id.fourth_button;
      ColoredImageButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.label9;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = R.id.input7;
      EditText input7 = ViewBindings.findChildViewById(rootView, id);
      if (input7 == null) {
        break missingId;
      }

      id = R.id.label10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.input8;
      EditText input8 = ViewBindings.findChildViewById(rootView, id);
      if (input8 == null) {
        break missingId;
      }

      id = R.id.label11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      // The ScrollView cast is reached only after all 27 lookups succeed, so a root of another
      // type fails here with ClassCastException, not with a missing-id message.
      return new ScrollFormBinding2((ScrollView) rootView, firstButton, secondButton,
          relativeLayout, label1, contentLayout,
          contentLabel, contentInput, thirdButton, label3, input1, label4, input2, input3, label5,
          input4, divider, progressBar, label7, input5, label8, input6, fourthButton, label9,
          input7, label10, input8, label11);
    }
    // Turns the numeric id into its resource name; for example, a missing label11 gives a name
    // ending in id/label11, so the message names the view instead of giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used even though no null was dereferenced; it signals that a
    // required view is absent from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
