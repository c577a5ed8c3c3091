/*
 * Adapts one analytics event into a ListenerSet.Event. The event is carried as an EventTime, an
 * int and a long, and the constructor chosen sets type. invoke casts each listener to
 * AnalyticsListener and forwards the stored values to DefaultAnalyticsCollector.P for type 0 or to
 * DefaultAnalyticsCollector.c otherwise.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class EventInvoker implements ListenerSet.Event {
    public final int type;
    public final AnalyticsListener.EventTime eventTime;
    public final int index;
    public final long timestamp;

    public EventInvoker(AnalyticsListener.EventTime eventTime, int index, long timestamp) {
        this.type = 0;
        this.eventTime = eventTime;
        this.index = index;
        this.timestamp = timestamp;
    }

    /**
     * Takes the same parameters as the other constructor in swapped order, which is what tells the
     * two overloads apart; this one selects type 1.
     */
    public EventInvoker(AnalyticsListener.EventTime eventTime, long timestamp, int index) {
        this.type = 1;
        this.eventTime = eventTime;
        this.timestamp = timestamp;
        this.index = index;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.type) {
            case 0:
                DefaultAnalyticsCollector.P(this.eventTime, this.index, this.timestamp, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.c(this.eventTime, this.index, this.timestamp, (AnalyticsListener) listener);
                return;
        }
    }
}
