/*
 * Keeps three raw template fields and serializes them through the built-in parser component's Y1
 * entry, calling its write method with the shared parsing context.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class ThreeFieldsTemplate(
    val idField: Field<*>,
    val titleField: Field<*>,
    val valueField: Field<*>
) : JSONSerializable, JsonTemplate {

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent
            .Y1
            .value
            .write(builtInParsingContext, this)
    }

    companion object {
        init {
            // Makes sure TemplateDefaults is initialized together with this class
            TemplateDefaults.DEFAULT
        }

        private val ALPHA_DEFAULT_VALUE = Expression.Companion.constant(10L)
    }
}
