/*
 * Runnable that passes a consumer and an exception to one of two static SmaatoSdkRepository
 * methods, chosen by an integer kind fixed at construction.
 */
package unnamed;

import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.fi.Consumer;

public final class ConsumerErrorTask implements Runnable {
    public final int kind;
    public final Consumer consumer;
    public final Exception error;

    public ConsumerErrorTask(Consumer consumer, Exception exception, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.error = exception;
    }

    @Override
    public final void run() {
        int currentKind = this.kind;
        Exception exception = this.error;
        Consumer consumer = this.consumer;
        // Kind 0 goes to d. Every other value, negatives included, goes to o.
        switch (currentKind) {
            case 0:
                SmaatoSdkRepository.d(consumer, exception);
                return;
            default:
                SmaatoSdkRepository.o(consumer, exception);
                return;
        }
    }
}
