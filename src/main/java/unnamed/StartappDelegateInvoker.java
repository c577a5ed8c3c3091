/*
 * Kotlin Function0 whose invoke calls one of five static z6 methods on the stored source, chosen
 * by kind. Kinds 0 to 3 each pick a fixed method, and any other kind value takes the default one.
 */
package unnamed;

import com.startapp.sdk.internal.kb;
import com.startapp.sdk.internal.z6;

import kotlin.jvm.functions.Function0;

public final class StartappDelegateInvoker implements Function0 {
   public final int kind;
   public final kb source;

   public StartappDelegateInvoker(kb source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return z6.d(this.source);
      case 1:
         return z6.e(this.source);
      case 2:
         return z6.c(this.source);
      case 3:
         return z6.a(this.source);
      default:
         return z6.b(this.source);
      }
   }
}
