/*
 * Inflates or wraps the create_new_product_dialog layout, whose root is a ScrollView, and exposes
 * the fields needed to enter a product: text inputs, hint labels, barcode controls, the save and
 * cancel buttons and a few layout views. The inflate overloads pass the new view to bind. bind
 * looks up all twenty-one children by id, one after another, and either builds the object from
 * them or throws a NullPointerException naming the first missing id. No logic links the paired
 * Data inputs and Hint labels; they are only stored side by side for callers to read and update.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class CreateNewProductDialogBinding implements ViewBinding {
  /**
   * Typed as ScrollView, unlike the LinearLayout roots of the sibling bindings, so getRoot gives
   * callers the scroll container without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView FatHint;

  @NonNull
  public final EditText FiberData;

  @NonNull
  public final TextView FiberHint;

  @NonNull
  public final EditText SaltData;

  @NonNull
  public final TextView SaltHint;

  /**
   * barcodeCapture, barcodeEditText and barcodeImage are three independent lookups; nothing here
   * ties the buttons to the text field.
   */
  @NonNull
  public final ColoredImageButton barcodeCapture;

  @NonNull
  public final EditText barcodeEditText;

  @NonNull
  public final ColoredImageButton barcodeImage;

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
   * Declared as plain View, so any view class under that id satisfies bind, and callers get only
   * View methods.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final EditText productName;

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

  /**
   * A TextView, not an EditText, so it is not one of the typed inputs among the other fields.
   */
  @NonNull
  public final TextView weight;

  /**
   * Private, so the only way in is bind; the twenty-two arguments match by position, and many
   * share a type, so swapping for example fatData and FiberData would compile and wire the wrong
   * views.
   */
  private CreateNewProductDialogBinding(@NonNull ScrollView rootView, @NonNull TextView FatHint,
      @NonNull EditText FiberData, @NonNull TextView FiberHint, @NonNull EditText SaltData,
      @NonNull TextView SaltHint, @NonNull ColoredImageButton barcodeCapture,
      @NonNull EditText barcodeEditText, @NonNull ColoredImageButton barcodeImage,
      @NonNull LinearLayout buttons, @NonNull EditText calorieData, @NonNull TextView calorieHint,
      @NonNull ColoredImageButton cancel, @NonNull EditText fatData, @NonNull View paddingLine,
      @NonNull EditText productName, @NonNull EditText proteinData, @NonNull TextView proteinHint,
      @NonNull ColoredImageButton save, @NonNull EditText uglevodData,
      @NonNull TextView uglevodHint, @NonNull TextView weight) {
    this.rootView = rootView;
    this.FatHint = FatHint;
    this.FiberData = FiberData;
    this.FiberHint = FiberHint;
    this.SaltData = SaltData;
    this.SaltHint = SaltHint;
    this.barcodeCapture = barcodeCapture;
    this.barcodeEditText = barcodeEditText;
    this.barcodeImage = barcodeImage;
    this.buttons = buttons;
    this.calorieData = calorieData;
    this.calorieHint = calorieHint;
    this.cancel = cancel;
    this.fatData = fatData;
    this.paddingLine = paddingLine;
    this.productName = productName;
    this.proteinData = proteinData;
    this.proteinHint = proteinHint;
    this.save = save;
    this.uglevodData = uglevodData;
    this.uglevodHint = uglevodHint;
    this.weight = weight;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewProductDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNewProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with a constant false lets the inflater take layout params from parent
    // without adding the view; the explicit addView below does the attaching and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.create_new_product_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewProductDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Lookups run in the written order, which is sorted by id name with capitals first; if save
    // and weight are both missing, only save is reported, since the first break skips the rest.
    missingId: {
      id = R.id.FatHint;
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

      id = R.id.barcodeCapture;
      ColoredImageButton barcodeCapture = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCapture == null) {
        break missingId;
      }

      id = R.id.barcodeEditText;
      EditText barcodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (barcodeEditText == null) {
        break missingId;
      }

      id = R.id.barcodeImage;
      ColoredImageButton barcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImage == null) {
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
      // Because the target type is View, this check fails only when no view with the id exists,
      // never because of the view's class.
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.productName;
      EditText productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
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

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a ScrollView throws
      // ClassCastException instead of the missing-view exception.
      return new CreateNewProductDialogBinding((ScrollView) rootView, FatHint, FiberData, FiberHint,
          SaltData, SaltHint, barcodeCapture, barcodeEditText, barcodeImage, buttons, calorieData,
          calorieHint, cancel, fatData, paddingLine, productName, proteinData, proteinHint, save,
          uglevodData, uglevodHint, weight);
    }
    // id is the value assigned just before the lookup that broke out; getResourceName turns it
    // into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
