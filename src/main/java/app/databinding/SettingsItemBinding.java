/*
 * Binds a settings layout under a RelativeLayout root: a caption TextView, an ImageView, a Switch,
 * a Button, a LinearLayout, two plain Views and a nested NavBarBinding. The inflate overloads
 * create the tree and pass it to bind. bind resolves the eight children in order and throws a
 * NullPointerException naming the first missing id. The root is also the public contentRoot field,
 * and the nav_bar view is wrapped by NavBarBinding.bind instead of being stored directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/**
 * Binding for the views of {@code @layout/settings_item}.
 */
@SuppressWarnings("unused")
public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captionText;

  /**
   * Refers to the same RelativeLayout as the private root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View topDivider;

  /**
   * The platform android.widget.Switch; a layout element of a different switch class fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final Switch enableSwitch;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final Button applyButton;

  /**
   * Nested binding produced from the view with id nav_bar, not the view itself.
   */
  @NonNull
  public final NavBarBinding navBar;

  private SettingsItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView captionText,
      @NonNull RelativeLayout contentRoot, @NonNull LinearLayout mainLayout,
      @NonNull ImageView iconImage, @NonNull View topDivider, @NonNull Switch enableSwitch,
      @NonNull View bottomDivider, @NonNull Button applyButton, @NonNull NavBarBinding navBar) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.contentRoot = contentRoot;
    this.mainLayout = mainLayout;
    this.iconImage = iconImage;
    this.topDivider = topDivider;
    this.enableSwitch = enableSwitch;
    this.bottomDivider = bottomDivider;
    this.applyButton = applyButton;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, leaving the caller to place the returned root.
   */
  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; addView runs only on request, so a true attachToParent with a null
   * parent throws a NullPointerException.
   */
  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the code after the block with id still set to the failed lookup, so
    // only the first missing view is ever reported.
    missingId: {
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Cast, not looked up: the root is this view. The cast fails with ClassCastException if the
      // layout root is another type.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.enable_switch;
      Switch enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The nav_bar id is verified here, so a missing bar is reported under this id before
      // NavBarBinding.bind is ever called.
      id = R.id.nav_bar;
      View navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }
      NavBarBinding binding_navBar = NavBarBinding.bind(navBar);

      // contentRoot fills both the root slot and the public contentRoot field.
      return new SettingsItemBinding(contentRoot, captionText, contentRoot, mainLayout, iconImage,
          topDivider, enableSwitch, bottomDivider, applyButton, binding_navBar);
    }
    // Example: if every view up to bottom_divider is found but apply_button is not, id holds
    // R.id.apply_button. The exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
