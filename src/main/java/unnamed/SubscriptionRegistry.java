/*
 * Keeps a callback entry and one subscription for each variable, both keyed by the variable's key
 * and kept in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

public final class SubscriptionRegistry {
    public final LinkedHashMap callbacks = new LinkedHashMap();
    public final BoundedCache cache = new BoundedCache(20);
    public boolean paused = true;
    public final LinkedHashMap subscriptions = new LinkedHashMap();
    public boolean active = true;
    public final LinkedHashMap values = new LinkedHashMap();

    public SubscriptionRegistry() {
        int i = RuntimeConfig.value;
    }

    public final void subscribe(ObservableVariable variable, Function1 function1) {
        VariableKey generate = variable.getKey();
        LinkedHashMap linkedHashMap = this.callbacks;
        // Replaces the stored entry with an ActionRouter built from the previous callback for the
        // key, which is null on the first call, and the new callback.
        Function1 current = (Function1) linkedHashMap.get(generate);
        linkedHashMap.put(variable.getKey(), new ActionRouter(6, current, function1));
        VariableKey generate2 = variable.getKey();
        LinkedHashMap linkedHashMap2 = this.subscriptions;
        // A DispatchFunction is created only for the first subscription to a key; later calls for
        // the same key leave it in place.
        if (!linkedHashMap2.containsKey(generate2)) {
            linkedHashMap2.put(variable.getKey(), new DispatchFunction(variable, 19));
        }
    }
}
