/*
 * Gathers many one-argument conversions behind one function type, with the selector given at
 * construction choosing the branch of invoke. Branches parse strings into enums, read enums back
 * as strings, test types, pack float pairs, format preference entries and run side effects that
 * return Unit. The companion's shared instances are reached by name, but only their numbers decide
 * behaviour: toSizeValueAlt and toFileAbsolutePath both hold 21, the file-path branch, and no
 * instance there holds 25.
 */
package unnamed

import android.content.res.ColorStateList

import java.io.File

/**
 * Selectors 0 to 28 have their own branches; any other value, such as 29, reaches the last branch,
 * which casts the argument to LogsManager.
 */
class ConverterFunction(val selector: Int): (Any?) -> Any? {
    /**
     * Branch numbers and names differ in places: runAction (24) always throws, throwError (26)
     * refreshes a valid AnchorText, invalidateView (27) performs a State, invalidateIfValid (28)
     * formats a map entry and closeResource (29) checks a LogsManager.
     */
    companion object {
        val stringToChangeType: ConverterFunction = ConverterFunction(0)
        val changeTypeToString: ConverterFunction = ConverterFunction(1)
        val stringToKind: ConverterFunction = ConverterFunction(2)
        val kindToString: ConverterFunction = ConverterFunction(3)
        val stringToTrigger: ConverterFunction = ConverterFunction(4)
        val triggerToString: ConverterFunction = ConverterFunction(5)
        val isTriggerType: ConverterFunction = ConverterFunction(6)
        val isKindType: ConverterFunction = ConverterFunction(7)
        val isDataType: ConverterFunction = ConverterFunction(8)
        val isEventType: ConverterFunction = ConverterFunction(9)
        val isScaleTypeMarker: ConverterFunction = ConverterFunction(10)
        val stringToScaleType: ConverterFunction = ConverterFunction(11)
        val scaleTypeToString: ConverterFunction = ConverterFunction(12)
        val stringToVisibility: ConverterFunction = ConverterFunction(13)
        val visibilityToString: ConverterFunction = ConverterFunction(14)
        val runVariableAction: ConverterFunction = ConverterFunction(15)
        val toPointValue: ConverterFunction = ConverterFunction(16)
        val fromPointValue: ConverterFunction = ConverterFunction(17)
        val toSizeValue: ConverterFunction = ConverterFunction(18)
        val fromSizeValue: ConverterFunction = ConverterFunction(19)
        val toSizeValueDefault: ConverterFunction = ConverterFunction(20)
        val toSizeValueAlt: ConverterFunction = ConverterFunction(21)
        val toTransformer: ConverterFunction = ConverterFunction(22)
        val toFileAbsolutePath: ConverterFunction = ConverterFunction(21)
        val runAction: ConverterFunction = ConverterFunction(24)
        val colorStateListToInt: ConverterFunction = ConverterFunction(23)
        val throwError: ConverterFunction = ConverterFunction(26)
        val invalidateView: ConverterFunction = ConverterFunction(27)
        val invalidateIfValid: ConverterFunction = ConverterFunction(28)
        val closeResource: ConverterFunction = ConverterFunction(29)
    }

    override fun invoke(p1: Any?): Any? {
        when(selector){
            0 -> {
                // Unmatched strings and null return null instead of throwing, but a non-String
                // argument fails the cast with ClassCastException; branches 2, 4, 11 and 13 behave
                // the same way.
                when(p1 as String?){
                    "none" -> return ChangeType.NONE
                    "data_change" -> return ChangeType.DATA_CHANGE
                    "state_change" -> return ChangeType.STATE_CHANGE
                    "any_change" -> return ChangeType.ANY_CHANGE
                    else -> return null
                }
            }
            1 -> {
                // The non-null cast fails for null or any other type, so only a real ChangeType
                // gets through; branches 3, 5, 12 and 14 follow the same rule.
                return (p1 as ChangeType).value
            }
            2 -> {
                when(p1 as String?){
                    "data_change" -> return ChangeKind.DATA_CHANGE
                    "state_change" -> return ChangeKind.STATE_CHANGE
                    "visibility_change" -> return ChangeKind.VISIBILITY_CHANGE
                    else -> return null
                }
            }
            3 -> {
                return (p1 as ChangeKind).value
            }
            4 -> {
                when(p1 as String?){
                    "on_condition" -> return TriggerType.ON_CONDITION
                    "on_variable" -> return TriggerType.ON_VARIABLE
                    else -> return null
                }
            }
            5 -> {
                return (p1 as TriggerType).value
            }
            6 -> {
                // An is check returns false for null, so branches 6 to 10 never throw.
                return (p1 is TriggerType)
            }
            7 -> {
                return (p1 is HorizontalAlignment)
            }
            8 -> {
                return (p1 is VerticalAlignment)
            }
            9 -> {
                return (p1 is ScaleType)
            }
            10 -> {
                return (p1 is Visibility)
            }
            11 -> {
                when(p1 as String?){
                    "fill" -> return ScaleType.FILL
                    "no_scale" -> return ScaleType.NO_SCALE
                    "fit" -> return ScaleType.FIT
                    else -> return null
                }
            }
            12 -> {
                return (p1 as ScaleType).value
            }
            13 -> {
                when(p1 as String?){
                    "visible" -> return Visibility.VISIBLE
                    "invisible" -> return Visibility.INVISIBLE
                    "gone" -> return Visibility.GONE
                    else -> return null
                }
            }
            14 -> {
                return (p1 as Visibility).value
            }
            15 -> {
                val variableAction = p1 as AnchorTextHolder
                val l = variableAction.anchorText as AnchorText
                // Only when needsUpdate is true: the holder's updateRequested flag is set before
                // update runs on its AnchorText; otherwise nothing changes.
                if(l.needsUpdate()){
                    variableAction.updateRequested = true
                    l.update()
                }
                return Unit
            }
            16 -> {
                val l = (p1 as PackedFloatPair).packedValue
                return FloatPair(PackedFloatPair.unpackFirst(l), PackedFloatPair.unpackSecond(l))
            }
            17 -> {
                val l = p1 as FloatPair
                val f = l.first
                val f2 = l.second
                // The first float's raw bits fill the high 32 bits and the second's the low 32;
                // the mask 4294967295L (2^32 - 1) stops a negative second value's sign extension
                // from overwriting the high half. Example: 1.0F (bits 0x3F800000) and 0.0F give
                // 0x3F80000000000000.
                return PackedFloatPair(((java.lang.Float.floatToIntBits(f).toLong() shl 32) or (java.lang.Float.floatToIntBits(f2).toLong() and 4294967295L)))
            }
            18 -> {
                val l = (p1 as PackedSize).packedValue
                return PackedSize(BackPressHelper.pack(0, 0))
            }
            19 -> {
                val l = (p1 as PackedSize).packedValue
                return PackedSize(BackPressHelper.pack(0, 0))
            }
            20 -> {
                // The cast only checks the argument's type; every UnitMarker maps to
                // DefaultUnit.DEFAULT.
                p1 as UnitMarker
                return DefaultUnit.DEFAULT
            }
            21 -> {
                // canonicalFile resolves relative segments and symbolic links through the file
                // system and can throw IOException.
                return FilePath((p1 as File).canonicalFile.absolutePath)
            }
            22 -> {
                ComposeNodeHandler.handle(p1 as ComposeNode)
                return Unit
            }
            23 -> {
                val colorStateList = p1 as ColorStateList?
                if (colorStateList != null) {
                    return Integer.valueOf(colorStateList.defaultColor)
                }
                return null
            }
            24 -> {
                // This branch never returns normally; it throws whatever FloatHashing.errorFor
                // builds from the argument.
                throw FloatHashing.errorFor(p1)
            }
            25 -> {
                val variableAction = p1 as AnchorText
                // Nothing is invalidated when layer is null.
                variableAction.layer?.invalidate()
                return Unit
            }
            26 -> {
                val variableAction = p1 as AnchorText
                // refresh runs only for a valid AnchorText; an invalid one is left untouched and
                // still yields Unit.
                if(variableAction.isValid()){
                    variableAction.refresh()
                }
                return Unit
            }
            27 -> {
                val state = p1 as State
                state.perform()
                return Unit
            }
            28 -> {
                val entry = p1 as Map.Entry<*, *>
                val value = entry.value
                // Byte arrays are spelled out element by element, since a ByteArray's toString
                // shows only type and hash; bytes 1 and 2 become "[1, 2]". A null value becomes
                // "null".
                val text = if (value is ByteArray) value.joinToString(", ", "[", "]") else entry.value.toString()
                // Each line is indented by two spaces and shows the key's name, as in "  size =
                // 3".
                return "  ${(entry.key as PreferenceKey).name} = $text"
            }
            else -> {
                // Reached by every selector above 28; returns true when the LogsManager is not
                // valid.
                val logsManager = p1 as LogsManager
                return !logsManager.isValid()
            }
        }
    }
}
