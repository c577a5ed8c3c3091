/*
 * Immutable playback snapshot in two variants. Variant 0 is built by the constructor taking
 * video-side types, and variant 1 by the one taking audio-side types. Changes go through
 * with-methods that copy every field into a new instance and replace one or a few; the video-named
 * methods build variant 0 and the audio-named ones build variant 1. getCurrentPositionUs
 * extrapolates the live position from the stored position, its update time and the speed, and
 * withUpdatedPosition folds that extrapolation back in as a new base. createVideo and createAudio
 * build the starting snapshots.
 */
package unnamed;

import android.os.SystemClock;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class VideoAudioState {
   /**
    * Each placeholder wraps a fresh Object, so its identity differs from any other id. The create
    * methods use it as both the current and the previous period.
    */
   public static final MediaPeriodId PLACEHOLDER_VIDEO_STATE = new MediaPeriodId(new Object());
   public static final AudioMediaPeriodId PLACEHOLDER_AUDIO_STATE = new AudioMediaPeriodId(new Object());
   public final int playbackState;
   public final boolean playWhenReady;
   public final int playbackSuppressionReason;
   public final Object playbackError;
   public final boolean isLoading;
   public final int repeatModeValue;
   public final Object trackSelectorResult;
   /**
    * Starts as an empty immutable list and is replaced only by the period-update methods.
    */
   public final List periodsList;
   public final Object seekParameters;
   public final boolean shouldPlayAd;
   /**
    * Positions and their timestamp are volatile. getCurrentPositionUs rereads them until the
    * timestamp is stable.
    */
   public volatile long positionUpdateTimeMs;
   public volatile long totalBufferedDurationUs;
   /**
    * Only the constructors set it; every with-method copies it as it is.
    */
   public volatile long bufferedPositionUs;
   public volatile long positionUs;
   public final Object previousState;
   public final Object speedInfo;
   public final Object sourceInfo;
   public final long startPositionUs;
   public final long contentPositionUs;
   public final Object currentState;
   /**
    * 0 comes from the video constructor and 1 from the audio one. In variant 1, four fields hold
    * values other than their names suggest: previousState holds the playback error, playbackError
    * the seek parameters, seekParameters the track selector result, and trackSelectorResult the
    * previous period id.
    */
   public final int variant;
   public static VideoAudioState createVideo(TrackSelectorResult trackSelectorResult) {
      // Starting state: empty source, placeholder period as both current and previous, start
      // position Long.MIN_VALUE + 1, playback state 1, no error, not playing when ready, default
      // seek and speed, no periods, repeat value 1, no suppression, and every position and
      // timestamp at 0. Because isLoading is false, this state never extrapolates from its 0
      // timestamp.
      return new VideoAudioState(ChildNode.EMPTY, PLACEHOLDER_VIDEO_STATE, -9223372036854775807L, 0L, 1, (PlaybackError) null, false, SeekParameters.DEFAULT, trackSelectorResult, ImmutableList.of(), PLACEHOLDER_VIDEO_STATE, false, 1, 0, PlaybackSpeed.DEFAULT, 0L, 0L, 0L, 0L, false);
   }

   public static VideoAudioState createAudio(TrackSelectorResult trackSelectorResult) {
      // Same starting values with the audio-side types, producing variant 1.
      return new VideoAudioState(AudioChildNode.EMPTY, PLACEHOLDER_AUDIO_STATE, -9223372036854775807L, 0L, 1, (AudioPlaybackError) null, false, AudioSeekParameters.DEFAULT, trackSelectorResult, ImmutableList.of(), PLACEHOLDER_AUDIO_STATE, false, 1, 0, AudioPlaybackSpeed.DEFAULT, 0L, 0L, 0L, 0L, false);
   }

   public VideoAudioState(ChildNode sourceInfo, MediaPeriodId currentState, long startPositionUs, long contentPositionUs, int playbackState, PlaybackError playbackError, boolean playWhenReady, SeekParameters seekParameters, TrackSelectorResult trackSelectorResult, List periodsList, MediaPeriodId previousState, boolean isLoading, int repeatModeValue, int playbackSuppressionReason, PlaybackSpeed speedInfo, long bufferedPositionUs, long totalBufferedDurationUs, long positionUs, long positionUpdateTimeMs, boolean shouldPlayAd) {
      this.variant = 0;
      this.sourceInfo = sourceInfo;
      this.currentState = currentState;
      this.startPositionUs = startPositionUs;
      this.contentPositionUs = contentPositionUs;
      this.playbackState = playbackState;
      this.playbackError = playbackError;
      this.playWhenReady = playWhenReady;
      this.seekParameters = seekParameters;
      this.trackSelectorResult = trackSelectorResult;
      this.periodsList = periodsList;
      this.previousState = previousState;
      this.isLoading = isLoading;
      this.repeatModeValue = repeatModeValue;
      this.playbackSuppressionReason = playbackSuppressionReason;
      this.speedInfo = speedInfo;
      this.bufferedPositionUs = bufferedPositionUs;
      this.totalBufferedDurationUs = totalBufferedDurationUs;
      this.positionUs = positionUs;
      this.positionUpdateTimeMs = positionUpdateTimeMs;
      this.shouldPlayAd = shouldPlayAd;
   }

   public VideoAudioState withUpdatedPosition() {
      // Freezes the extrapolated position as the new base and stamps it with the current elapsed
      // real time, so later extrapolation starts from here. All other fields are copied.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.getCurrentPositionUs(), SystemClock.elapsedRealtime(), this.shouldPlayAd);
   }

   public VideoAudioState withUpdatedAudioPosition() {
      // Audio counterpart. Values are read from the variant-1 field layout, so each one lands back
      // in the field it came from.
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.getCurrentPositionUs(), SystemClock.elapsedRealtime(), this.shouldPlayAd);
   }

   public VideoAudioState withPlayWhenReady(boolean playWhenReady) {
      // Keeps the old position and its timestamp, so extrapolation carries on from the previous
      // base without a jump.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withVideoState(MediaPeriodId previousState) {
      // Replaces only the previous period id.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioState(AudioMediaPeriodId trackSelectorResult) {
      // Audio counterpart: the new previous period id goes into trackSelectorResult, where variant
      // 1 keeps it.
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withPeriodUpdate(MediaPeriodId periodId, long positionUs, long startPositionUs, long contentPositionUs, long totalBufferedDurationUs, SeekParameters seekParameters, TrackSelectorResult trackSelectorResult, List periods) {
      // Swaps in a new period, positions, seek parameters, track selection and period list, and
      // stamps the current time. The buffered position, state, error and speed carry over.
      return new VideoAudioState((ChildNode)this.sourceInfo, periodId, startPositionUs, contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, seekParameters, trackSelectorResult, periods, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, totalBufferedDurationUs, positionUs, SystemClock.elapsedRealtime(), this.shouldPlayAd);
   }

   public VideoAudioState withAudioPeriodUpdate(AudioMediaPeriodId periodId, long positionUs, long startPositionUs, long contentPositionUs, long totalBufferedDurationUs, AudioSeekParameters playbackError, TrackSelectorResult trackSelectorResult, List periods) {
      // Audio counterpart: the seek parameters arrive in the parameter named playbackError and are
      // stored in that field.
      return new VideoAudioState((AudioChildNode)this.sourceInfo, periodId, startPositionUs, contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, playbackError, trackSelectorResult, periods, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, totalBufferedDurationUs, positionUs, SystemClock.elapsedRealtime(), this.shouldPlayAd);
   }

   public VideoAudioState withLoadingState(int repeatModeValue, int playbackSuppressionReason, boolean isLoading) {
      // Sets the repeat value, suppression reason and isLoading together, and isPlaybackReady
      // reads all three. The position is not refreshed first, so a change from ready to not ready
      // drops the time since the last update unless withUpdatedPosition ran beforehand.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, isLoading, repeatModeValue, playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioLoadingState(int repeatModeValue, int playbackSuppressionReason, boolean isLoading) {
      // Audio counterpart, with the same effect on readiness.
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, isLoading, repeatModeValue, playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withPlaybackError(PlaybackError playbackError) {
      // Replaces only the error.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioPlaybackError(AudioPlaybackError previousState) {
      // Audio counterpart: the error is stored in previousState, matching the variant-1 layout.
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withPlaybackSpeed(PlaybackSpeed speedInfo) {
      // The new speed also applies to the time since the last update, because the base position is
      // not refreshed here. For example, 1 s after the update, going from speed 1 to speed 2 moves
      // the reported position forward by another second.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioPlaybackSpeed(AudioPlaybackSpeed speedInfo) {
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withPlaybackState(int playbackState) {
      // Changing the state without refreshing the position means that leaving state 3 freezes the
      // reported position at the last stored base.
      return new VideoAudioState((ChildNode)this.sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioPlaybackState(int playbackState) {
      return new VideoAudioState((AudioChildNode)this.sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withVideoSource(ChildNode sourceInfo) {
      return new VideoAudioState(sourceInfo, (MediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (PlaybackError)this.playbackError, this.playWhenReady, (SeekParameters)this.seekParameters, (TrackSelectorResult)this.trackSelectorResult, this.periodsList, (MediaPeriodId)this.previousState, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (PlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   public VideoAudioState withAudioSource(AudioChildNode sourceInfo) {
      return new VideoAudioState(sourceInfo, (AudioMediaPeriodId)this.currentState, this.startPositionUs, this.contentPositionUs, this.playbackState, (AudioPlaybackError)this.previousState, this.playWhenReady, (AudioSeekParameters)this.playbackError, (TrackSelectorResult)this.seekParameters, this.periodsList, (AudioMediaPeriodId)this.trackSelectorResult, this.isLoading, this.repeatModeValue, this.playbackSuppressionReason, (AudioPlaybackSpeed)this.speedInfo, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.shouldPlayAd);
   }

   // While playing, extrapolates the position from the last update time and the playback speed.
   public final long getCurrentPositionUs() {
      switch (this.variant) {
         case 0: {
            long pos;
            if (!this.isPlaybackReady()) {
               pos = this.positionUs;
            } else {
               long updateTime;
               long basePos;
               // Rereads until the timestamp is the same before and after reading the position, so
               // a concurrent update between the two reads cannot pair a new time with an old
               // position.
               do {
                  updateTime = this.positionUpdateTimeMs;
                  basePos = this.positionUs;
               } while (updateTime != this.positionUpdateTimeMs);
               long updateTimeDelta = SystemClock.elapsedRealtime() - updateTime;
               // Converts to milliseconds, adds the elapsed time multiplied by the speed, and
               // converts back. For example, a base of 5000 ms with 200 ms elapsed at speed 1.5
               // gives 5300 ms.
               pos = BuildInfo.msToUs(BuildInfo.usToMs(basePos) + (long)(updateTimeDelta * ((PlaybackSpeed)this.speedInfo).speed));
            }
            return pos;
         }
         // Variant 1, and any other variant value, does the same calculation with the audio speed
         // type and AudioTimeUtil.
         default: {
            long pos;
            if (!this.isPlaybackReady()) {
               pos = this.positionUs;
            } else {
               long updateTime;
               long basePos;
               do {
                  updateTime = this.positionUpdateTimeMs;
                  basePos = this.positionUs;
               } while (updateTime != this.positionUpdateTimeMs);
               long updateTimeDelta = SystemClock.elapsedRealtime() - updateTime;
               pos = AudioTimeUtil.msToUs(AudioTimeUtil.usToMs(basePos) + (long)(updateTimeDelta * ((AudioPlaybackSpeed)this.speedInfo).speed));
            }
            return pos;
         }
      }
   }

   public final boolean isPlaybackReady() {
      // Ready means state 3, isLoading true and no suppression reason; getCurrentPositionUs
      // extrapolates only then.
      return this.playbackState == 3 && this.isLoading && this.playbackSuppressionReason == 0;
   }

   /**
    * Variant 1 constructor. Its parameter names follow the field each value is stored in, not the
    * value's type.
    */
   public VideoAudioState(AudioChildNode sourceInfo, AudioMediaPeriodId currentState, long startPositionUs, long contentPositionUs, int playbackState, AudioPlaybackError previousState, boolean playWhenReady, AudioSeekParameters playbackError, TrackSelectorResult seekParameters, List periodsList, AudioMediaPeriodId trackSelectorResult, boolean isLoading, int repeatModeValue, int playbackSuppressionReason, AudioPlaybackSpeed speedInfo, long bufferedPositionUs, long totalBufferedDurationUs, long positionUs, long positionUpdateTimeMs, boolean shouldPlayAd) {
      this.variant = 1;
      this.sourceInfo = sourceInfo;
      this.currentState = currentState;
      this.startPositionUs = startPositionUs;
      this.contentPositionUs = contentPositionUs;
      this.playbackState = playbackState;
      this.previousState = previousState;
      this.playWhenReady = playWhenReady;
      this.playbackError = playbackError;
      this.seekParameters = seekParameters;
      this.periodsList = periodsList;
      this.trackSelectorResult = trackSelectorResult;
      this.isLoading = isLoading;
      this.repeatModeValue = repeatModeValue;
      this.playbackSuppressionReason = playbackSuppressionReason;
      this.speedInfo = speedInfo;
      this.bufferedPositionUs = bufferedPositionUs;
      this.totalBufferedDurationUs = totalBufferedDurationUs;
      this.positionUs = positionUs;
      this.positionUpdateTimeMs = positionUpdateTimeMs;
      this.shouldPlayAd = shouldPlayAd;
   }
}
