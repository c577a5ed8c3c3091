/*
 * Lifecycle node that owns child nodes keyed by Integer and forwards its lifecycle to them.
 * bindChild gives each child an internal callback and an external one, registered as its event and
 * DRM listener. It prepares the child with the host's dispatcher and sessionKey, then enables or
 * disables it to match the host. onStart, onStop and onDestroyView forward to each child, while
 * onDestroy releases them all, removes their listeners and empties the map. Subclasses supply
 * attachChild and transformMetadata.
 */
package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ScopedLifecycleHost extends AbstractLifecycleNode {
   public Handler handler;
   public CacheEntryState dispatcher;
   /**
    * Maps each Integer key to its BindingEntry; a key can be bound only once until onDestroy
    * clears the map.
    */
   public final HashMap entries = new HashMap();

   @Override
   public final void onStart() {
      Iterator iterator = this.entries.values().iterator();

      while(iterator.hasNext()) {
         BindingEntry entry = (BindingEntry)iterator.next();
         entry.child.enable(entry.internalCallback);
      }

   }

   @Override
   public final void onStop() {
      Iterator iterator = this.entries.values().iterator();

      while(iterator.hasNext()) {
         BindingEntry entry = (BindingEntry)iterator.next();
         entry.child.disable(entry.internalCallback);
      }

   }

   @Override
   public void onDestroyView() {
      Iterator iterator = this.entries.values().iterator();

      while(iterator.hasNext()) {
         BindingEntry entry = (BindingEntry)iterator.next();
         entry.child.onDestroyView();
      }

   }

   @Override
   public void onDestroy() {
      Iterator iterator = this.entries.values().iterator();

      while(iterator.hasNext()) {
         BindingEntry entry = (BindingEntry)iterator.next();
         AbstractLifecycleNode child = entry.child;
         BindingCallback externalCallback = entry.externalCallback;
         // The map is cleared after this loop, so a later bindChild may reuse a key.
         child.release(entry.internalCallback);
         child.removeListener(externalCallback);
         child.removeDrmListener(externalCallback);
      }

      this.entries.clear();
   }

   public final void bindChild(final Integer key, final AbstractLifecycleNode child) {
      // Binding a key that is already present fails this check.
      Checks.checkArgument(!this.entries.containsKey(key));
      final ChildCallback internalCallback = new ChildCallback(this, key);
      final BindingCallback externalCallback = new BindingCallback(this, key);
      this.entries.put(key, new BindingEntry(child, internalCallback, externalCallback));
      ListenerAndHandler listenerAndHandler = new ListenerAndHandler();
      listenerAndHandler.handler = this.handler;
      listenerAndHandler.listener = externalCallback;
      child.eventDispatcher.listeners.add(listenerAndHandler);
      DrmListenerEntry drmListener = new DrmListenerEntry();
      drmListener.listener = externalCallback;
      child.drmEventDispatcher.listeners.add(drmListener);
      CacheEntryState dispatcher = this.dispatcher;
      SessionKey2 sessionKey = this.sessionKey;
      // bindChild fails here if the host has no sessionKey yet.
      Checks.checkNotNull(sessionKey);
      child.prepare(internalCallback, dispatcher, sessionKey);
      // The child follows the host: disabled while the host has no enabled callers, else enabled.
      if (this.enabledCallers.isEmpty()) {
         child.disable(internalCallback);
      } else {
         child.enable(internalCallback);
      }

   }

   /**
    * Identity hooks that subclasses may override to adjust a child's int or long value per source.
    */
   public int adjustInt(Object source, int value) {
      return value;
   }

   public long adjustLong(Object source, long value) {
      return value;
   }

   public abstract void attachChild(Object source, AbstractLifecycleNode child, ChildNode node);

   public abstract MediaPeriodId transformMetadata(Object source, MediaPeriodId periodId);
}
