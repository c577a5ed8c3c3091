/*
 * A JSON template holding five fields, each wrapping an expression or value; writeToJSON passes
 * the whole object with builtInParsingContext to serialize on builtInParserComponent.m8.value.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

/**
 * Field types line up in order with the companion's constants: Double 0.8, Boolean false, Boolean
 * true, TemplateValue.DEFAULT and Long 1.
 */
class SerializableTemplate(
    val firstField: Field<Expression<Double>>,
    val secondField: Field<Expression<Boolean>>,
    val thirdField: Field<Expression<Boolean>>,
    val fourthField: Field<TemplateValue>,
    val fifthField: Field<Expression<Long>>
) : JSONSerializable, JsonTemplate<Any> {
    override fun writeToJSON(): JSONObject = builtInParserComponent.m8.value.serialize(builtInParsingContext, this@SerializableTemplate)

    companion object {
        // Default values are built when the class loads; the results are not kept
        init {
            Expression.constant(0.8)
            Expression.constant(false)
            Expression.constant(true)
            TemplateValue.DEFAULT
            Expression.constant(1L)
        }
    }
}
