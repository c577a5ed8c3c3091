/*
 * Shared constants for div parsing. These include fixed Expression values, TypeHelpers that pair a
 * default enum value with a check from TypeChecks or TabTypeChecks, and five validators built by
 * SizeValidatorFactory. Each field is a JvmField on the companion, so Java code reads it as a
 * static field with no getter.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

/**
 * The class has no instance members; all of its state lives in the companion object.
 */
abstract class DivDefaults {
    companion object {
        /**
         * Expression.constant wraps a fixed value, so this field yields -9120 on every evaluation
         * and reads no variables.
         */
        @JvmField
        val defaultNumber: Expression<Int> = Expression.constant(-9120)
        @JvmField
        val defaultColor: Expression<Int> = Expression.constant(-872415232)
        @JvmField
        val defaultDuration: Expression<Long> = Expression.constant(300L)
        @JvmField
        val defaultSlideDirection: Expression<AnimationType> = Expression.constant(AnimationType.SLIDE)
        @JvmField
        val defaultSize: Expression<Long> = Expression.constant(12L)
        @JvmField
        val defaultUnit: Expression<SizeUnit> = Expression.constant(SizeUnit.SP)
        @JvmField
        val defaultFontWeight: Expression<FontWeight> = Expression.constant(FontWeight.REGULAR)
        @JvmField
        val defaultMinInt: Expression<Int> = Expression.constant(Int.MIN_VALUE)
        @JvmField
        val defaultZeroLong: Expression<Long> = Expression.constant(0L)
        @JvmField
        val defaultZeroDouble: Expression<Double> = Expression.constant(0.0)
        /**
         * The four Long constants are passed in the constructor's order: the first and last are 6,
         * and the two middle ones are 8.
         */
        @JvmField
        val defaultEdgeInsets: EdgeInsets2 = EdgeInsets2(
                Expression.constant(6L),
                Expression.constant(8L),
                Expression.constant(8L),
                Expression.constant(6L)
        )
        /**
         * The default here is whichever FontWeight is declared first, so reordering that enum
         * silently changes it. fontWeightHelper names REGULAR explicitly instead.
         */
        @JvmField
        val fontWeightListHelper: TypeHelper<FontWeight> = TypeHelper.from(FontWeight.values().first(), TypeChecks.fontWeightListCheck)
        @JvmField
        val animationTypeHelper: TypeHelper<AnimationType> = TypeHelper.from(AnimationType.SLIDE, TypeChecks.animationTypeCheck)
        @JvmField
        val unitTypeHelper: TypeHelper<SizeUnit> = TypeHelper.from(SizeUnit.SP, TypeChecks.sizeUnitCheck)
        @JvmField
        val fontWeightHelper: TypeHelper<FontWeight> = TypeHelper.from(FontWeight.REGULAR, TypeChecks.fontWeightCheck)
        /**
         * This uses the same first-declared default as fontWeightListHelper, but pairs it with the
         * check from TabTypeChecks.
         */
        @JvmField
        val fontWeightAltHelper: TypeHelper<FontWeight> = TypeHelper.from(FontWeight.values().first(), TabTypeChecks.fontWeightAltCheck)
        /**
         * The five validators differ only in the integer passed to SizeValidatorFactory, 11 to 15,
         * so each number must stay distinct to keep its behaviour.
         */
        @JvmField
        val lengthValidator = SizeValidatorFactory(11)
        @JvmField
        val countValidator = SizeValidatorFactory(12)
        @JvmField
        val rangeValidator = SizeValidatorFactory(13)
        @JvmField
        val sizeValidator = SizeValidatorFactory(14)
        @JvmField
        val valueValidator = SizeValidatorFactory(15)

    }
}
