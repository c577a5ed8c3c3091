/*
 * Feeds a String into an AdSystem builder and picks the setter by selector: 0 sets the version,
 * and any other value sets the server name.
 */
package unnamed;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.AdSystem;

public final class AdSystemSetter implements Consumer {
    public final AdSystem.Builder builder;
    public final int selector;

    public AdSystemSetter(AdSystem.Builder builder, int selector) {
        this.selector = selector;
        this.builder = builder;
    }

    @Override
    public final void accept(Object input) {
        // The input must be a String or null; any other type throws ClassCastException before the
        // builder is touched.
        switch (selector) {
            case 0: {
                AdSystem.Builder builder = this.builder;
                String value = (String)input;
                builder.setVersion(value);
                break;
            }
            default: {
                AdSystem.Builder builder = this.builder;
                String value = (String)input;
                builder.setServerName(value);
            }
        }
    }
}
