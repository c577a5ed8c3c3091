package unnamed;

import com.google.common.base.Preconditions;

public final class PickerLoadBalancer extends LoadBalancerBase {
    public static final NoOpFactory NO_OP_FACTORY = new NoOpFactory();
    public final LoadBalancerHelper helper;
    public final QueuingPicker queuingPicker = new QueuingPicker(this);
    public BalancerState resolvedAddresses;
    public BackPressHelper resolvedAttributes;
    public BaseRequest currentPicker = queuingPicker;
    public BaseRequest pendingPicker = queuingPicker;
    public ClientColumns currentState;
    public ClientColumns pendingState;
    public boolean updating;

    public PickerLoadBalancer(ForwardingHelper helper) {
        super(0);
        this.helper = Preconditions.checkNotNull(helper, "helper");
    }

    /**
     * Promotes the pending picker and state to current. The outgoing picker is shut down
     * first, then pending falls back to the queuing picker with a null state.
     */
    public final void swapPicker() {
        BalancerState addresses = resolvedAddresses;
        BackPressHelper attributes = resolvedAttributes;
        helper.updateState(addresses, attributes);
        currentPicker.shutdown();
        currentPicker = pendingPicker;
        currentState = pendingState;
        pendingPicker = queuingPicker;
        pendingState = null;
    }

    @Override
    public final void requestConnection() {
        // Both pickers are asked; with nothing pending, pendingPicker is the queuing picker.
        pendingPicker.requestConnection();
        currentPicker.requestConnection();
    }
}
