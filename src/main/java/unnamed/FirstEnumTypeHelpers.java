/*
 * Holds one shared type helper whose default is the first ValueMode constant, checked with
 * valueModeCheck.
 */
package unnamed;

import com.yandex.div.internal.parser.TypeHelper;

import kotlin.collections.ArraysKt;

public abstract class FirstEnumTypeHelpers {
    public static final TypeHelper typeHelper = TypeHelper.Companion.from(ArraysKt.first(ValueMode.values()), EnumValidators.valueModeCheck);
}
