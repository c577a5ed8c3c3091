/*
 * Holds eleven template fields and turns itself into a JSONObject. It does this by handing itself,
 * together with the built-in parsing context, to a TemplateSerializer taken from the built-in
 * parser component.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class JsonTemplateData(
    val firstField: Field<*>,
    val secondField: Field<*>,
    val thirdField: Field<*>,
    val fourthField: Field<*>,
    val fifthField: Field<*>,
    val sixthField: Field<*>,
    val seventhField: Field<*>,
    val eighthField: Field<*>,
    val ninthField: Field<*>,
    val tenthField: Field<*>,
    val eleventhField: Field<*>
) : JSONSerializable, JsonTemplate<Any> {

    override fun writeToJSON(): JSONObject {
        // The cast throws ClassCastException if the component's value is not a TemplateSerializer.
        return (builtInParserComponent.Q2.value as TemplateSerializer).serialize(builtInParsingContext, this)
    }

    companion object {
        init {
            Expression.constant(800L)
            Expression.constant(true)
            Expression.constant(1L)
            Expression.constant(0L)
        }
    }
}
