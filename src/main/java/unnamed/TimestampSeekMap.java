/*
 * Finds where a target time falls in an MPEG transport stream by peeking ahead from the current
 * position without consuming input. It reads up to 112800 bytes (600 packets of 188), then walks
 * packet by packet, taking timestamps only from packets on timestampPid. Each timestamp found is
 * passed through timestampAdjuster before it is compared with the target. The returned
 * SunTimesCalculator gives a kind code, a timestamp and an absolute byte position. onSeekFinished
 * releases the peeked bytes.
 */
package unnamed;

public final class TimestampSeekMap implements TimestampSeeker {
    public final int timestampPid;
    public final TimestampAdjuster timestampAdjuster;
    public final ParsableByteArray packetBuffer;

    public TimestampSeekMap(int timestampPid, TimestampAdjuster timestampAdjuster) {
        this.timestampPid = timestampPid;
        this.timestampAdjuster = timestampAdjuster;
        this.packetBuffer = new ParsableByteArray();
    }

    @Override
    public final SunTimesCalculator seekTimestamp(ExtractorInput extractorInput, long targetTimestamp) {
        long position = extractorInput.getPosition();
        // Capped by the bytes left in the input, so near the end fewer than 600 packets are
        // scanned.
        int bytesToSearch = (int) Math.min(112800L, extractorInput.getLength() - position);
        ParsableByteArray parsableByteArray = this.packetBuffer;
        parsableByteArray.reset(bytesToSearch);
        extractorInput.peekFully(parsableByteArray.data, 0, bytesToSearch);
        int limit = parsableByteArray.limit;
        long endOfLastPacket = -1L;
        long lastTimestampPosition = -1L;
        // Long.MIN_VALUE + 1 means no timestamp, both for readTimestamp's result and for
        // lastTimestamp before any match.
        long lastTimestamp = -9223372036854775807L;
        while (parsableByteArray.bytesLeft() >= 188) {
            byte[] data = parsableByteArray.data;
            int syncPosition = parsableByteArray.position;
            // Skip to the next transport stream sync byte.
            while (syncPosition < limit && data[syncPosition] != 71) {
                syncPosition++;
            }
            int endOfPacket = syncPosition + 188;
            // A partial packet at the end of the buffer stops the scan.
            if (endOfPacket > limit) {
                break;
            }
            long packetTimestamp = DisplayUtils.readTimestamp(parsableByteArray, syncPosition, this.timestampPid);
            if (packetTimestamp != -9223372036854775807L) {
                long adjusted = this.timestampAdjuster.adjustTimestamp(packetTimestamp);
                // If the first timestamp found is already past the target, the result is kind -1
                // with that timestamp at the start position. Otherwise it is kind 0 at the
                // previous timestamped packet.
                if (adjusted > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return new SunTimesCalculator(-1, adjusted, position);
                    }
                    return new SunTimesCalculator(0, -9223372036854775807L, position + lastTimestampPosition);
                }
                lastTimestamp = adjusted;
                // A packet within 100000 below the target counts as found. For example, target
                // 1,000,000 and adjusted 950,000 give 1,050,000, which is greater, so this
                // packet's offset is returned.
                if (100000L + lastTimestamp > targetTimestamp) {
                    return new SunTimesCalculator(0, -9223372036854775807L, position + syncPosition);
                }
                lastTimestampPosition = syncPosition;
            }
            parsableByteArray.setPosition(endOfPacket);
            endOfLastPacket = endOfPacket;
        }
        // Every timestamp scanned is below the target, so the result is kind -2 with the last
        // timestamp, placed after the last complete packet.
        if (lastTimestamp != -9223372036854775807L) {
            return new SunTimesCalculator(-2, lastTimestamp, position + endOfLastPacket);
        }
        // No packet on the PID carried a timestamp within the scanned bytes.
        return SunTimesCalculator.NOT_FOUND;
    }

    @Override
    public final void onSeekFinished() {
        byte[] bArr = MediaUtil.EMPTY_BYTE_ARRAY;
        this.packetBuffer.reset(bArr, bArr.length);
    }
}
