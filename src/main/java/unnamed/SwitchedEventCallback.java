/*
 * Delivers one stored payload to a holder's listener, choosing the handler by kind.
 */
package unnamed;

public final class SwitchedEventCallback implements ListenerEvent {
    public final int kind;
    public final Object payload;
    public SwitchedEventCallback(Object payload,int mode) {
        this.kind = mode;
        this.payload = payload;
    }

    @Override
    public final void dispatch(ListenerHolder holder) {
        // Kind 0 sends a ConverterEntry, kind 1 an UpdateEvent, and any other kind a ChangeEvent.
        // A payload of the wrong type fails with ClassCastException.
        switch (kind) {
            case 0:
                holder.listener.handleConverterEntry((ConverterEntry) payload);
                break;
            case 1:
                holder.listener.handleUpdate((UpdateEvent) payload);
                break;
            default:
                holder.listener.handleChange((ChangeEvent) payload);
                break;
        }

    }
}
