/*
 * Tracks one period by its window index and the window sequence number of a MediaPeriodId, keeping
 * the id itself only when it is an ad. isEligible compares an incoming PeriodInfo against that
 * stored position, ordering by sequence number, then by period index in the given timeline, then
 * by ad group and ad index. updateWindowIndex maps the stored window from an old timeline to a new
 * one and reports whether the tracker still applies.
 */
package unnamed;

public final class PeriodTracker {
    public boolean finished;
    public boolean prepared;
    public final PeriodTimeline timeline;
    public final String periodUid;
    public int windowIndex;
    public long requestedPositionUs;
    public MediaPeriodId mediaPeriodId;

    public PeriodTracker(PeriodTimeline timeline, String periodUid, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.timeline = timeline;
        this.periodUid = periodUid;
        this.windowIndex = windowIndex;
        // With no id this is -1, and isEligible then rejects every PeriodInfo that carries an id.
        this.requestedPositionUs = mediaPeriodId == null ? -1 : mediaPeriodId.windowSequenceNumber;
        // For a non-ad id this field stays null, so only PeriodInfo ids with a higher sequence
        // number pass isEligible.
        if (mediaPeriodId != null && mediaPeriodId.isAd()) {
            this.mediaPeriodId = mediaPeriodId;
        }
    }

    public final boolean isEligible(PeriodInfo periods) {
        MediaPeriodId mediaPeriodId = periods.mediaPeriodId;
        ChildNode timeline = periods.timeline;
        // Without an id, only the window index is compared: the same window gives false and any
        // other gives true.
        if (mediaPeriodId == null) {
            if (this.windowIndex == periods.windowIndex) {
                return false;
            }
        } else {
            long positionUs = this.requestedPositionUs;
            if (positionUs == -1) {
                return false;
            }
            // A sequence number above the stored one falls through to true. Only equal or earlier
            // ones reach the ad comparison.
            if (mediaPeriodId.windowSequenceNumber <= positionUs) {
                MediaPeriodId mediaPeriodId2 = this.mediaPeriodId;
                if (mediaPeriodId2 == null) {
                    return false;
                }
                int adGroupIndex = mediaPeriodId2.adGroupIndex;
                int indexOfPeriod = timeline.getIndexOfPeriod(mediaPeriodId.periodUid);
                int indexOfPeriod2 = timeline.getIndexOfPeriod(mediaPeriodId2.periodUid);
                // Earlier sequence number or earlier period in this timeline means not eligible. A
                // later period means eligible.
                if (mediaPeriodId.windowSequenceNumber < mediaPeriodId2.windowSequenceNumber || indexOfPeriod < indexOfPeriod2) {
                    return false;
                }
                if (indexOfPeriod > indexOfPeriod2) {
                    return true;
                }
                if (mediaPeriodId.isAd()) {
                    int newAdGroupIndex = mediaPeriodId.adGroupIndex;
                    int newAdIndexInAdGroup = mediaPeriodId.adIndexInAdGroup;
                    // Example: stored ad at group 1, index 0. An ad at group 1, index 2 returns
                    // true, while one at group 0 returns false.
                    if (newAdGroupIndex > adGroupIndex || (newAdGroupIndex == adGroupIndex && newAdIndexInAdGroup > mediaPeriodId2.adIndexInAdGroup)) {
                        return true;
                    }
                    return false;
                }
                int nextAdGroupIndex = mediaPeriodId.nextAdGroupIndex;
                // A content period counts as later when it has no next ad group (-1) or its next
                // group lies past the stored ad's group.
                if (nextAdGroupIndex == -1 || nextAdGroupIndex > adGroupIndex) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when a window index is found and any kept ad id still has its period in
     * timeline2.
     */
    public final boolean updateWindowIndex(ChildNode timeline, ChildNode timeline2) {
        int index = this.windowIndex;
        if (index < timeline.getWindowCount()) {
            PeriodTimeline period = this.timeline;
            timeline.getWindow(index, period.window);
            // Map the window through the first of its periods that still exists in the new timeline
            index = -1;
            for (int periodIndex = period.window.firstPeriodIndex; periodIndex <= period.window.lastPeriodIndex; periodIndex++) {
                int indexOfPeriod = timeline2.getIndexOfPeriod(timeline.getPeriodUid(periodIndex));
                if (indexOfPeriod != -1) {
                    index = timeline2.getPeriod(indexOfPeriod, period.period, false).windowIndex;
                    break;
                }
            }
        } else if (index >= timeline2.getWindowCount()) {
            index = -1;
        }
        this.windowIndex = index;
        if (index != -1) {
            MediaPeriodId currentMediaPeriodId = this.mediaPeriodId;
            if (currentMediaPeriodId == null || timeline2.getIndexOfPeriod(currentMediaPeriodId.periodUid) != -1) {
                return true;
            }
        }
        return false;
    }
}
