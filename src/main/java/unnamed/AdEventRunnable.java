/*
 * Delivers one ad event, chosen by an int code, to the listener that an AdHolder carries when the
 * task runs. If the holder has no listener at that moment, the event is dropped.
 */
package unnamed;

/**
 * Forwards one ad event to the holder's listener, if any.
 */
public final class AdEventRunnable implements Runnable {
    /**
     * Event code: 0 is expired, 1 loaded, 2 clicked, 3 opened and 4 closed; any other value,
     * negative ones included, is reported as a load failure.
     */
    public final int event;

    public final AdHolder holder;

    public AdEventRunnable(
            final AdHolder adHolder,
            final int event
    ) {
        this.event = event;
        this.holder = adHolder;
    }

    @Override
    public final void run() {
        int eventType = this.event;
        AdHolder adHolder = this.holder;

        switch (eventType) {
            case 0: {
                // The listener is read when the task runs, not when it is built, so a listener set
                // or cleared between posting and running is the one that decides delivery.
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdExpired(adHolder);
                }
                break;
            }

            case 1: {
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdLoaded(adHolder);
                }
                break;
            }

            case 2: {
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdClicked(adHolder);
                }
                break;
            }

            case 3: {
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdOpened(adHolder);
                }
                break;
            }

            case 4: {
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdClosed(adHolder);
                }
                break;
            }

            // Every code outside 0 to 4 lands here, so a new event kind must get its own case or
            // it will be reported as a failure to load.
            default: {
                AdEventListener listener = adHolder.listener;
                if (listener != null) {
                    listener.onAdFailedToLoad(adHolder);
                }
                break;
            }
        }
    }
}
