/*
 * Adapts five static functions to one Function1 type. The type chooses which function receives the
 * stored target and the call's argument, and that function's return value is passed back.
 */
package unnamed;

import com.inmobi.media.Df;
import com.inmobi.media.I2;
import com.inmobi.media.Ne;

import kotlin.jvm.functions.Function1;

public final class SwitchFunction1 implements Function1 {
    public final int type;

    public final Object target;

    public SwitchFunction1(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (type) {
            case 0:
            return com.inmobi.media.r5.a((com.inmobi.media.r5) target, (Throwable) argument);
            case 1:
            return com.inmobi.media.r7.a((Df) target, (com.inmobi.media.ci) argument);
            case 2:
            return com.ironsource.sdk.controller.v.d((com.ironsource.sdk.controller.v) target, (com.ironsource.z8) argument);
            case 3:
            return com.inmobi.media.va.a((com.inmobi.media.va) target, (Ne) argument);
            default:
            // Every type other than 0 to 3 lands here and needs an int[] target; a mismatched
            // target or argument throws ClassCastException.
            return com.inmobi.media.xc.a((int[]) target, (I2) argument);
        }
    }
}
