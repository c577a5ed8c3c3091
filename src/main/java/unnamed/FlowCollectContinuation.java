/*
 * Holds the state of a suspended MappedFlow.collect call: it stores the value it was resumed with
 * and calls collect again with itself, so collect continues where it stopped.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectContinuation extends CoroutineFrame {
   public Object result;
   public int label;
   public MappedFlow savedFlow;
   public FlowCollector collector;
   public CollectState state;
   public final MappedFlow flow;

   public FlowCollectContinuation(MappedFlow flow, Continuation continuation) {
      super(continuation);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sign bit marks a resumed call so collect continues from its saved label
      this.label |= 0x80000000;
      return flow.collect(null, this);
   }
}
