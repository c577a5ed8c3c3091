/*
 * Holds thirty-five field templates of any type and turns them into JSON as a template whose
 * resolved type is Component. writeToJSON does not walk the fields itself. It gives the whole
 * object and the library's shared built-in parsing context to a serializer taken from
 * builtInParserComponent, so the JSON keys and their order are set there. The companion keeps
 * constant default expressions for alpha, bold and visibility.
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
 * Each field is a star-projected Field<*>, so the compiler checks no value type for any of them.
 */
class ComponentTemplate(
    val field1: Field<*>,
    val field2: Field<*>,
    val field3: Field<*>,
    val field4: Field<*>,
    val field5: Field<*>,
    val field6: Field<*>,
    val field7: Field<*>,
    val field8: Field<*>,
    val field9: Field<*>,
    val field10: Field<*>,
    val field11: Field<*>,
    val field12: Field<*>,
    val field13: Field<*>,
    val field14: Field<*>,
    val field15: Field<*>,
    val field16: Field<*>,
    val field17: Field<*>,
    val field18: Field<*>,
    val field19: Field<*>,
    val field20: Field<*>,
    val field21: Field<*>,
    val field22: Field<*>,
    val field23: Field<*>,
    val field24: Field<*>,
    val field25: Field<*>,
    val field26: Field<*>,
    val field27: Field<*>,
    val field28: Field<*>,
    val field29: Field<*>,
    val field30: Field<*>,
    val field31: Field<*>,
    val field32: Field<*>,
    val field33: Field<*>,
    val field34: Field<*>,
    val field35: Field<*>,

) : JSONSerializable, JsonTemplate<Component> {
    override fun writeToJSON(): JSONObject =
        builtInParserComponent.M7.value.serialize(builtInParsingContext, this)

    companion object {
        private val DEFAULT_ALPHA = Expression.constant(1.0)

        private val DEFAULT_BOLD = Expression.constant(true)

        private val DEFAULT_VISIBILITY = Expression.constant(VisibilityType.VISIBLE)
    }
}
