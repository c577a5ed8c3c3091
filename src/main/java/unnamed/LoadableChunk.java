package unnamed;

/**
 * An abstract base class for loadable pieces of media data.
 */
public abstract class LoadableChunk implements LoadTask {

  /** The chunk's data source. */
  public final CountingDataSource dataSource;

  /** Identifier allocated for the chunk. */
  public final long chunkIndex;

  /** Defines the data to be loaded. */
  public final DataRequest dataSpec;

  /** The track type of the chunk. */
  public final int trackType;

  /** The format of the track to which this chunk belongs. */
  public final androidx.media3.common.b trackFormat;

  /** The reason the track was selected. */
  public final int trackSelectionReason;

  /** The track selection data. */
  public final Object trackSelectionData;

  /** The start time of the media contained by the chunk. */
  public final long startTimeUs;

  /** The end time of the media contained by the chunk. */
  public final long endTimeUs;

  /**
   * @param dataSource The source from which the data should be loaded.
   * @param dataSpec Defines the data to be loaded.
   * @param trackType See {@link #trackType}.
   * @param trackFormat See {@link #trackFormat}.
   * @param trackSelectionReason See {@link #trackSelectionReason}.
   * @param trackSelectionData See {@link #trackSelectionData}.
   * @param startTimeUs The start time of the media contained by the chunk.
   * @param endTimeUs The end time of the media contained by the chunk.
   */
  public LoadableChunk(
      MediaDataSource dataSource,
      DataRequest dataSpec,
      int trackType,
      androidx.media3.common.b trackFormat,
      int trackSelectionReason,
      Object trackSelectionData,
      long startTimeUs,
      long endTimeUs) {
    // Reads for this chunk go through a CountingDataSource wrapper instead of the given source
    // directly.
    this.dataSource = new CountingDataSource(dataSource);
    this.dataSpec = dataSpec;
    this.trackType = trackType;
    this.trackFormat = trackFormat;
    this.trackSelectionReason = trackSelectionReason;
    this.trackSelectionData = trackSelectionData;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    // The index comes from one counter shared by every chunk, with each construction taking the
    // next value. It does not depend on the data request, the time range or the track.
    this.chunkIndex = LoadIds.counter.getAndIncrement();
  }

}
