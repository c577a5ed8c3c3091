/*
 * Callback that forwards a yads.te payload to one of two static handlers on yads.xa0. The session,
 * key and time range it passes along are fixed at construction, and the mode chooses the handler.
 */
package unnamed;

public final class AdEventInvoker implements yads.xd1 {
    public final int mode;
    public final yads.re session;
    public final String key;
    public final long startTime;
    public final long endTime;

    public AdEventInvoker(yads.re session, String key, long startTime, long endTime,int n) {
        mode=n;
        this.session = session;
        this.key=key;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void invoke(Object o) {
        // Mode 0 routes to xa0.b, and every other mode value, negatives included, falls through to
        // xa0.a. The cast throws ClassCastException if invoke receives anything other than a
        // yads.te.
        switch (mode) {
            case 0:
                yads.te payload = (yads.te) o;
                yads.xa0.b(session, key, startTime, endTime, payload);
                break;
            default:
                yads.te payload2 = (yads.te) o;
                yads.xa0.a(session, key, startTime, endTime, payload2);
                break;
        }
    }
}
