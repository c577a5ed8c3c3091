package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obvolix.caloriefree.ProfileAdActivity;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Rating;
import com.google.firebase.firestore.core.FieldFilter;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.smaato.sdk.video.fi.CheckedFunction;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;
import com.yandex.div.internal.parser.ValueValidator;

import io.appmetrica.analytics.impl.E0;
import io.appmetrica.analytics.impl.Pd;
import io.appmetrica.analytics.impl.Yd;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.MalformedCookieException;

/**
 * The kind value chooses what each interface method does, so an instance behaves correctly only
 * for the methods that its kind was created for.
 */
public final class MultiPurposeAdapter implements ActivityResultCallback2, ValueValidator, ExtractorsFactory2, StreamExtractorsFactory, Deferred.DeferredHandler, Yd, Bundleable.Creator, ResultCallback2, PurchasesUpdatedListener, CheckedFunction {
    public final int kind;

    /**
     * This constructor always sets kind 18, which makes apply_2 return UnitValue.INSTANCE.
     */
    public MultiPurposeAdapter(InitToken unused) {
        kind = 18;
    }

    public MultiPurposeAdapter(int n) {
        kind = n;
    }

    /**
     * Always throws. The message is prefix, then value, then c appended as a single char. For
     * example, prefix "x=", value 5 and c ')' give "x=5)".
     */
    public static void throwIllegalArgumentWithChar(int c, Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).append((char) c).toString());
    }

    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        // String concatenation turns a null argument into the text "null" instead of failing.
        String message = "" + first + second + third;
        throw new IllegalStateException(message, cause);
    }

    public static void throwIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    /**
     * Throws the checked FileNotFoundException without declaring it. The catch hands that same
     * exception to sneakyThrow, which rethrows it unchanged.
     */
    public static void throwFileNotFound(String message) {
        try {
            throw new FileNotFoundException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwInvalidFilter(String prefix, FieldFilter.Operator operator, Object value) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append((Object) operator.toString()).append(value)
                .toString());
    }

    /**
     * Uses the same pattern as throwFileNotFound, so ContentParseException escapes undeclared.
     */
    public static void throwParseFailure(String prefix, Object first, Object second, ParseErrorSource source) {
        try {
            String message = new StringBuilder(prefix).append(first).append(second).toString();
            throw new ContentParseException(source, message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Adds ", " and value to the caller's builder before throwing, so the caller's builder is
     * changed even though the method never returns.
     */
    public static void throwIllegalStateWithList(StringBuilder builder, Object value) {
        builder.append((Object) ", ");
        builder.append(value);
        String message = builder.toString().toString();
        throw new IllegalStateException(message);
    }

    /**
     * A null value fails in toString with NullPointerException before MalformedCookieException is
     * built.
     */
    public static void throwMalformedCookie(Object value, String prefix) throws MalformedCookieException {
        throw new MalformedCookieException(new StringBuilder(prefix).append((Object) value.toString()).append((Object) "'")
                .toString());
    }

    public static void throwIllegalStateWith(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString().toString();
        throw new IllegalStateException(message);
    }

    @Override
    public io.appmetrica.analytics.impl.el a(E0 e) {
        // Kind 10 uses Pd.a; every other kind uses Pd.b.
        return switch (kind) {
            case 10 -> Pd.a(e);
            default -> Pd.b(e);
        };
    }

    @Override
    public Object apply_2(Object o) {
        // Kind 28 passes the input through unchanged. Every kind except 18 and 28 needs a String
        // input.
        return switch (kind) {
            case 18 -> {
                // Only null passes this cast, so any non-null input under kind 18 throws
                // ClassCastException.
                Void value = (Void) o;
                yield UnitValue.INSTANCE;
            }
            case 28 -> o;
            default -> RegistryXmlParser.b((String) o);
        };
    }

    @Override
    public ContainerExtractor[] createExtractors() {
        // Each call returns a new one-element array.
        return switch (kind) {
            case 4 -> new ContainerExtractor[]{new CustomContainerExtractor()};
            default -> new ContainerExtractor[]{new ContainerExtractorImpl()};
        };
    }

    @Override
    public StreamExtractor[] createStreamExtractors() {
        return switch (kind) {
            case 3 -> new StreamExtractor[]{new CustomStreamExtractor()};
            default -> new StreamExtractor[]{new StreamExtractorImpl()};
        };
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Kinds 12 to 16 each pick one type to restore; any other kind restores a Rating.
        return switch (kind) {
            case 12 -> PercentageRating.b(bundle);
            case 13 -> new PlaybackException(bundle);
            case 14 -> PlaybackParameters.a(bundle);
            case 15 -> Player.Commands.a(bundle);
            case 16 -> Player.PositionInfo.a(bundle);
            default -> Rating.a(bundle);
        };
    }

    @Override
    public final void handle(Provider provider) {}

    @Override
    public boolean isValid(Object o) {
        // Accepts zero and above. The input must be a non-null Long: other types throw
        // ClassCastException, and null throws NullPointerException on unboxing.
        return (Long) o >= 0;
    }

    @Override
    public void onActivityResult(Object o) {
        Map map = (Map) o;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingresult, List list) {
        int placeholder = ProfileAdActivity.placeholder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable leaves unchanged. The method never
        // returns, and its return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
