/*
 * Passes a string to the listener of the AdLoader held as the adapter's target, and kind chooses
 * the callback. Kind 0 calls onMessage, and any other kind calls onError. Both calls pass the
 * loader itself along with the string.
 */
package unnamed;

public final /* synthetic */ class StringCallback implements ValueAction {
    public final /* synthetic */ int kind;
    public final /* synthetic */ AbstractStoreAdapter adapter;

    public /* synthetic */ StringCallback(AbstractStoreAdapter abstractStoreAdapter, int i) {
        this.kind = i;
        this.adapter = abstractStoreAdapter;
    }

    @Override
    public final void execute(Object obj) {
        int i = this.kind;
        AbstractStoreAdapter abstractStoreAdapter = this.adapter;
        String str = (String) obj;
        // The target is cast to AdLoader on each call, so an adapter holding any other target
        // fails here.
        switch (i) {
            case 0:
                AdLoader adLoader = (AdLoader) abstractStoreAdapter.target;
                adLoader.listener.onMessage(adLoader, str);
                return;
            default:
                AdLoader adLoader2 = (AdLoader) abstractStoreAdapter.target;
                adLoader2.listener.onError(adLoader2, str);
                return;
        }
    }
}
