/*
 * Collection of static helpers, each of which builds a message and always throws. The class also
 * serves as a Firebase deferred handler and a billing purchases listener, and both handler bodies
 * are empty. The kind value is stored but not read within this class.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.FileNotFoundException;
import java.util.List;

public final class MultiPurposeAdapter implements Deferred.DeferredHandler, PurchasesUpdatedListener {
    public final int kind;

    public MultiPurposeAdapter(int n) {
        kind = n;
    }

    /**
     * The message is the prefix, then the value, then c as a character. For example, prefix "bad:
     * ", value 5 and c 41 give "bad: 5)".
     */
    public static void throwIllegalArgumentWithChar(int c, Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).append((char) c).toString());
    }

    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        // Concatenating with an empty string turns null arguments into the text null instead of
        // failing.
        String message = "" + first + second + third;
        throw new IllegalStateException(message, cause);
    }

    public static void throwIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    /**
     * FileNotFoundException is a checked exception, so it is caught and rethrown through
     * sneakyThrow, which lets the method leave without a throws clause.
     */
    public static void throwFileNotFound(String message) {
        try {
            throw new FileNotFoundException(message);
        } catch (Throwable thrown) {
            // sneakyThrow throws itself, so this outer throw is never reached; it only lets the
            // catch block end in a throw.
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Appends a comma separator and the value to the caller's builder, so the caller's builder is
     * already changed when the exception is thrown.
     */
    public static void throwIllegalStateWithList(StringBuilder builder, Object value) {
        builder.append(", ");
        builder.append(value);
        String message = builder.toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateWith(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString().toString();
        throw new IllegalStateException(message);
    }

    @Override
    public final void handle(Provider provider) {}

    @Override
    public void onPurchasesUpdated(BillingResult billingresult, List list) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original checked exception
        // propagates unchanged.
        throw (T) thrown;
    }
}
