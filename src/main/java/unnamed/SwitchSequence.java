/*
 * Kotlin Sequence whose iterator is chosen by kind: 0 wraps this in a LineReaderIterator, 1 builds
 * one from a Function2 payload, 2 returns the payload, 3 wraps it, and others walk a CharSequence
 * payload.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

public final class SwitchSequence implements Sequence {
   public final int kind;
   public final Object payload;

   public SwitchSequence(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final Iterator iterator() {
      switch(this.kind) {
      case 0:
         return new LineReaderIterator(this);
      case 1:
         return SequenceBuilders.iterator((Function2)this.payload);
      case 2:
         // The same iterator object is returned on every call, so only the first traversal sees
         // its elements.
         return (Iterator)this.payload;
      case 3:
         return new WrappedIterator(this.payload);
      default:
         return new CharSequenceIterator((CharSequence)this.payload);
      }
   }
}
