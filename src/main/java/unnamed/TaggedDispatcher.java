/*
 * Lets one object stand in for many unrelated callback and factory interfaces. Methods with a
 * single behavior ignore variant, while the others switch on it. The static fail helpers build a
 * message by plain concatenation and throw, so none of them returns normally. Two of them rethrow
 * library exceptions through sneakyThrow, so they need no throws clause.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

// The tag passed to the constructor selects which implementation the shared methods use.
public final class TaggedDispatcher implements
    com.applovin.impl.sdk.l.d,
    com.my.target.z4,
    yads.cp0,
    com.zmaticoo.sdk.okhttp3.m,
    PurchasesUpdatedListener,
    yads.uy,
    yads.mj0,
    yads.nq,
    com.zmaticoo.sdk.video.exo.k,
    com.my.target.g3,
    yads.ix0,
    io.appmetrica.analytics.impl.p6 {

    /**
     * Fixed at construction; any value that a switch does not match falls to that switch's default
     * branch, so an unexpected variant still produces a result instead of failing.
     */
    public final int variant;
    public TaggedDispatcher(int variant) { this.variant = variant; }

    @Override public com.zmaticoo.sdk.video.exo.l a(Bundle bundle) {
        switch (variant) {
            case 18: return com.zmaticoo.sdk.video.exo.n0.a(bundle);
            case 20: return com.zmaticoo.sdk.video.exo.n2.b(bundle);
            default: return com.zmaticoo.sdk.video.exo.o2.b(bundle);
        }
    }

    @Override public void accept(final Object p1) {
        switch (variant) {
            // Variants 12 to 15 cast the argument to yads.jj0 and the default casts it to Integer,
            // so an argument of the wrong type for the variant throws ClassCastException.
            case 12: ((yads.jj0)p1).b();
                return;
            case 13: ((yads.jj0)p1).a();
                return;
            case 14: yads.mc0.a(3, (yads.jj0)p1);
                return;
            case 15: ((yads.jj0)p1).c();
                return;
            default: com.my.target.n3.b((Integer)p1);
                return;
        }
    }

    @Override public Object apply_2(Object p1) {
        switch (variant) {
            case 5: return com.my.target.ld.f((View)p1);
            case 6: return com.my.target.qi.a((View)p1);
            default: return new yads.xa0((yads.hv)p1);
        }
    }

    @Override public List b(String s) {
        return com.zmaticoo.sdk.okhttp3.m.a(s);
    }

    @Override public yads.oq fromBundle(Bundle bundle) {
        switch (variant) {
            case 17: return yads.mj2.a(bundle);
            default: return yads.ok1.a(bundle);
        }
    }

    @Override public void onPurchasesUpdated(BillingResult billingResult, List list) {
        com.my.tracker.obfuscated.m0.e(billingResult, list);
    }

    @Override public void release() {
        yads.mj0._lambda$static$0();
    }

    @Override public String a(ContentResolver contentResolver, String s) {
        switch (variant) {
            // Variant 0 reads system settings, 1 reads secure settings, and any other value reads
            // global settings; each returns null for an absent key.
            case 0: return Settings.System.getString(contentResolver, s);
            case 1: return Settings.Secure.getString(contentResolver, s);
            default: return Settings.Global.getString(contentResolver, s);
        }
    }

    @Override public boolean a(Throwable th) {
        return io.appmetrica.analytics.impl.o2.a(th);
    }

    @Override public yads.xo0[] a() {
        switch (variant) {
            case 8: return yads.le.a();
            case 22: return yads.nc.a();
            default: return yads.nh1.a();
        }
    }

    public static void failArgument(Object arg, String message) {
        // Puts arg straight after message with no separator, e.g. "bad: " and 5 give "bad: 5".
        throw new IllegalArgumentException(message + arg);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failArgumentValues(String message, float a, Object b, float c, Object d) {
        // Appends the values in the order a, b, c, d with no separators; floats print in Java's
        // default form, e.g. 1.0.
        throw new IllegalArgumentException(message + a + b + c + d);
    }

    public static void throwWrapped(String message, Exception cause) {
        // sneakyThrow always throws, so this outer throw never runs; it only lets the compiler see
        // that the method ends here.
        throw sneakyThrow(new yads.ba2(message, cause, true, 1));
    }

    public static void failStateValues(String message, Object a, Object b, Object c) {
        throw new IllegalStateException(message + a + b + c);
    }

    public static void failStateBuilder(StringBuilder buffer, Object value) {
        buffer.append(value);
        throw new IllegalStateException(buffer.toString());
    }

    public static void failPlayback(String message) {
        throw sneakyThrow(new com.fyber.inneractive.sdk.player.exoplayer2.r(message));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable
        // propagates unchanged. Because T is inferred as RuntimeException at the call sites,
        // checked exceptions pass the compiler.
        throw (T) thrown;
    }
}
