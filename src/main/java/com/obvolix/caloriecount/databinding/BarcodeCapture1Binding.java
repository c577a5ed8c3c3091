/*
 * Holds typed references to the views of the barcode_capture1 layout: a camera preview, a graphic
 * overlay drawn over it, flash and focus buttons, an image view and an included toolbar, all under
 * a RelativeLayout root. inflate builds the layout and hands it to bind, and bind can also take a
 * root that is already inflated. bind resolves each required child in a fixed order and throws on
 * the first one missing, so every field of a constructed instance is non-null.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.google.android.gms.samples.vision.barcodereader.ui.camera.CameraSourcePreview;
import com.google.android.gms.samples.vision.barcodereader.ui.camera.GraphicOverlay;

public final class BarcodeCapture1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton flashButton;

  @NonNull
  public final ColoredImageButton focusButton;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final ImageView imageTouchHand;

  @NonNull
  public final CameraSourcePreview preview;

  /**
   * Holds the nested toolbar binding rather than the toolbar view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Refers to the same object as the root, not to a separate child.
   */
  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Only bind calls this, once all lookups have succeeded.
   */
  private BarcodeCapture1Binding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton flashButton, @NonNull ColoredImageButton focusButton,
      @NonNull GraphicOverlay graphicOverlay, @NonNull ImageView imageTouchHand,
      @NonNull CameraSourcePreview preview, @NonNull ToolbarBinding toolbar,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.flashButton = flashButton;
    this.focusButton = focusButton;
    this.graphicOverlay = graphicOverlay;
    this.imageTouchHand = imageTouchHand;
    this.preview = preview;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeCapture1Binding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached, and with no parent its own layout attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeCapture1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, when given, only supplies layout params, and addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.barcode_capture1, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeCapture1Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, reported below.
    int id;
    // id is set before each search, so a break leaves it naming the first view found missing, in
    // the order listed here.
    missingId: {
      id = R.id.flashButton;
      ColoredImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.focusButton;
      ColoredImageButton focusButton = ViewBindings.findChildViewById(rootView, id);
      if (focusButton == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.imageTouchHand;
      ImageView imageTouchHand = ViewBindings.findChildViewById(rootView, id);
      if (imageTouchHand == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binds the toolbar's inner views through its own binding class.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // topLayout is the root itself rather than a looked-up child, so it needs no search or null
      // check, and topLayout and getRoot() return the same object.
      RelativeLayout topLayout = (RelativeLayout) rootView;

      return new BarcodeCapture1Binding((RelativeLayout) rootView, flashButton, focusButton,
          graphicOverlay, imageTouchHand, preview, binding_toolbar, topLayout);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
