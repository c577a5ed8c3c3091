/*
 * Callback that forwards its argument, with the target, payload type and time range fixed at
 * construction, to one of two static handlers chosen by mode.
 */
package unnamed;

public final class TimedCallback implements yads.xd1 {
    public final int mode;
    public final yads.re target;
    public final int payloadType;
    public final long startTime;
    public final long endTime;

    public TimedCallback(yads.re target, int payloadType, long startTime, long endTime, int mode) {
        this.mode = mode;
        this.target = target;
        this.payloadType = payloadType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void invoke(Object obj) {
        // Mode 0 goes to xa0.a; any other mode goes to xa0.b with the same arguments.
        switch (this.mode) {
            case 0:
                long end = this.endTime;
                // The argument must be a te, or the cast throws ClassCastException.
                yads.te payload = (yads.te) obj;
                yads.xa0.a(this.target, this.payloadType, this.startTime, end, payload);
                return;
            default:
                long end2 = this.endTime;
                yads.te payload2 = (yads.te) obj;
                yads.xa0.b(this.target, this.payloadType, this.startTime, end2, payload2);
                return;
        }
    }
}
