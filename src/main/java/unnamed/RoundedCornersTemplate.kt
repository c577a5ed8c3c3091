/*
 * Holds the four corner fields of a rounded-corners template as unparsed Field values. writeToJSON
 * turns them into JSON by handing the whole template to a serializer taken from the built-in
 * parser component.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext

import org.json.JSONObject

class RoundedCornersTemplate(
        val bottomLeft: Field<*>,
        val bottomRight: Field<*>,
        val topLeft: Field<*>,
        val topRight: Field<*>
) : JSONSerializable, JsonTemplate<Any> {

    override fun writeToJSON(): JSONObject {
        // The cast throws ClassCastException if that value is not a
        // RoundedCornersTemplateSerializer.
        return (getBuiltInParserComponent().J7.value as RoundedCornersTemplateSerializer)
                .toJson(getBuiltInParsingContext(), this)
    }

    companion object {
        init {
            Expression.constant(SizeUnit.DP)
            Expression.constant(1.0)
        }
    }
}
