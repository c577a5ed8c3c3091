/*
 * Template holding two fields that writes itself to JSON through the serializer and context of the
 * shared built-in parsing component.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class FieldPairTemplate(
    @JvmField val first: Field<*>,
    @JvmField val second: Field<*>
) : JSONSerializable, JsonTemplate<Any> {

    override fun writeToJSON(): JSONObject {
        // Resolves the lazily created serializer before writing.
        builtInParserComponent.d6.value as FieldPairTemplateSerializer
        return FieldPairTemplateSerializer.serialize(builtInParsingContext, this)
    }

    /**
     * Evaluates Expression.constant(SizeUnit.DP) once, when the class is initialised; the result
     * is discarded.
     */
    private companion object {
        init {
            Expression.constant(SizeUnit.DP)
        }
    }
}
