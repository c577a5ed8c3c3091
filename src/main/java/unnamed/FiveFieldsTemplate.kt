/*
 * Keeps five raw template fields and serializes them by delegating to the built-in parser
 * component's M1 serializer with the shared parsing context; the class holds no other logic.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class FiveFieldsTemplate(
    val typeField: Field<*>,
    val idField: Field<*>,
    val valueField: Field<*>,
    val visibilityField: Field<*>,
    val actionField: Field<*>
) : JSONSerializable, JsonTemplate {

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent
            .M1
            .value
            .serialize(builtInParsingContext, this)
    }

    companion object {
        private val TYPE_DEFAULT_VALUE = Expression.Companion.constant(false)
    }
}
