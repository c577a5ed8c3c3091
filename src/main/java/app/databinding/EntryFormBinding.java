/*
 * Holds typed references to the views of one inflated entry-form layout, so callers reach them as
 * fields instead of searching the view tree themselves. The static inflate builds the tree from
 * R.layout.l0 and hands its root to bind. bind looks up each required child by id in a fixed order
 * and calls the private constructor only once every lookup has succeeded, so a binding exists only
 * for a complete tree. All fields are final and set once, so each instance describes exactly one
 * view tree. A missing id ends bind with a NullPointerException that names that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class EntryFormBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot. The constructor call in
   * bind casts the received view to LinearLayout, so a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView captionView;

  /**
   * A project view type rather than a platform widget. findChildViewById returns through a generic
   * cast, so the view under this id must be that class or the assignment in bind throws.
   */
  @NonNull
  public final ColoredImageButton colorButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView extraView;

  @NonNull
  public final TextView fatView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final EditText inputField;

  /**
   * Typed only as View, so any widget class under its id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final TextView notesView;

  @NonNull
  public final TextView proteinView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView unitView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final TextView energyView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton removeButton;

  /**
   * Only bind calls this, after every lookup succeeded, so no argument is null. Parameters follow
   * the field declaration order, not the lookup order, so adding a view means matching edits here,
   * in the fields and in bind's final call.
   */
  private EntryFormBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout bodyLayout, @NonNull TextView captionView,
      @NonNull ColoredImageButton colorButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView extraView, @NonNull TextView fatView, @NonNull LinearLayout footerLayout,
      @NonNull TextView footerTitle, @NonNull LinearLayout headerLayout,
      @NonNull TextView hintView, @NonNull EditText inputField, @NonNull View line,
      @NonNull LinearLayout listLayout, @NonNull TextView notesView, @NonNull TextView proteinView,
      @NonNull ScrollView scrollView, @NonNull TextView subtitleView, @NonNull TextView titleView,
      @NonNull TextView unitView, @NonNull TextView valueView, @NonNull ImageButton addButton,
      @NonNull TextView amountView, @NonNull TextView energyView, @NonNull TextView labelView,
      @NonNull ImageButton searchButton, @NonNull ImageButton removeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bodyLayout = bodyLayout;
    this.captionView = captionView;
    this.colorButton = colorButton;
    this.contentLayout = contentLayout;
    this.extraView = extraView;
    this.fatView = fatView;
    this.footerLayout = footerLayout;
    this.footerTitle = footerTitle;
    this.headerLayout = headerLayout;
    this.hintView = hintView;
    this.inputField = inputField;
    this.line = line;
    this.listLayout = listLayout;
    this.notesView = notesView;
    this.proteinView = proteinView;
    this.scrollView = scrollView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.unitView = unitView;
    this.valueView = valueView;
    this.addButton = addButton;
    this.amountView = amountView;
    this.energyView = energyView;
    this.labelView = labelView;
    this.searchButton = searchButton;
    this.removeButton = removeButton;
  }

  /**
   * Fulfils ViewBinding by returning the same root object for the whole life of the binding, typed
   * as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null because it receives the new root through addView.
   */
  @NonNull
  public static EntryFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent while still returning the layout's own root. With true it would return parent
    // instead, and bind would search under the wrong view.
    View root = inflater.inflate(R.layout.l0, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation leaves root pointing at the layout root, which is what
      // bind needs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps a tree that was already inflated. Each break leaves the labeled block and falls through
   * to the error path below, skipping the constructor. On success the method returns from inside
   * the block, so the code after it never runs.
   */
  @NonNull
  public static EntryFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.L0;
      // findChildViewById searches the root's descendants for the id and returns null when nothing
      // matches. The result type comes from the assignment target.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.v1;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.z1;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.D1;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.h2;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.y3;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.A4;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.D4;
      TextView unitView = ViewBindings.findChildViewById(rootView, id);
      if (unitView == null) {
        break missingId;
      }

      id = R.id.V4;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.X4;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.Z4;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.V6;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.X6;
      ColoredImageButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = R.id.Y6;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.y7;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.x9;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.y9;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.N9;
      TextView amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.Q9;
      TextView energyView = ViewBindings.findChildViewById(rootView, id);
      if (energyView == null) {
        break missingId;
      }

      id = R.id.Ba;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.Ja;
      TextView proteinView = ViewBindings.findChildViewById(rootView, id);
      if (proteinView == null) {
        break missingId;
      }

      id = R.id.La;
      TextView fatView = ViewBindings.findChildViewById(rootView, id);
      if (fatView == null) {
        break missingId;
      }

      id = R.id.Na;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.Va;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.xc;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.Kc;
      TextView notesView = ViewBindings.findChildViewById(rootView, id);
      if (notesView == null) {
        break missingId;
      }

      id = R.id.Nc;
      TextView extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      // Reached only when every search above returned a view. The root is cast here, after all the
      // searches, so a wrong root type shows up only once every child was found.
      return new EntryFormBinding((LinearLayout) rootView, backButton, bodyLayout, captionView,
          colorButton, contentLayout, extraView, fatView, footerLayout, footerTitle, headerLayout,
          hintView, inputField, line, listLayout, notesView, proteinView, scrollView, subtitleView,
          titleView, unitView, valueView, addButton, amountView, energyView, labelView,
          searchButton, removeButton);
    }
    // id still holds the value set just before the failed lookup. For example, a missing
    // inputField makes getResourceName report the name of R.id.y9, not any earlier id.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to the message, so the stack trace shows which required view
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
