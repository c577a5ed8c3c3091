/*
 * Packs one deferred call into a Runnable: a constructor stores an integer selector and up to
 * three arguments, and run later switches on that selector to cast the stored objects and pass
 * them to one fixed method. Each selected call is a static method or an instance method on the
 * stored target. The casts happen only inside run, so a kind that does not match its arguments'
 * types fails with a ClassCastException when the runnable executes, not when it is built. The
 * fields are final and no state is shared between instances.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsSession;

import com.android.billingclient.api.BillingResult;
import com.applovin.sdk.AppLovinPostbackListener;
import com.startapp.sdk.ads.banner.BannerListener;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Shared runnable whose {@code kind} selects which deferred call to make with the stored arguments.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Values 0 through 28 have their own cases; 29, any larger value and any negative value all
     * take the default branch.
     */
    public final int kind;
    /**
     * Usually the receiver or the leading argument, but not always an instance of the called
     * class: case 13 stores a Context and case 27 a WebView here.
     */
    public final Object target;
    /**
     * Argument order is not always first then second: cases 3 and 18 pass second ahead of first.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments without checks; kind alone decides how run will cast them.
     */
    public TaggedRunnable(int kind, Object target, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int k = kind;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;
        switch (k) {
            case 0:
                com.applovin.impl.f1.a((com.applovin.impl.f1) target, (List) first, (CustomTabsSession) second);
                return;
            case 1:
                com.applovin.impl.f1.b((com.applovin.impl.f1) target, (com.applovin.impl.g1) first, (CustomTabsSession) second);
                return;
            case 2:
                com.applovin.impl.f4.d((com.applovin.impl.f4) target, (String) first, (Runnable) second);
                return;
            case 3:
                // The View in second is passed before the List in first.
                com.applovin.impl.f4.f((com.applovin.impl.f4) target, (View) second, (List) first);
                return;
            case 4:
                com.my.target.fj.b((com.my.target.fj) target, (String) first, (com.my.target.gb.a) second);
                return;
            case 5:
                ((yads.fl1) target).a((yads.u31) first, (yads.kl1) second);
                return;
            case 6:
                yads.gs1.a((yads.gs1) target, (Context) first, (yads.xz) second);
                return;
            case 7:
                com.applovin.impl.mediation.h.c((com.applovin.impl.mediation.h) target, (com.applovin.impl.y2) first, (Runnable) second);
                return;
            case 8:
                com.applovin.impl.mediation.h.p((com.applovin.impl.mediation.h) target, (String) first, (Runnable) second);
                return;
            case 9:
                ((com.zmaticoo.sdk.flow.i) target).a((String) first, (ComponentError) second);
                return;
            case 10:
                com.inmobi.media.ja.a((com.inmobi.media.ja) target, (com.inmobi.media.g1) first, (Context) second);
                return;
            case 11:
                // Same method name as case 10; the overload is picked by the static cast of first.
                com.inmobi.media.ja.a((com.inmobi.media.ja) target, (com.inmobi.media.ci) first, (Context) second);
                return;
            case 12:
                ((yads.jj0) target).a((yads.kj0) first, (Exception) second);
                return;
            case 13:
                // The target slot carries a Context here.
                com.startapp.sdk.internal.k1.a((Context) target, (BannerListener) first, (View) second);
                return;
            case 14:
                com.applovin.impl.k7.b((com.applovin.impl.sdk.k) target, (String) first, (com.applovin.impl.sdk.ad.b) second);
                return;
            case 15:
                ((yads.kg3) target).b((yads.yv0) first, (yads.ia0) second);
                return;
            case 16:
                com.inmobi.media.l1.a((com.inmobi.media.l1) target, (Function0) first, (Function1) second);
                return;
            case 17:
                com.applovin.impl.l8.a((com.applovin.impl.l8) target, (com.applovin.impl.sdk.network.e) first, (AppLovinPostbackListener) second);
                return;
            case 18:
                // The list comes from first, which the list-taking constructor fills, and the
                // BillingResult in second goes ahead of it.
                com.my.tracker.obfuscated.m0.f((com.my.tracker.obfuscated.m0) target, (BillingResult) second, (List) first);
                return;
            case 19:
                ((com.zmaticoo.sdk.video.exo.m1) target).a((com.zmaticoo.sdk.video.guava.i) first, (com.zmaticoo.sdk.video.exo.source.s) second);
                return;
            case 20:
                com.my.target.m2.c((com.my.target.m2) target, (String) first, (com.my.target.g3) second);
                return;
            case 21:
                yads.mr1.a((yads.mr1) target, (String) first, (Throwable) second);
                return;
            case 22:
                // second is forwarded uncast, as a plain Object.
                com.applovin.impl.sdk.n.a((com.applovin.impl.sdk.n) target, (Long) first, second);
                return;
            case 23:
                com.my.tracker.obfuscated.n0.a((com.my.tracker.obfuscated.n0) target, (String) first, (String) second);
                return;
            case 24:
                // second is forwarded uncast here too.
                com.ogury.ad.internal.nh.a((com.ogury.ad.internal.nh) target, (Function1) first, second);
                return;
            case 25:
                yads.nm1.a((yads.nm1) target, (yads.li3) first, (yads.hi3) second);
                return;
            case 26:
                ((com.zmaticoo.sdk.video.exo.o1) target).a((Pair) first, (com.zmaticoo.sdk.video.exo.source.o) second);
                return;
            case 27:
                com.applovin.impl.o8.b((WebView) target, (String) first, (com.applovin.impl.s4) second);
                return;
            case 28:
                ((yads.ol1) target).a((yads.pl1) first, (yads.tk1) second);
                return;
            default:
                com.my.target.p.a((com.my.target.p) target, (com.my.target.x) first, (com.my.target.s) second);
                return;
        }
    }

    /**
     * Takes its arguments in another order and puts the list into first. For example, new
     * TaggedRunnable(t, result, purchases, 18) makes run call case 18 with result as second and
     * purchases as first.
     */
    public TaggedRunnable(Object target, Object second, List list, int kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.first = list;
    }
}
