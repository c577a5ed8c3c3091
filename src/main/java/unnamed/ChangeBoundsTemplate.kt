/*
 * Holds the five template fields of a change-bounds transition and turns them into JSON by handing
 * itself, together with the built-in parsing context, to ChangeBoundsTemplateParser.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class ChangeBoundsTemplate(
    val duration: Field<*>,
    val interpolator: Field<*>,
    val reverseDuration: Field<*>,
    val reverseInterpolator: Field<*>,
    val startDelay: Field<*>,
) : JSONSerializable, JsonTemplate<Any> {

    override fun writeToJSON(): JSONObject {
        // Resolves the lazily created parser before serializing.
        builtInParserComponent.v0.value as ChangeBoundsTemplateParser
        val parsingContext: ParsingContext = builtInParsingContext
        // The parser decides how each field is written; this class only supplies itself and the
        // shared context.
        return ChangeBoundsTemplateParser.serialize(parsingContext, this)
    }

    companion object {
        private val BOOLEAN_DEFAULT_VALUE = Expression.constant(true)
        private val DURATION_DEFAULT_VALUE = Expression.constant(0L)
        private val START_DELAY_DEFAULT_VALUE = Expression.constant(0L)
        private val MODE_DEFAULT_VALUE = Expression.constant(BoundaryMode.CLAMP)
    }
}
