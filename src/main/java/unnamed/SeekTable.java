/*
 * Keeps a per-stream index of seek points in parallel arrays of byte offsets and timestamps, the
 * timestamps counted in timescale units, with room for 512 entries at the start. A point's time is
 * the duration per timescale unit times its stored timestamp. getSeekPoints converts a time into
 * those units and finds a floor entry by binary search. On an exact match it returns that point
 * twice; otherwise it returns that point and the next one while the array has room.
 */
package unnamed;

public final class SeekTable {
    public final TrackOutput format;
    public final long durationUs;
    public final int timescale;
    public final int header1;
    public final int header2;

    public long[] offsets;
    public int[] timestamps;

    public int lastFrame;
    public int frameCount;
    public int keyFrameCount;
    public int minFrameSize;
    public int maxFrameSize;

    public SeekTable(int encoder, int valuesPerLine, long durationUs, int timescale, TrackOutput format) {
        Assertions.checkArgument(valuesPerLine == 1 || valuesPerLine == 2);
        this.durationUs = durationUs;
        this.timescale = timescale;
        this.format = format;

        // Two ASCII digits of the index, ones digit in the higher byte
        int digits = (((encoder % 10) + '0') << 8) | ((encoder / 10) + '0');
        header1 = (valuesPerLine == 2 ? 0x63640000 : 0x62770000) | digits;
        // With one value per line there is no second header, and -1 stands for that.
        header2 = (valuesPerLine == 2) ? (0x62640000 | digits) : -1;

        offsets = new long[512];
        timestamps = new int[512];
    }

    public SeekPosition getSeekPoint(int index) {
        long timeUs = this.durationUs / timescale * timestamps[index];
        long position = offsets[index];
        return new SeekPosition(timeUs, position);
    }

    public SeekPositionPair getSeekPoints(long timeUs) {
        // Both divisions truncate. For example, durationUs 10,000,000 and timescale 1,000 give
        // 10,000 µs per unit, so a timeUs of 25,000 maps to unit 2.
        long wanted = this.durationUs / timescale;
        int index = (int) (timeUs / wanted);
        int floor = MediaUtil.binarySearchFloor(timestamps, index, true, true);
        if (timestamps[floor] == index) {
            SeekPosition point = getSeekPoint(floor);
            return new SeekPositionPair(point, point);
        }
        else {
            SeekPosition point = getSeekPoint(floor);
            return (floor + 1) < offsets.length ? new SeekPositionPair(point, getSeekPoint(floor + 1)) : new SeekPositionPair(point, point);
        }
    }
}
