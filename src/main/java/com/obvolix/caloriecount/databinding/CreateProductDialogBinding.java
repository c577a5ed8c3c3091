/*
 * Binds the create_product_dialog layout to typed fields: bind looks up twenty-seven views by id
 * under a ScrollView root and passes them, with the root, to a private constructor that stores
 * them in final fields. Both inflate overloads inflate the layout and end in bind, so every
 * instance comes from bind and holds a non-null view in each field. If any id is absent, bind
 * throws a NullPointerException naming that id and returns no binding. An instance keeps no other
 * state and only points at the views of one inflated tree.
 */
package com.obvolix.caloriecount.databinding;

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
 * Implementing ViewBinding lets code that accepts any binding reach this dialog's root through
 * getRoot.
 */
public final class CreateProductDialogBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is typed ScrollView because bind casts the view
   * it receives to that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once in the constructor, so a binding refers to the same
   * view objects for its whole life; this class itself sets no text, listener or visibility on any
   * of them.
   */
  @NonNull
  public final TextView FatHint;

  @NonNull
  public final EditText FiberData;

  @NonNull
  public final TextView FiberHint;

  @NonNull
  public final EditText NettoData;

  @NonNull
  public final TextView NettoHint;

  @NonNull
  public final EditText SaltData;

  @NonNull
  public final TextView SaltHint;

  @NonNull
  public final EditText ServingData;

  @NonNull
  public final TextView ServingHint;

  /**
   * ColoredImageButton is the app's own view class. If the view under this id has another class,
   * the assignment in bind throws ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final ColoredImageButton barcodeCapture;

  @NonNull
  public final TextView barcodeData;

  @NonNull
  public final ColoredImageButton barcodeImage;

  @NonNull
  public final RelativeLayout barcodeLayout;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final EditText calorieData;

  @NonNull
  public final TextView calorieHint;

  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final EditText fatData;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final EditText productName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText proteinData;

  @NonNull
  public final TextView proteinHint;

  @NonNull
  public final ColoredImageButton save;

  @NonNull
  public final EditText uglevodData;

  @NonNull
  public final TextView uglevodHint;

  @NonNull
  public final TextView weight;

  /**
   * Private, so bind is the only way to build an instance; each argument has already been found
   * and checked non-null, in the same order as the lookups in bind.
   */
  private CreateProductDialogBinding(@NonNull ScrollView rootView, @NonNull TextView FatHint,
                                     @NonNull EditText FiberData, @NonNull TextView FiberHint,
                                     @NonNull EditText NettoData, @NonNull TextView NettoHint,
                                     @NonNull EditText SaltData, @NonNull TextView SaltHint,
                                     @NonNull EditText ServingData, @NonNull TextView ServingHint,
                                     @NonNull ColoredImageButton barcodeCapture,
                                     @NonNull TextView barcodeData,
                                     @NonNull ColoredImageButton barcodeImage,
                                     @NonNull RelativeLayout barcodeLayout,
                                     @NonNull LinearLayout buttons, @NonNull EditText calorieData,
                                     @NonNull TextView calorieHint,
                                     @NonNull ColoredImageButton cancel, @NonNull EditText fatData,
                                     @NonNull View paddingLine, @NonNull EditText productName,
                                     @NonNull ProgressBar progressBar,
                                     @NonNull EditText proteinData,
                                     @NonNull TextView proteinHint, @NonNull ColoredImageButton save,
                                     @NonNull EditText uglevodData,
                                     @NonNull TextView uglevodHint, @NonNull TextView weight) {
    this.rootView = rootView;
    this.FatHint = FatHint;
    this.FiberData = FiberData;
    this.FiberHint = FiberHint;
    this.NettoData = NettoData;
    this.NettoHint = NettoHint;
    this.SaltData = SaltData;
    this.SaltHint = SaltHint;
    this.ServingData = ServingData;
    this.ServingHint = ServingHint;
    this.barcodeCapture = barcodeCapture;
    this.barcodeData = barcodeData;
    this.barcodeImage = barcodeImage;
    this.barcodeLayout = barcodeLayout;
    this.buttons = buttons;
    this.calorieData = calorieData;
    this.calorieHint = calorieHint;
    this.cancel = cancel;
    this.fatData = fatData;
    this.paddingLine = paddingLine;
    this.productName = productName;
    this.progressBar = progressBar;
    this.proteinData = proteinData;
    this.proteinHint = proteinHint;
    this.save = save;
    this.uglevodData = uglevodData;
    this.uglevodHint = uglevodHint;
    this.weight = weight;
  }

  /**
   * Returns the ScrollView given to bind, the top of the inflated tree that holds every field's
   * view.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root's layout attributes are not
   * turned into layout parameters, and the view is left unattached.
   */
  @NonNull
  public static CreateProductDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true the method calls
   * parent.addView on it.
   */
  @NonNull
  public static CreateProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // which is the view bind must search and cast; parent is still passed so the root gets layout
    // parameters built for it.
    View root = inflater.inflate(R.layout.create_product_dialog, parent, false);
    // Attaching happens separately, after inflation, and appends the root after parent's existing
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be this layout's root: the lookups search under it, and only after all of them
   * succeed is it cast to ScrollView.
   */
  @NonNull
  public static CreateProductDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      // Lookups run in the constructor's parameter order, and bind stops at the first failure. If
      // FiberHint and save are both missing, the break happens at FiberHint, so only FiberHint is
      // named in the exception.
      id = R.id.FatHint;
      // findChildViewById searches within rootView's children, so rootView's own id is never
      // matched here.
      TextView FatHint = ViewBindings.findChildViewById(rootView, id);
      if (FatHint == null) {
        break missingId;
      }

      id = R.id.FiberData;
      EditText FiberData = ViewBindings.findChildViewById(rootView, id);
      if (FiberData == null) {
        break missingId;
      }

      id = R.id.FiberHint;
      TextView FiberHint = ViewBindings.findChildViewById(rootView, id);
      if (FiberHint == null) {
        break missingId;
      }

      id = R.id.NettoData;
      EditText NettoData = ViewBindings.findChildViewById(rootView, id);
      if (NettoData == null) {
        break missingId;
      }

      id = R.id.NettoHint;
      TextView NettoHint = ViewBindings.findChildViewById(rootView, id);
      if (NettoHint == null) {
        break missingId;
      }

      id = R.id.SaltData;
      EditText SaltData = ViewBindings.findChildViewById(rootView, id);
      if (SaltData == null) {
        break missingId;
      }

      id = R.id.SaltHint;
      TextView SaltHint = ViewBindings.findChildViewById(rootView, id);
      if (SaltHint == null) {
        break missingId;
      }

      id = R.id.ServingData;
      EditText ServingData = ViewBindings.findChildViewById(rootView, id);
      if (ServingData == null) {
        break missingId;
      }

      id = R.id.ServingHint;
      TextView ServingHint = ViewBindings.findChildViewById(rootView, id);
      if (ServingHint == null) {
        break missingId;
      }

      // From here the three ColoredImageButton fields and the RelativeLayout and LinearLayout
      // containers are looked up the same way; each has its own id and a wrong class fails on
      // assignment.
      id = R.id.barcodeCapture;
      ColoredImageButton barcodeCapture = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCapture == null) {
        break missingId;
      }

      id = R.id.barcodeData;
      TextView barcodeData = ViewBindings.findChildViewById(rootView, id);
      if (barcodeData == null) {
        break missingId;
      }

      id = R.id.barcodeImage;
      ColoredImageButton barcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImage == null) {
        break missingId;
      }

      id = R.id.barcodeLayout;
      RelativeLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLayout == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.calorieData;
      EditText calorieData = ViewBindings.findChildViewById(rootView, id);
      if (calorieData == null) {
        break missingId;
      }

      id = R.id.calorieHint;
      TextView calorieHint = ViewBindings.findChildViewById(rootView, id);
      if (calorieHint == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.fatData;
      EditText fatData = ViewBindings.findChildViewById(rootView, id);
      if (fatData == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.productName;
      EditText productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proteinData;
      EditText proteinData = ViewBindings.findChildViewById(rootView, id);
      if (proteinData == null) {
        break missingId;
      }

      id = R.id.proteinHint;
      TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
      if (proteinHint == null) {
        break missingId;
      }

      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.uglevodData;
      EditText uglevodData = ViewBindings.findChildViewById(rootView, id);
      if (uglevodData == null) {
        break missingId;
      }

      id = R.id.uglevodHint;
      TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
      if (uglevodHint == null) {
        break missingId;
      }

      // This is the last required view; when it is found, control falls through to construction
      // instead of leaving the labelled block.
      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups succeed. A root that is not a ScrollView
      // throws ClassCastException here, even though every id was found.
      return new CreateProductDialogBinding((ScrollView) rootView, FatHint, FiberData, FiberHint,
          NettoData, NettoHint, SaltData, SaltHint, ServingData, ServingHint, barcodeCapture,
          barcodeData, barcodeImage, barcodeLayout, buttons, calorieData, calorieHint, cancel,
          fatData, paddingLine, productName, progressBar, proteinData, proteinHint, save,
          uglevodData, uglevodHint, weight);
    }
    // id is assigned before each lookup, so after a break it still holds the id of the absent
    // view. Moving an assignment below its lookup would report the previous view instead. The
    // resource name has the form "com.obvolix.caloriecount:id/FatHint".
    String missingId = rootView.getResources().getResourceName(id);
    // On this path no binding is constructed, so callers never receive an instance with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
