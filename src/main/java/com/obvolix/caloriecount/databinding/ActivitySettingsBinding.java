/*
 * Binds the activity_settings layout, rooted at a LinearLayout, to 24 typed fields. These cover
 * radio buttons, text views, layouts and three custom views from the app's view package. bind
 * checks each id in turn and breaks out at the first absent one, so the exception names exactly
 * one missing view even when several are gone. inflate builds the tree and delegates to bind.
 * Unlike the recipe bindings, container here is a child found by id, not the root, and every field
 * is a plain view reference with no nested binding.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.CirclePercentDiagram;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * colorSample, diagramExample and resetColor have app-specific view types. findChildViewById
   * casts to those types, so if a layout change gives these ids plain widgets, bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ColorSampleView colorSample;

  /**
   * Found by id below the root, so it is a different view from rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FrameLayout containerEatings;

  @NonNull
  public final FrameLayout containerImport;

  /**
   * diagramButton, hideButton and textButton are LinearLayouts, not Button widgets, and are bound
   * under that type.
   */
  @NonNull
  public final LinearLayout diagramButton;

  @NonNull
  public final CirclePercentDiagram diagramExample;

  @NonNull
  public final RadioButton diagramRadio;

  @NonNull
  public final TextView diaryHeader;

  @NonNull
  public final LinearLayout hideButton;

  @NonNull
  public final TextView hideExample;

  @NonNull
  public final RadioButton hideRadio;

  @NonNull
  public final RadioButton incomePfcRadio;

  @NonNull
  public final LinearLayout incomePfcVariants;

  @NonNull
  public final TextView interfaceColorHeader;

  @NonNull
  public final LinearLayout interfaceColorLayout;

  @NonNull
  public final TextView languageCode;

  @NonNull
  public final TextView languageHeader;

  @NonNull
  public final RelativeLayout languageLayout;

  /**
   * percentDiagramVariants and incomePfcVariants are both LinearLayouts. Swapping their ids would
   * compile and bind without error, leaving each field pointing at the other view.
   */
  @NonNull
  public final LinearLayout percentDiagramVariants;

  @NonNull
  public final RadioButton remainPfcRadio;

  @NonNull
  public final ColoredImageButton resetColor;

  @NonNull
  public final LinearLayout textButton;

  @NonNull
  public final TextView textExample;

  @NonNull
  public final RadioButton textRadio;

  /**
   * Parameters follow the same order as the lookups in bind and the argument list in its return.
   * Adding a view means changing all three places together, because several parameters share a
   * type and a swap would still compile.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ColorSampleView colorSample, @NonNull RelativeLayout container,
      @NonNull FrameLayout containerEatings, @NonNull FrameLayout containerImport,
      @NonNull LinearLayout diagramButton, @NonNull CirclePercentDiagram diagramExample,
      @NonNull RadioButton diagramRadio, @NonNull TextView diaryHeader,
      @NonNull LinearLayout hideButton, @NonNull TextView hideExample,
      @NonNull RadioButton hideRadio, @NonNull RadioButton incomePfcRadio,
      @NonNull LinearLayout incomePfcVariants, @NonNull TextView interfaceColorHeader,
      @NonNull LinearLayout interfaceColorLayout, @NonNull TextView languageCode,
      @NonNull TextView languageHeader, @NonNull RelativeLayout languageLayout,
      @NonNull LinearLayout percentDiagramVariants, @NonNull RadioButton remainPfcRadio,
      @NonNull ColoredImageButton resetColor, @NonNull LinearLayout textButton,
      @NonNull TextView textExample, @NonNull RadioButton textRadio) {
    this.rootView = rootView;
    this.colorSample = colorSample;
    this.container = container;
    this.containerEatings = containerEatings;
    this.containerImport = containerImport;
    this.diagramButton = diagramButton;
    this.diagramExample = diagramExample;
    this.diagramRadio = diagramRadio;
    this.diaryHeader = diaryHeader;
    this.hideButton = hideButton;
    this.hideExample = hideExample;
    this.hideRadio = hideRadio;
    this.incomePfcRadio = incomePfcRadio;
    this.incomePfcVariants = incomePfcVariants;
    this.interfaceColorHeader = interfaceColorHeader;
    this.interfaceColorLayout = interfaceColorLayout;
    this.languageCode = languageCode;
    this.languageHeader = languageHeader;
    this.languageLayout = languageLayout;
    this.percentDiagramVariants = percentDiagramVariants;
    this.remainPfcRadio = remainPfcRadio;
    this.resetColor = resetColor;
    this.textButton = textButton;
    this.textExample = textExample;
    this.textRadio = textRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. A null parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it identifies the view that was just found
    // missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, which is also the order in which a missing
      // view is detected and reported.
      id = R.id.colorSample;
      ColorSampleView colorSample = ViewBindings.findChildViewById(rootView, id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // containerEatings and containerImport are FrameLayouts whose contents bind does not touch.
      id = R.id.containerEatings;
      FrameLayout containerEatings = ViewBindings.findChildViewById(rootView, id);
      if (containerEatings == null) {
        break missingId;
      }

      id = R.id.containerImport;
      FrameLayout containerImport = ViewBindings.findChildViewById(rootView, id);
      if (containerImport == null) {
        break missingId;
      }

      id = R.id.diagramButton;
      LinearLayout diagramButton = ViewBindings.findChildViewById(rootView, id);
      if (diagramButton == null) {
        break missingId;
      }

      id = R.id.diagramExample;
      CirclePercentDiagram diagramExample = ViewBindings.findChildViewById(rootView, id);
      if (diagramExample == null) {
        break missingId;
      }

      // diagramRadio, hideRadio, incomePfcRadio, remainPfcRadio and textRadio are each found
      // independently. bind only locates them and sets no checked state or listeners.
      id = R.id.diagramRadio;
      RadioButton diagramRadio = ViewBindings.findChildViewById(rootView, id);
      if (diagramRadio == null) {
        break missingId;
      }

      id = R.id.diaryHeader;
      TextView diaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (diaryHeader == null) {
        break missingId;
      }

      id = R.id.hideButton;
      LinearLayout hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.hideExample;
      TextView hideExample = ViewBindings.findChildViewById(rootView, id);
      if (hideExample == null) {
        break missingId;
      }

      id = R.id.hideRadio;
      RadioButton hideRadio = ViewBindings.findChildViewById(rootView, id);
      if (hideRadio == null) {
        break missingId;
      }

      id = R.id.incomePfcRadio;
      RadioButton incomePfcRadio = ViewBindings.findChildViewById(rootView, id);
      if (incomePfcRadio == null) {
        break missingId;
      }

      id = R.id.incomePfcVariants;
      LinearLayout incomePfcVariants = ViewBindings.findChildViewById(rootView, id);
      if (incomePfcVariants == null) {
        break missingId;
      }

      id = R.id.interfaceColorHeader;
      TextView interfaceColorHeader = ViewBindings.findChildViewById(rootView, id);
      if (interfaceColorHeader == null) {
        break missingId;
      }

      id = R.id.interfaceColorLayout;
      LinearLayout interfaceColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (interfaceColorLayout == null) {
        break missingId;
      }

      // languageCode, languageHeader and languageLayout are three distinct ids. A missing
      // languageCode is reported before the other two are checked.
      id = R.id.languageCode;
      TextView languageCode = ViewBindings.findChildViewById(rootView, id);
      if (languageCode == null) {
        break missingId;
      }

      id = R.id.languageHeader;
      TextView languageHeader = ViewBindings.findChildViewById(rootView, id);
      if (languageHeader == null) {
        break missingId;
      }

      id = R.id.languageLayout;
      RelativeLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.percentDiagramVariants;
      LinearLayout percentDiagramVariants = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagramVariants == null) {
        break missingId;
      }

      id = R.id.remainPfcRadio;
      RadioButton remainPfcRadio = ViewBindings.findChildViewById(rootView, id);
      if (remainPfcRadio == null) {
        break missingId;
      }

      id = R.id.resetColor;
      ColoredImageButton resetColor = ViewBindings.findChildViewById(rootView, id);
      if (resetColor == null) {
        break missingId;
      }

      id = R.id.textButton;
      LinearLayout textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.textExample;
      TextView textExample = ViewBindings.findChildViewById(rootView, id);
      if (textExample == null) {
        break missingId;
      }

      // The return is reached only if all 24 lookups succeed. For example, if only textRadio is
      // absent, 23 views are found, the break fires here and the message ends with textRadio's
      // resource name.
      id = R.id.textRadio;
      RadioButton textRadio = ViewBindings.findChildViewById(rootView, id);
      if (textRadio == null) {
        break missingId;
      }

      // The cast to LinearLayout matches getRoot's return type. A root of another class throws
      // ClassCastException only here, after every lookup has passed.
      return new ActivitySettingsBinding((LinearLayout) rootView, colorSample, container,
          containerEatings, containerImport, diagramButton, diagramExample, diagramRadio, diaryHeader,
          hideButton, hideExample, hideRadio, incomePfcRadio, incomePfcVariants, interfaceColorHeader,
          interfaceColorLayout, languageCode, languageHeader, languageLayout, percentDiagramVariants,
          remainPfcRadio, resetColor, textButton, textExample, textRadio);
    }
    // getResourceName turns the numeric id into a full "package:id/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
