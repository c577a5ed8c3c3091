/*
 * Maps any integer to an empty character sequence, ignoring its argument.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object EmptyStringLambda : Lambda<CharSequence>(1), Function1<Int, CharSequence> {
        override fun invoke(it: Int): CharSequence {
            return ""
        }
    }
