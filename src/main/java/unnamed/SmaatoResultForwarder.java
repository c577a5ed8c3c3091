/*
 * Adapter that sends one result into the Smaato repository. With kind 0, the value is treated as
 * an AdResponse and handed to b; with any other kind, it is treated as a Throwable and handed to
 * k. The wrapped consumer goes along in both cases.
 */
package unnamed;

import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.fi.Consumer;

public final class SmaatoResultForwarder implements Consumer {
    public final int kind;
    public final Consumer consumer;

    public SmaatoResultForwarder(Consumer consumer, int kind) {
        this.kind = kind;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object obj) {
        // The kind must match the value's type; an AdResponse passed with a nonzero kind fails the
        // Throwable cast.
        switch (kind) {
            case 0:
                SmaatoSdkRepository.b(consumer, (AdResponse) obj);
                return;
            default:
                SmaatoSdkRepository.k(consumer, (Throwable) obj);
                return;
        }
    }

}
