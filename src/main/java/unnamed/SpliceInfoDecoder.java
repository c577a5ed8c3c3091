/*
 * Parses one SCTE-35 splice info section into a media3 Metadata holding one splice command. It
 * returns an empty Metadata for an unknown command type or a private command whose length does not
 * fit. Two readers share the same bytes: a BitReader walks the fixed header bit by bit for the PTS
 * adjustment, command length and type. A ParsableByteArray then reads the command body
 * byte-aligned from where that header ends. The timestampAdjuster field lasts across calls and is
 * rebuilt when the buffer's offset changes. Insert and time-signal commands pass their PTS values
 * through it to get playback positions.
 */
package unnamed;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.scte35.PrivateCommand;
import androidx.media3.extractor.metadata.scte35.SpliceCommand;
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand;
import androidx.media3.extractor.metadata.scte35.SpliceNullCommand;
import androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand;
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Decodes splice info sections and produces splice commands. */
public final class SpliceInfoDecoder extends MetadataDecoder {

    /**
     * Byte-aligned reader for the command body; reset onto each new buffer.
     */
    public final ParsableByteArray sectionData;
    /**
     * Bit-level reader for the fixed header; reset onto each new buffer.
     */
    public final BitReader sectionHeader;

    /**
     * Null until the first decode, which always creates it.
     */
    public TimestampAdjuster timestampAdjuster;

    public SpliceInfoDecoder() {
        sectionData = new ParsableByteArray();
        sectionHeader = new BitReader(3);
    }

    @Override
    public final Metadata decode(DecoderInputBuffer inputBuffer, ByteBuffer buffer) {
        ParsableByteArray sectionData = this.sectionData;
        BitReader sectionHeader = this.sectionHeader;
        TimestampAdjuster adjuster = this.timestampAdjuster;
        boolean offsetUnchanged = false;
        if (adjuster != null) {
            long offsetUs;
            // The offset is read under the adjuster's own lock.
            synchronized (adjuster) {
                offsetUs = adjuster.timestampOffsetUs;
            }
            offsetUnchanged = inputBuffer.subsampleOffsetUs == offsetUs;
        }
        // On the first call the adjuster is null, so offsetUnchanged stays false and one is built.
        // From here on timestampAdjuster is non-null, which cases 5 and 6 rely on.
        if (!offsetUnchanged) {
            // Recreate the adjuster when the subsample offset changes
            timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
            timestampAdjuster.setOffset(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
        }
        // Reads the backing array from index 0 up to the limit and ignores the buffer's position,
        // so the buffer must be array-backed.
        byte[] data = buffer.array();
        int size = buffer.limit();
        sectionData.reset(data, size);
        sectionHeader.reset(data, size);
        // Header bits consumed: 39 skipped, 33 PTS adjustment, 20 skipped, 12 length and 8 type,
        // 112 in all.
        sectionHeader.skipBits(39);
        // 33-bit PTS adjustment
        long ptsAdjustment = (long) sectionHeader.readBits(1) << 32 | sectionHeader.readBits(32);
        sectionHeader.skipBits(20);
        // The command length is used only by the private command, to size its payload.
        int spliceCommandLength = sectionHeader.readBits(12);
        int spliceCommandType = sectionHeader.readBits(8);

        SpliceCommand command = null;
        // 112 header bits are 14 bytes, so this puts the byte reader at the first byte of the
        // command body.
        sectionData.skipBytes(14);
        switch (spliceCommandType) {
            // A null command has no body to read.
            case 0:
                command = new SpliceNullCommand();
                break;
            case 5: {
                TimestampAdjuster insertAdjuster = timestampAdjuster;
                // A 4-byte event id comes first, then a byte whose top bit is the cancel
                // indicator. A cancelled event reads nothing further.
                long spliceEventId = sectionData.readUnsignedInt();
                boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0x80) != 0;
                List<ComponentSplicePoint> componentSplicePoints = Collections.emptyList();
                boolean outOfNetworkIndicator;
                boolean programSpliceFlag;
                boolean spliceImmediateFlag;
                boolean autoReturn;
                int uniqueProgramId;
                int availNum;
                int availsExpected;
                long programSplicePts;
                long breakDurationUs = -9223372036854775807L;
                if (!spliceEventCancelIndicator) {
                    // Flag bits, from the top: 0x80 out of network, 0x40 program splice, 0x20
                    // duration present, 0x10 splice immediate.
                    int headerByte = sectionData.readUnsignedByte();
                    outOfNetworkIndicator = (headerByte & 0x80) != 0;
                    programSpliceFlag = (headerByte & 0x40) != 0;
                    boolean durationFlag = (headerByte & 0x20) != 0;
                    spliceImmediateFlag = (headerByte & 0x10) != 0;
                    // One program-wide time is read only when the program flag is set and the
                    // splice is not immediate. Otherwise the sentinel -9223372036854775807 is
                    // used.
                    programSplicePts = programSpliceFlag && !spliceImmediateFlag
                            ? TimeSignalCommand.a(ptsAdjustment, sectionData) : -9223372036854775807L;
                    // Component mode: a count byte, then for each component a tag and, unless
                    // immediate, its own time. Each entry keeps the raw time and its adjusted
                    // position.
                    if (!programSpliceFlag) {
                        int componentCount = sectionData.readUnsignedByte();
                        ArrayList<ComponentSplicePoint> points = new ArrayList<>(componentCount);
                        for (int i = 0; i < componentCount; i++) {
                            int componentTag = sectionData.readUnsignedByte();
                            long componentSplicePts;
                            if (!spliceImmediateFlag) {
                                componentSplicePts = TimeSignalCommand.a(ptsAdjustment, sectionData);
                            } else {
                                componentSplicePts = -9223372036854775807L;
                            }
                            points.add(new ComponentSplicePoint(componentTag, componentSplicePts,
                                    insertAdjuster.adjustTimestamp(componentSplicePts)));
                        }
                        componentSplicePoints = points;
                    }
                    if (durationFlag) {
                        long firstByte = sectionData.readUnsignedByte();
                        autoReturn = (firstByte & 0x80L) != 0L;
                        // The low bit of the first byte is bit 32 of a 33-bit tick count.
                        // Multiplying by 1000 before dividing by 90 gives microseconds without
                        // losing precision: 2700000 ticks become 30000000 us.
                        breakDurationUs = ((firstByte & 1L) << 32 | sectionData.readUnsignedInt()) * 1000L / 90L;
                    } else {
                        autoReturn = false;
                    }
                    // Every non-cancelled event ends with a 2-byte program id and one byte each
                    // for avail number and avails expected.
                    uniqueProgramId = sectionData.readUnsignedShort();
                    availNum = sectionData.readUnsignedByte();
                    availsExpected = sectionData.readUnsignedByte();
                } else {
                    outOfNetworkIndicator = false;
                    programSpliceFlag = false;
                    spliceImmediateFlag = false;
                    autoReturn = false;
                    uniqueProgramId = 0;
                    availNum = 0;
                    availsExpected = 0;
                    programSplicePts = -9223372036854775807L;
                    breakDurationUs = -9223372036854775807L;
                }
                // The program time is mapped through the same adjuster as the component times.
                command = new SpliceInsertCommand(spliceEventId, spliceEventCancelIndicator, outOfNetworkIndicator,
                        programSpliceFlag, spliceImmediateFlag, programSplicePts,
                        insertAdjuster.adjustTimestamp(programSplicePts), componentSplicePoints, autoReturn,
                        breakDurationUs, uniqueProgramId, availNum, availsExpected);
                break;
            }
            case 4: {
                // A schedule holds a count byte and then that many events. Each event uses the
                // insert layout, except that its times are plain 4-byte values kept as read, with
                // no adjuster and no immediate flag.
                int spliceCount = sectionData.readUnsignedByte();
                ArrayList<ScheduledSpliceEvent> events = new ArrayList<>(spliceCount);
                for (int i = 0; i < spliceCount; i++) {
                    long spliceEventId = sectionData.readUnsignedInt();
                    boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0x80) != 0;
                    // Starts empty and is replaced only in component mode, so program-wide and
                    // cancelled events carry an empty list.
                    ArrayList<ScheduledComponentSplice> componentSplices = new ArrayList<>();
                    boolean outOfNetworkIndicator;
                    boolean programSpliceFlag;
                    boolean autoReturn;
                    int uniqueProgramId;
                    int availNum;
                    int availsExpected;
                    long utcSpliceTime;
                    long breakDurationUs;
                    if (!spliceEventCancelIndicator) {
                        int headerByte = sectionData.readUnsignedByte();
                        outOfNetworkIndicator = (headerByte & 0x80) != 0;
                        programSpliceFlag = (headerByte & 0x40) != 0;
                        boolean durationFlag = (headerByte & 0x20) != 0;
                        utcSpliceTime = programSpliceFlag ? sectionData.readUnsignedInt() : -9223372036854775807L;
                        if (!programSpliceFlag) {
                            int componentCount = sectionData.readUnsignedByte();
                            componentSplices = new ArrayList<>(componentCount);
                            for (int j = 0; j < componentCount; j++) {
                                int componentTag = sectionData.readUnsignedByte();
                                long componentUtcSpliceTime = sectionData.readUnsignedInt();
                                componentSplices.add(new ScheduledComponentSplice(componentTag, componentUtcSpliceTime));
                            }
                        }
                        if (durationFlag) {
                            long firstByte = sectionData.readUnsignedByte();
                            autoReturn = (firstByte & 0x80L) != 0L;
                            breakDurationUs = ((firstByte & 1L) << 32 | sectionData.readUnsignedInt()) * 1000L / 90L;
                        } else {
                            autoReturn = false;
                            breakDurationUs = -9223372036854775807L;
                        }
                        uniqueProgramId = sectionData.readUnsignedShort();
                        availNum = sectionData.readUnsignedByte();
                        availsExpected = sectionData.readUnsignedByte();
                    } else {
                        outOfNetworkIndicator = false;
                        programSpliceFlag = false;
                        autoReturn = false;
                        uniqueProgramId = 0;
                        availNum = 0;
                        availsExpected = 0;
                        utcSpliceTime = -9223372036854775807L;
                        breakDurationUs = -9223372036854775807L;
                    }
                    events.add(new ScheduledSpliceEvent(spliceEventId, spliceEventCancelIndicator, outOfNetworkIndicator,
                            programSpliceFlag, componentSplices, utcSpliceTime, autoReturn, breakDurationUs,
                            uniqueProgramId, availNum, availsExpected));
                }
                command = new SpliceScheduleCommand(events);
                break;
            }
            case 255: {
                // After the 4-byte identifier, the rest of the command length is payload. The
                // bound size - 18 is the bytes left after 14 header bytes and the identifier.
                // Example: size 40 and length 10 give a payload of 6, and 6 ≤ 22 passes.
                long identifier = sectionData.readUnsignedInt();
                int privateLength = spliceCommandLength - 4;
                // A command length below 4, or one that runs past the buffer, leaves command null,
                // so an empty Metadata is returned.
                if (privateLength < 0 || privateLength > size - 18) {
                    break;
                }
                byte[] privateBytes = new byte[privateLength];
                sectionData.readBytes(privateBytes, 0, privateLength);
                command = new PrivateCommand(identifier, privateBytes, ptsAdjustment);
                break;
            }
            case 6: {
                // A time signal carries one time, mapped through the current adjuster.
                long ptsTime = TimeSignalCommand.a(ptsAdjustment, sectionData);
                long playbackPositionUs = timestampAdjuster.adjustTimestamp(ptsTime);
                command = new TimeSignalCommand(ptsTime, playbackPositionUs);
                break;
            }
            // Any other type yields no command.
            default:
                break;
        }

        return command == null ? new Metadata() : new Metadata(command);
    }
}
