/*
 * Computes protobuf wire sizes for repeated fields and filters out-of-range enum values from
 * lists. Each compute method walks a list and returns the summed byte count. It reads the
 * library's packed int and long lists directly and uses get on any other List. The write methods
 * run SizeCalculator over the tag and elements and return nothing. Static fields hold schema
 * objects built by reflection at class load; each is null if its class or constructor is
 * unavailable.
 */
package unnamed;

import com.explorestack.protobuf.ByteString;
import com.explorestack.protobuf.MessageLite;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public abstract class ProtoListSizes {

    /**
     * Both schemas come from the same constructor and differ only in the boolean passed. Either
     * may be null, so code that reads them must check.
     */
    public static final com.explorestack.protobuf.e5 fullSchema = createSchema(/* full= */ false);

    public static final com.explorestack.protobuf.e5 liteSchema = createSchema(/* full= */ true);

    public static final NullSchema nullSchema = new NullSchema();

    /**
     * Null when the class cannot be loaded, since the catch absorbs the error.
     */
    public static final Class generatedMessageClass = initializeGeneratedClass();

    private static Class initializeGeneratedClass()
    {
        Class generatedMessageClass = null;
        try
        {
            // A class literal that fails to resolve throws an Error such as NoClassDefFoundError
            // here. The catch absorbs it, so class initialization does not fail.
            generatedMessageClass = com.explorestack.protobuf.w3.class;
        }
        catch (Throwable exception) { }

        return generatedMessageClass;
    }

    public static com.explorestack.protobuf.e5 createSchema(boolean full) {
        Class<?> clazz = initializeSchemaClass();

        if (clazz != null) {
            try {
                // Looks up a public constructor taking one primitive boolean. A missing
                // constructor, a throwing constructor or a result of the wrong type all end in
                // null.
                Constructor<?> constructor = clazz.getConstructor(boolean.class);
                return (com.explorestack.protobuf.e5) constructor.newInstance(full);
            } catch (Throwable t) {
                return null;
            }
        }

        return null;
    }

    private static Class initializeSchemaClass()
    {
        Class clazz = null;
        try
        {
            clazz = DefaultUnknownFieldSchema.class;
        }
        catch (Throwable exception) { }

        return clazz;
    }

    /**
     * Computes the sizes of a string list; byte strings are sized by their length.
     */
    public static void writeStringList(final int fieldNumber, final List<String> value) {
        // An empty list sizes nothing, not even the tag.
        final int valueSize = value.size();
        if (valueSize != 0) {
            SizeCalculator.computeTagSize(
                    fieldNumber);

            // A raw list may hold each element as a String or a ByteString, so each raw element is
            // checked. The plain List branch does the same check before casting to String.
            if (value instanceof RawStringList) {
                final RawStringList lazyList = (RawStringList) value;
                for (int i = 0; i < valueSize; i++) {
                    Object o = lazyList.getRaw(i);
                    if (o instanceof ByteString) {
                        // Only the length varint is computed for a ByteString; for example, a
                        // 200-byte string needs a 2-byte length.
                        SizeCalculator.computeUInt32SizeNoTag(((ByteString) o).size());
                    } else {
                        SizeCalculator.computeStringSizeNoTag((String) o);
                    }
                }
            } else {
                for (int i = 0; i < valueSize; i++) {
                    Object o = value.get(i);
                    if (o instanceof ByteString) {
                        SizeCalculator.computeUInt32SizeNoTag(((ByteString) o).size());
                    } else {
                        SizeCalculator.computeStringSizeNoTag((String) o);
                    }
                }
            }
        }
    }

    public static void writePackedIntList(final int fieldNumber, final List<Integer> value) {
        if (value.size() == 0) {
            return;
        }
        computePackedIntSize(value);
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computePackedIntSize(final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        int dataSize = 0;
        // PackedIntList elements are read with getInt. Any other List passes each element and the
        // running total to AppUtils.addInt32Size and keeps the total it returns.
        if (value instanceof PackedIntList) {
            final PackedIntList intList = (PackedIntList) value;
            for (int i = 0; i < size; i++) {
                // int32 varints sign-extend, so under protobuf's encoding a negative value takes
                // 10 bytes, while 0 to 127 take 1.
                dataSize += SizeCalculator.computeInt32SizeNoTag(
                        intList.getInt(i));
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataSize = AppUtils.addInt32Size(
                        value.get(i), dataSize);
            }
        }
        return dataSize;
    }

    public static void writeFixed32List(final int fieldNumber, final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return;
        }

        // Only the tag is sized here; the data is a flat four bytes per element, as
        // computeFixed32ListSize shows.
        SizeCalculator.computeFixed32Size(
                fieldNumber);
    }

    public static int computeFixed32ListSize(final List<Integer> value) {
        // Each fixed32 element takes exactly four bytes; for example, three values give 12.
        return value.size() * 4;
    }

    public static void writeFixed64List(final int fieldNumber, final List<Long> value) {
        final int size = value.size();
        if (size == 0) {
            return;
        }

        SizeCalculator.computeFixed64Size(
                fieldNumber);
    }

    public static int computeFixed64ListSize(final List<Long> value) {
        // Eight bytes per element; for example, three values give 24.
        return value.size() * 8;
    }

    public static void writePackedInt32List(final int fieldNumber, final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return;
        }

        computeInt32ListSize(value);

        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    /**
     * Gives the same result as computePackedIntSize for the same list.
     */
    public static int computeInt32ListSize(final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        int dataSize = 0;
        if (value instanceof PackedIntList) {
            final PackedIntList intList = (PackedIntList) value;
            for (int i = 0; i < size; i++) {
                dataSize += SizeCalculator.computeInt32SizeNoTag(
                        intList.getInt(i));
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataSize = AppUtils.addInt32Size(
                        value.get(i), dataSize);
            }
        }

        return dataSize;
    }

    public static void writePackedInt64List(final int fieldNumber, final List<Long> value) {
        if (value.size() == 0) {
            return;
        }
        computeInt64ListSize(value);
        value.size();
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computeInt64ListSize(final List<Long> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        int dataSize = 0;
        // PackedLongList is read straight from its values array, after ensureIndexInRange checks
        // i.
        if (value instanceof PackedLongList) {
            final PackedLongList longList = (PackedLongList) value;
            for (int i = 0; i < size; i++) {
                longList.ensureIndexInRange(i);
                // int64 shares the unsigned varint sizer, so a negative value is sized as a 64-bit
                // unsigned number of ten bytes.
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        longList.values[i]);
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        value.get(i));
            }
        }
        return dataSize;
    }

    public static void writePackedSInt32List(final int fieldNumber, final List<Integer> value) {
        if (value.size() == 0) {
            return;
        }
        computeSInt32ListSize(value);
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computeSInt32ListSize(final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        // Values are ZigZag-encoded before sizing.
        int dataSize = 0;
        if (value instanceof PackedIntList) {
            final PackedIntList intList = (PackedIntList) value;
            for (int i = 0; i < size; i++) {
                // The shift by 31 fills every bit with the sign. For example, 0 maps to 0, -1 to
                // 1, 1 to 2 and -2 to 3, so small values of either sign stay short.
                int number = intList.getInt(i);
                dataSize += SizeCalculator.computeUInt32SizeNoTag(
                        number >> 31 ^ number << 1);
            }
        } else {
            for (int i = 0; i < size; i++) {
                int number = value.get(i);
                dataSize += SizeCalculator.computeUInt32SizeNoTag(
                        number >> 31 ^ number << 1);
            }
        }
        return dataSize;
    }

    public static void writePackedSInt64List(final int fieldNumber, final List<Long> value) {
        if (value.size() == 0) {
            return;
        }
        computeSInt64ListSize(value);
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computeSInt64ListSize(final List<Long> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        // Values are ZigZag-encoded before sizing.
        int dataSize = 0;
        if (value instanceof PackedLongList) {
            final PackedLongList longList = (PackedLongList) value;
            for (int i = 0; i < size; i++) {
                longList.ensureIndexInRange(i);
                // Same mapping on 64 bits using the shift by 63; for example, -3 maps to 5.
                long number = longList.values[i];
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        number >> 63 ^ number << 1);
            }
        } else {
            for (int i = 0; i < size; i++) {
                long number = value.get(i);
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        number >> 63 ^ number << 1);
            }
        }
        return dataSize;
    }

    public static void writePackedUInt32List(final int fieldNumber, final List<Integer> value) {
        if (value.size() == 0) {
            return;
        }
        computeUInt32ListSize(value);
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computeUInt32ListSize(final List<Integer> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }
        int dataSize = 0;
        if (value instanceof PackedIntList) {
            final PackedIntList intList = (PackedIntList) value;
            for (int i = 0; i < size; i++) {
                // Values are sized as unsigned, so a negative int counts as a large unsigned
                // number; for example, -1 takes five bytes here.
                dataSize += SizeCalculator.computeUInt32SizeNoTag(
                        intList.getInt(i));
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataSize += SizeCalculator.computeUInt32SizeNoTag(
                        value.get(i));
            }
        }
        return dataSize;
    }

    public static void writePackedUInt64List(final int fieldNumber, final List<Long> value) {
        if (value.size() == 0) {
            return;
        }
        computeUInt64ListSize(value);
        SizeCalculator.computeTagSize(
                fieldNumber);
    }

    public static int computeUInt64ListSize(final List<Long> value) {
        final int size = value.size();
        if (size == 0) {
            return 0;
        }

        int dataSize = 0;
        if (value instanceof PackedLongList) {
            final PackedLongList longList = (PackedLongList) value;
            for (int i = 0; i < size; i++) {
                longList.ensureIndexInRange(i);
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        longList.values[i]);
            }
        } else {
            for (int i = 0; i < size; i++) {
                dataSize += SizeCalculator.computeUInt64SizeNoTag(
                        value.get(i));
            }
        }
        return dataSize;
    }

    /** Computes the sizes of a bytes list. */
    public static void writeBytesList(final int fieldNumber, final List<ByteString> value) {
        if (value.size() == 0) {
            return;
        }
        SizeCalculator.computeTagSize(
                fieldNumber);
        for (int i = 0; i < value.size(); i++) {
            SizeCalculator.computeBytesSizeNoTag(
                    value.get(i));
        }
    }

    public static void writeMessage(int fieldNumber, Object value, ProtoWriter writer) {
        MessageLite msg = (MessageLite) value;
        SizeCalculator.computeTagSize(fieldNumber);
        // The message's serialized size, computed with the given writer, is sized as a length
        // varint. value must be a MessageLite, or the cast throws ClassCastException.
        SizeCalculator.computeUInt32SizeNoTag(((com.explorestack.protobuf.b) msg).getSerializedSize(writer));
    }

    public static void writeMessageList(
            final int fieldNumber, final List<?> value, ProtoWriter writer) {
        final int listSize = value.size();
        if (listSize == 0) {
            return;
        }

        // The tag is sized once for the whole list, then a length varint for each element.
        SizeCalculator.computeTagSize(
                fieldNumber);
        for (int i = 0; i < listSize; i++) {
            MessageLite msg = (MessageLite) value.get(i);
            SizeCalculator.computeUInt32SizeNoTag(((com.explorestack.protobuf.b) msg).getSerializedSize(writer));
        }
    }

    /**
     * Filters out all unknown enum values and stores them as unknown varint fields.
     */
    public static Object filterEnumValues(int fieldNumber, List<Integer> values,
                                          EnumChecker enumChecker, Object unknownFields,
                                          com.explorestack.protobuf.e5 unknownFieldSchema) {
        // Without a checker, every value is kept and unknownFields is returned unchanged.
        if (enumChecker == null) {
            return unknownFields;
        }
        // Lists without fast indexed access are filtered through the iterator, which must support
        // remove.
        if (!(values instanceof RandomAccess)) {
            Iterator<Integer> it = values.iterator();
            while (it.hasNext()) {
                int value = it.next();
                if (!enumChecker.isInRange(value)) {
                    unknownFields =
                            storeUnknownEnum(fieldNumber, value, unknownFields, unknownFieldSchema);
                    it.remove();
                }
            }
        } else {
            // Compacts in place: kept values slide left to writePos and the tail is cleared once.
            // For example, with 99 out of range, [1, 99, 2] keeps 1 at index 0, records 99, moves
            // 2 to index 1, then clears index 2, leaving [1, 2].
            int listSize = values.size();
            int writePos = 0;
            for (int readPos = 0; readPos < listSize; readPos++) {
                Integer boxed = values.get(readPos);
                int value = boxed;
                if (enumChecker.isInRange(value)) {
                    if (readPos != writePos) {
                        // While nothing has been dropped, readPos equals writePos and the list is
                        // not written.
                        values.set(writePos, boxed);
                    }
                    writePos++;
                } else {
                    unknownFields =
                            storeUnknownEnum(fieldNumber, value, unknownFields, unknownFieldSchema);
                }
            }
            if (writePos != listSize) {
                values.subList(writePos, listSize).clear();
            }
        }
        // Callers must keep the returned object, which is newly created if unknownFields was null
        // and a value was dropped.
        return unknownFields;
    }

    public static Object storeUnknownEnum(
            int fieldNumber, int value, Object unknownFields, com.explorestack.protobuf.e5 unknownFieldSchema) {
        // The container is created lazily, on the first out-of-range value only. The value goes
        // under fieldNumber shifted left by three, whose three zero low bits are protobuf's varint
        // wire type; for example, field 5 gives 40.
        if (unknownFields == null) {
            unknownFields = com.explorestack.protobuf.i5.a();
        }
        ((com.explorestack.protobuf.i5) unknownFields).b(fieldNumber << 3, (long) value);
        return unknownFields;
    }

}
