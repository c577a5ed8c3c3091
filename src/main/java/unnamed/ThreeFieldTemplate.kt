/*
 * Holds three template fields and serializes them to JSON through the serializer kept as a lazy
 * value on the built-in parser component.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class ThreeFieldTemplate(
    @JvmField val nameField: Field<*>,
    @JvmField val valueField: Field<*>,
    @JvmField val styleField: Field<*>
) : JSONSerializable, JsonTemplate {

    override fun writeToJSON(): JSONObject {
        // The serializer is looked up on each call and receives the built-in parsing context along
        // with this template.
        return getBuiltInParserComponent().B0.value.serialize(getBuiltInParsingContext(), this)
    }

    companion object {
        init {
            Expression.constant(true)
        }
    }
}
