/*
 * Switches a target on when the first observer is added and off when the last one is removed, with
 * field choosing the target type. Field 0 marks a loader active or inactive on its owner's page
 * view. Field 1 starts a request and stops it only if it has not already finished. Any other value
 * enables or disables a device monitor. The target's class must match field for the casts to
 * succeed.
 */
package unnamed;

public final class VisibilityToggle2 extends AbstractStoreAdapter {

    public final ObservedTarget target;
    public final int field;

    public VisibilityToggle2(ObservedTarget target, int field) {
        super(2);
        this.field = field;
        this.target = target;
    }

    @Override
    public final void onFirstAdded() {
        switch(field) {
            case 0 : {
                LoaderTask loader = (LoaderTask)target;
                PageView page = ((PageHost)loader.owner.host).screen.pageView;
                page.setActive(loader, true);
            }
            break;

            case 1: {
                PendingRequest request = (PendingRequest)target;
                request.start();
            }
            break;

            default: {
                DeviceState dev = (DeviceState)target;
                dev.monitor.setEnabled(true);
            }
            break;
        }
    }

    @Override
    public final void onLastRemoved() {
        switch(field) {
            case 0: {
                LoaderTask loader = (LoaderTask)target;
                PageView page = ((PageHost)loader.owner.host).screen.pageView;
                page.setActive(loader, false);
            }
            break;

            case 1: {
                PendingRequest request = (PendingRequest)target;
                if (!request.finished.get()) {
                    request.stop();
                }
            }
            break;

            default: {
                DeviceState dev = (DeviceState)target;
                dev.monitor.setEnabled(false);
            }
            break;
        }
    }
}
