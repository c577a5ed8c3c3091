/*
 * Packs many small conversion functions into one function class, whose caseIndex picks what invoke
 * does. The cases fall into three kinds: parsing a string into an enum constant, returning an
 * enum's value property for serialization, and testing whether an argument is an instance of a
 * given type. Parsers return null for an unknown or null string, serializers throw when the
 * argument is not the expected type, and type checks return a boxed Boolean. The companion holds
 * thirty shared instances, one for each caseIndex from 0 to 29.
 */
package unnamed

import kotlin.jvm.internal.Lambda

/**
 * caseIndex is fixed per instance and matched on every call; arity is passed through to Lambda,
 * and every companion instance uses 1.
 */
class ValueParser(arity: Int, @JvmField val caseIndex: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // A null argument, or one of another type, throws here; among all the cases, only
                // the string parsers tolerate null.
                val ax = p1 as TypedValue2
                ax.value
            }
            1 -> {
                p1 is TypedValue2
            }
            2 -> {
                (p1 as String?).run {
                    return@run when {
                        equals("get") -> HttpMethod.GET
                        equals("post") -> HttpMethod.POST
                        equals("put") -> HttpMethod.PUT
                        equals("patch") -> HttpMethod.PATCH
                        equals("delete") -> HttpMethod.DELETE
                        equals("head") -> HttpMethod.HEAD
                        equals("options") -> HttpMethod.OPTIONS
                        else -> null
                    }
                }
            }
            3 -> {
                // This is the inverse of case 2, used for serialization; the local p1 shadows the
                // parameter with its cast form.
                val p1 = p1 as HttpMethod
                p1.value
            }
            4 -> {
                p1 is HttpMethod
            }
            5 -> {
                (p1 as String?).run {
                    when {
                        // Cases 5, 8 and 11 all accept "start" but map it into different enums, so
                        // caseIndex alone decides which constant comes back.
                        equals("start") -> PlaybackCommand.START
                        equals("stop") -> PlaybackCommand.STOP
                        equals("pause") -> PlaybackCommand.PAUSE
                        equals("resume") -> PlaybackCommand.RESUME
                        equals("cancel") -> PlaybackCommand.CANCEL
                        equals("reset") -> PlaybackCommand.RESET
                        else -> null
                    }
                }
            }
            6 -> {
                val p1 = p1 as PlaybackCommand
                p1.value
            }
            7 -> {
                p1 is PlaybackCommand
            }
            8 -> {
                (p1 as String?).run {
                    when {
                        // Only two states are accepted here; "stop", "resume" and the other words
                        // case 5 knows give null.
                        equals("start") -> PlayState.START
                        equals("pause") -> PlayState.PAUSE
                        else -> null
                    }
                }
            }
            9 -> {
                val p1 = p1 as PlayState
                p1.value
            }
            10 -> {
                p1 is PlayState
            }
            11 -> {
                (p1 as String?).run {
                    when {
                        // "center" is accepted by both case 11 and case 13, yielding
                        // HorizontalAlignment.CENTER here but VerticalAlignment.CENTER there.
                        equals("left") -> HorizontalAlignment.LEFT
                        equals("center") -> HorizontalAlignment.CENTER
                        equals("right") -> HorizontalAlignment.RIGHT
                        equals("start") -> HorizontalAlignment.START
                        equals("end") -> HorizontalAlignment.END
                        else -> null
                    }
                }
            }
            12 -> {
                val p1 = p1 as HorizontalAlignment
                p1.value
            }
            13 -> {
                (p1 as String?).run {
                    when {
                        equals("top") -> VerticalAlignment.TOP
                        equals("center") -> VerticalAlignment.CENTER
                        equals("bottom") -> VerticalAlignment.BOTTOM
                        equals("baseline") -> VerticalAlignment.BASELINE
                        else -> null
                    }
                }
            }
            14 -> {
                val p1 = p1 as VerticalAlignment
                p1.value
            }
            15 -> {
                (p1 as String?).run {
                    when {
                        equals("fade") -> AnimationType.FADE
                        equals("translate") -> AnimationType.TRANSLATE
                        equals("scale") -> AnimationType.SCALE
                        equals("native") -> AnimationType.NATIVE
                        equals("set") -> AnimationType.SET
                        // Multiword names use underscores, so "no_animation" matches, but
                        // "no-animation" or "noAnimation" give null.
                        equals("no_animation") -> AnimationType.NO_ANIMATION
                        else -> null
                    }
                }
            }
            16 -> {
                val p1 = p1 as AnimationType
                p1.value
            }
            17 -> {
                (p1 as String?).run {
                    when {
                        equals("normal") -> AnimationDirection.NORMAL
                        equals("reverse") -> AnimationDirection.REVERSE
                        equals("alternate") -> AnimationDirection.ALTERNATE
                        equals("alternate_reverse") -> AnimationDirection.ALTERNATE_REVERSE
                        else -> null
                    }
                }
            }
            18 -> {
                val p1 = p1 as AnimationDirection
                p1.value
            }
            19 -> {
                (p1 as String?).run {
                    when {
                        // Case 19 parses AnimationCurve and case 20 serializes it; the matching
                        // type check appears as cases 21, 25 and 27, which all perform the same
                        // test.
                        equals("linear") -> AnimationCurve.LINEAR
                        equals("ease") -> AnimationCurve.EASE
                        equals("ease_in") -> AnimationCurve.EASE_IN
                        equals("ease_out") -> AnimationCurve.EASE_OUT
                        equals("ease_in_out") -> AnimationCurve.EASE_IN_OUT
                        equals("spring") -> AnimationCurve.SPRING
                        else -> null
                    }
                }
            }
            20 -> {
                val p1 = p1 as AnimationCurve
                p1.value
            }
            21 -> {
                p1 is AnimationCurve
            }
            22 -> {
                p1 is AnimationType
            }
            23 -> {
                (p1 as String?).run {
                    when {
                        // Only these six blend mode names are recognised; any other name gives
                        // null.
                        equals("source_in") -> BlendMode.SOURCE_IN
                        equals("source_atop") -> BlendMode.SOURCE_ATOP
                        equals("darken") -> BlendMode.DARKEN
                        equals("lighten") -> BlendMode.LIGHTEN
                        equals("multiply") -> BlendMode.MULTIPLY
                        equals("screen") -> BlendMode.SCREEN
                        else -> null
                    }
                }
            }
            24 -> {
                val p1 = p1 as BlendMode
                p1.value
            }
            25 -> {
                p1 is AnimationCurve
            }
            26 -> {
                p1 is AnimationDirection
            }
            27 -> {
                p1 is AnimationCurve
            }
            28 -> {
                (p1 as String?).run {
                    when {
                        equals("no_wrap") -> WrapMode.NO_WRAP
                        equals("wrap") -> WrapMode.WRAP
                        else -> null
                    }
                }
            }
            else -> {
                // This is the fallback for caseIndex 29 and any value outside 0 to 28: the
                // argument must be a WrapMode, whose value is returned, so an unexpected index
                // throws on a non-WrapMode argument rather than returning null.
                val p1 = p1 as WrapMode
                p1.value
            }
        }
    }

    /**
     * Each field's behaviour comes only from its caseIndex, so read the number, not the name:
     * playbackParser uses case 4, the HttpMethod instance check, and wrapModeSerializer uses 29,
     * the WrapMode serializer in the else branch.
     */
    companion object {
        @JvmField
        val axParser: ValueParser = ValueParser(1, 0)
        @JvmField
        val axInstanceCheck: ValueParser = ValueParser(1, 1)
        /**
         * Case 2 turns a method name such as "delete" into HttpMethod.DELETE.
         */
        @JvmField
        val httpMethodParser: ValueParser = ValueParser(1, 2)
        @JvmField
        val httpMethodCheck: ValueParser = ValueParser(1, 3)
        /**
         * Case 4 returns true only for an HttpMethod; a null argument gives false.
         */
        @JvmField
        val playbackParser: ValueParser = ValueParser(1, 4)
        @JvmField
        val playbackCheck: ValueParser = ValueParser(1, 5)
        @JvmField
        val playStateParser: ValueParser = ValueParser(1, 6)
        @JvmField
        val playStateCheck: ValueParser = ValueParser(1, 7)
        /**
         * Case 8 maps "start" or "pause" to a PlayState.
         */
        @JvmField
        val horizontalAlignParser: ValueParser = ValueParser(1, 8)
        @JvmField
        val horizontalAlignCheck: ValueParser = ValueParser(1, 9)
        @JvmField
        val verticalAlignParser: ValueParser = ValueParser(1, 10)
        @JvmField
        val verticalAlignCheck: ValueParser = ValueParser(1, 11)
        /**
         * Case 12 returns a HorizontalAlignment's value.
         */
        @JvmField
        val animationTypeParser: ValueParser = ValueParser(1, 12)
        @JvmField
        val animationTypeCheck: ValueParser = ValueParser(1, 13)
        @JvmField
        val animationDirectionParser: ValueParser = ValueParser(1, 14)
        @JvmField
        val animationDirectionCheck: ValueParser = ValueParser(1, 15)
        /**
         * Case 16 returns an AnimationType's value.
         */
        @JvmField
        val interpolatorParser: ValueParser = ValueParser(1, 16)
        @JvmField
        val interpolatorCheck: ValueParser = ValueParser(1, 17)
        @JvmField
        val blendModeParser: ValueParser = ValueParser(1, 18)
        @JvmField
        val blendModeCheck: ValueParser = ValueParser(1, 19)
        /**
         * Case 20 returns an AnimationCurve's value.
         */
        @JvmField
        val wrapModeParser: ValueParser = ValueParser(1, 20)
        @JvmField
        val wrapModeCheck: ValueParser = ValueParser(1, 21)
        @JvmField
        val animationTypeInstanceCheck: ValueParser = ValueParser(1, 22)
        /**
         * Case 23 parses a blend mode name into a BlendMode.
         */
        @JvmField
        val blendModeStringParser: ValueParser = ValueParser(1, 23)
        @JvmField
        val blendModeSerializer: ValueParser = ValueParser(1, 24)
        @JvmField
        val animationCurveTypeCheck: ValueParser = ValueParser(1, 25)
        @JvmField
        val animationDirectionInstanceCheck: ValueParser = ValueParser(1, 26)
        @JvmField
        val animationCurveInstanceCheck: ValueParser = ValueParser(1, 27)
        /**
         * Case 28 maps "wrap" and "no_wrap" to WrapMode.
         */
        @JvmField
        val wrapModeStringParser: ValueParser = ValueParser(1, 28)
        @JvmField
        val wrapModeSerializer: ValueParser = ValueParser(1, 29)
    }
}
