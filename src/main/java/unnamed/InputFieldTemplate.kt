/*
 * Holds the key, placeholder and optional regex expressions of an input field. It caches a hash
 * over them and writes all three into a JSONObject under fixed keys.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class InputFieldTemplate(
    @JvmField val key: Expression<String>,
    @JvmField val placeholder: Expression<String>,
    @JvmField val regex: Expression<String>?
): JSONSerializable, Hashable {

    @JvmField
    var _hash: Int? = null

    /**
     * The hash is computed on the first call and cached in `_hash`. It sums the class hash with
     * each field's hash, and a null regex contributes 0. Setting `_hash` back to null forces a
     * recompute.
     */
    override fun hash(): Int {
        return _hash ?: run {
            var result = InputFieldTemplate::class.hashCode()
            result += key.hashCode()
            result += placeholder.hashCode()
            result += regex?.hashCode() ?: 0
            _hash = result
            return result
        }
    }

    override fun writeToJSON(): JSONObject {
        // Touches the lazily created serializer of the built-in parser component
        val serializer = getBuiltInParserComponent().t3.value as InputFieldSerializer
        val context: ParsingContext = getBuiltInParsingContext()
        val json = JSONObject()
        // The JSON keys are "key", "placeholder" and "regex". The regex expression is passed
        // through even when it is null.
        JsonExpressionParser.writeExpression(context, json, "key", key)
        JsonExpressionParser.writeExpression(context, json, "placeholder", placeholder)
        JsonExpressionParser.writeExpression(context, json, "regex", regex)
        return json
    }

    companion object {
        private val REGEX_DEFAULT_VALUE = Expression.constant("_")
    }
}
