/*
 * Tracks which media periods the player is reading, loading and playing, and keeps for each the
 * timeline that still describes it. resolvePeriodId matches the player's current position,
 * including its ad state, against candidate period IDs. updateTimelines rebuilds the
 * ID-to-timeline map after a timeline change; for periods the new timeline no longer contains, it
 * falls back to the previously stored timeline.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public final class PeriodResolver {
    public final TimelinePeriod period;
    public ImmutableList<PeriodId> previousPeriodIds;
    public ImmutableMap<PeriodId, MediaTimeline> periodIdToTimeline;
    public PeriodId readingPeriodId;
    public PeriodId loadingPeriodId;
    public PeriodId playingPeriodId;

    public PeriodResolver(TimelinePeriod period) {
        this.period = period;
        previousPeriodIds = ImmutableList.of();
        periodIdToTimeline = ImmutableMap.of();
    }

    public static PeriodId resolvePeriodId(PlayerApi playerApi, ImmutableList<PeriodId> periodIds, PeriodId fallbackPeriodId, TimelinePeriod period) {
        PlayerEngine player = (PlayerEngine) playerApi;
        MediaTimeline timeline = player.currentTimeline();
        player.verifyThread();
        // The index comes from the playback state's timeline, but the uid is then read from
        // currentTimeline(). An empty timeline gives a null uid, which no candidate can equal.
        int periodIndex = ((MediaTimeline) player.playbackState.timeline).isEmpty() ? 0 : ((MediaTimeline) player.playbackState.timeline).indexOfPeriod(((PeriodId) player.playbackState.periodId).periodUid);
        Object periodUid = timeline.isEmpty() ? null : timeline.uidOfPeriod(periodIndex);
        // This is -1 while an ad plays or when there are no periods. Otherwise it is the ad group
        // after the content position, converted from ms to us, minus period.positionInWindowUs.
        int nextAdGroupIndex = (player.isPlayingAd() || timeline.isEmpty()) ? -1 : timeline.period(periodIndex, period, false).adGroupIndexAfter(MediaUtil.msToUs(player.contentPosition()) - period.positionInWindowUs);
        // The first matching candidate wins. The fallback is tried only when the candidate list is
        // empty, so a non-empty list with no match returns null.
        for (int i = 0; i < periodIds.size(); i++) {
            PeriodId candidate = (PeriodId) periodIds.get(i);
            if (matchesPeriodId(candidate, periodUid, player.isPlayingAd(), player.adGroupIndex(), player.adIndexInGroup(), nextAdGroupIndex)) {
                return candidate;
            }
        }
        if (periodIds.isEmpty() && fallbackPeriodId != null && matchesPeriodId(fallbackPeriodId, periodUid, player.isPlayingAd(), player.adGroupIndex(), player.adIndexInGroup(), nextAdGroupIndex)) {
            return fallbackPeriodId;
        }
        return null;
    }

    public static boolean matchesPeriodId(PeriodId periodId, Object periodUid, boolean isPlayingAd, int adGroupIndex, int adIndexInGroup, int nextAdGroupIndex) {
        if (!periodId.periodUid.equals(periodUid)) {
            return false;
        }
        // During an ad, both the ad group and the ad index must match. During content, the
        // candidate must be a content period (adGroupIndex -1) waiting for the same next ad group.
        return (isPlayingAd && periodId.adGroupIndex == adGroupIndex && periodId.adIndexInGroup == adIndexInGroup) || (!isPlayingAd && periodId.adGroupIndex == -1 && periodId.nextAdGroupIndex == nextAdGroupIndex);
    }

    public final void putPeriodTimeline(ImmutableMap.Builder<PeriodId, MediaTimeline> builder, PeriodId periodId, MediaTimeline timeline) {
        if (periodId != null) {
            // The new timeline is kept when it still contains the period; otherwise the entry from
            // the current map is carried over. A period known to neither is dropped, and a null ID
            // adds nothing.
            if (timeline.indexOfPeriod(periodId.periodUid) != -1) {
                builder.put(periodId, timeline);
                return;
            }
            MediaTimeline oldTimeline = (MediaTimeline) periodIdToTimeline.get(periodId);
            if (oldTimeline != null) {
                builder.put(periodId, oldTimeline);
            }
        }
    }

    public final void updateTimelines(MediaTimeline timeline) {
        // The old map stays in place until the last line, so putPeriodTimeline can still fall back
        // to it while the new map is built.
        ImmutableMap.Builder<PeriodId, MediaTimeline> builder = ImmutableMap.builder();
        if (previousPeriodIds.isEmpty()) {
            putPeriodTimeline(builder, readingPeriodId, timeline);
            // buildOrThrow fails on duplicate keys, so each ID is added only once: loading is
            // skipped when it equals reading, and playing is skipped when it equals either.
            if (!Objects.equal(loadingPeriodId, readingPeriodId)) {
                putPeriodTimeline(builder, loadingPeriodId, timeline);
            }
            if (!Objects.equal(playingPeriodId, readingPeriodId) && !Objects.equal(playingPeriodId, loadingPeriodId)) {
                putPeriodTimeline(builder, playingPeriodId, timeline);
            }
        } else {
            // The same rule means previousPeriodIds must not repeat an ID, and playing is added
            // only when it is absent from that list.
            for (int i = 0; i < previousPeriodIds.size(); i++) {
                putPeriodTimeline(builder, (PeriodId) previousPeriodIds.get(i), timeline);
            }
            if (!previousPeriodIds.contains(playingPeriodId)) {
                putPeriodTimeline(builder, playingPeriodId, timeline);
            }
        }
        periodIdToTimeline = builder.buildOrThrow();
    }
}
