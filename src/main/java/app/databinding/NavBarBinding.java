package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for an included toolbar ({@code toolbar}, {@code navBar}, ...): the screens only use its root.
 */
@SuppressWarnings("unused")
public final class NavBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NavBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new NavBarBinding(rootView);
  }
}
