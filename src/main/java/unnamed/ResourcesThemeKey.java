/*
 * Value key that pairs a Resources object with an optional theme so the pair can index hash-based
 * collections; equals and hashCode both use the two fields.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourcesThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            // Requires an exact class match rather than instanceof, so subclasses never compare
            // equal. The theme may be null, but the resources must not be.
            if (ResourcesThemeKey.class == cls) {
                ResourcesThemeKey resourcesThemeKey = (ResourcesThemeKey) obj;
                if (this.resources.equals(resourcesThemeKey.resources) && Objects.equals(this.theme, resourcesThemeKey.theme)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.resources, this.theme);
    }
}
