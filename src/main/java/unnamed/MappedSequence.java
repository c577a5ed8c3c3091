/*
 * A Sequence whose iterator depends on the constructor used. A Function0 source with a Function1
 * gives kind 0 and a GeneratorIterator, a Sequence with a comparator gives kind 1 and a sorted
 * copy, and a Sequence with a Function1 gives kind 2 and a TransformingIterator. The lazy kinds
 * pass the whole object to their iterator, which reads source and transform from it.
 */
package unnamed;

import com.unity3d.services.core.network.domain.CleanupDirectory$invoke$$inlined$sortedBy$1;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class MappedSequence implements Sequence {
   public final int kind;
   public final Object source;
   public final Object transform;

   public MappedSequence(Sequence source, Function1 transform) {
      this.kind = 2;
      this.source = source;
      this.transform = transform;
   }

   public MappedSequence(Function0 source, Function1 transform) {
      this.kind = 0;
      this.source = source;
      this.transform = transform;
   }

   public MappedSequence(Sequence source, CleanupDirectory$invoke$$inlined$sortedBy$1 comparator) {
      this.kind = 1;
      this.source = source;
      this.transform = comparator;
   }

   @Override
   public final Iterator iterator() {
      Iterator iterator;
      switch (kind) {
         case 0: {
            iterator = (new GeneratorIterator(this));
            break;
         }
         case 1: {
            // Collect all elements and sort them
            ArrayList list = new ArrayList();
            // Kind 1 is eager: every iterator() call drains the whole source before returning, so
            // the source must be finite. A source yielding 3, 1, 2 under an ascending comparator
            // iterates as 1, 2, 3.
            for (Iterator it = ((Sequence) source).iterator(); it.hasNext();) {
               list.add(it.next());
            }
            CollectionsKt.sortWith(list, (CleanupDirectory$invoke$$inlined$sortedBy$1) transform);
            iterator = list.iterator();
            break;
         }
         default: {
            iterator = (new TransformingIterator(this));
         }
      }
      return iterator;
   }
}
