/*
 * Builds session states. It holds a shared default state made from the default factory.
 * withDeviceState fills in device info on a config that has none, copying every other setting and
 * extra field into fresh objects. It also freezes the clock if the clock moved while being read.
 */
package unnamed;

public abstract class StateHelper {

	public static final SessionStateHolder DEFAULT_STATE;

	static {
		DEFAULT_STATE = StateHolders.create(StateFactories.DEFAULT);
	}

	public static final SessionState withDeviceState(SessionState sessionState, DeviceInfo deviceInfo) {
		SessionConfig config = sessionState.config;

        Clock clock = config.clock;
		// A config that already has a device is returned as the same instance; no copy is made.
		if (config.device != null) {
			return sessionState;
		}

        // This first reading is compared with a second one made while building the new config.
        long now = clock.now();
        long startTime = config.startTime;
        Channel channel = config.channel;
        Format altQualityFormat = config.format;
        Quality quality = config.quality;
        String label = config.label;
        long offsetMs = config.offset;
        BaselineShift baselineShift = config.baseline;

        Span totalDuration = config.span;
        Scale loadProgress = config.scale;
        long internalTime = config.length;
        Window window = config.window;
        Layer videoScalingMode = config.layer;
        Extras sessionStateExtras = sessionState.extras;
        ConstraintsHelper paintValue = sessionStateExtras.alignment;
        Bounds mutability = sessionStateExtras.bounds;
        long flags = sessionStateExtras.size;
        Padding shortcutActivityName = sessionStateExtras.padding;
        
        // If the clock gives the same time twice, it is kept. Otherwise the copy gets a FixedClock
        // at the first reading, or DefaultStates.EMPTY if that reading was ClockValues.UNSET. For
        // example, readings of 100 then 105 give FixedClock(100). The new Extras copy four fields
        // and pass null for the fifth, and the state's last argument is 0.
        return new SessionState(new SessionConfig(!ClockValues.sameTime(now, clock.now()) ? now != ClockValues.UNSET ? new FixedClock(now) : DefaultStates.EMPTY : clock, startTime, channel, altQualityFormat, quality, deviceInfo, label, offsetMs, baselineShift, totalDuration, loadProgress, internalTime, window, videoScalingMode), new Extras(paintValue, mutability, flags, shortcutActivityName, null), 0);
	}

}
