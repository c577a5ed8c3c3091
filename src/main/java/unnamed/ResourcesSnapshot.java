/*
 * Immutable record of a color state list, a configuration and the theme's identity.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ResourcesSnapshot {
  public final ColorStateList colors;
  public final Configuration configuration;
  public final int themeHash;

  public ResourcesSnapshot(
      ColorStateList colors,
      Configuration configuration,
      Resources.Theme theme) {
    this.colors = colors;
    this.configuration = configuration;
    // Only the theme's hash is kept, not the theme itself, and a null theme is stored as 0.
    this.themeHash = (theme == null) ? 0 : theme.hashCode();
  }

}
