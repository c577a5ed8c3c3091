/*
 * Each invoke reads a fresh value from the wrapped Lc through the static accessor picked by kind:
 * 0, 1, 2 and 3 call c, e, b and a, and any other value calls d.
 */
package unnamed;

import com.inmobi.media.Lc;

import kotlin.jvm.functions.Function0;

public final class LcValueSupplier implements Function0 {
   public final int kind;
   public final Lc source;

   public LcValueSupplier(Lc source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object value;
      Lc lc = source;
      switch (kind) {
         case 0: {
            value = Lc.c(lc);
            break;
         }
         case 1: {
            value = Lc.e(lc);
            break;
         }
         case 2: {
            value = Lc.b(lc);
            break;
         }
         case 3: {
            value = Lc.a(lc);
            break;
         }
         default: {
            value = Lc.d(lc);
         }
      }
      return value;
   }
}
