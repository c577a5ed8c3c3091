/*
 * Feeds one parsed string into a verification builder. A field of 0 sets the vendor, and any other
 * value sets the verification parameters.
 */
package unnamed;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.Verification;

public final class VerificationStringConsumer implements Consumer {

    public final Verification.Builder builder;
    public final int field;

    public VerificationStringConsumer(Verification.Builder builder, int field) {
        this.field = field;
        this.builder = builder;
    }

    @Override
    public void accept(Object o) {
        // The cast assumes every accepted value is a String.
        String value = (String) o;
        switch(field) {
        case 0: builder.setVendor(value);
            break;
        default: builder.setVerificationParameters(value);
            break;
        }
    }
}
