/*
 * Pairs a string id with optional JSON params, writes both under the "id" and "params" keys, and
 * compares or hashes by those two values.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

class IdParamsEntity(
    val id: String,
    val params: JSONObject?
) : JSONSerializable, Hashable {

    /**
     * A null other is never the same; params are compared with ==, so two null params match.
     */
    fun isSameAs(other: IdParamsEntity?): Boolean {
        return other != null &&
                id == other.id &&
                params == other.params
    }

    override fun writeToJSON(): JSONObject {
        builtInParserComponent.b3.value
        val context = builtInParsingContext
        val json = JSONObject()
        JsonPropertyParser.write(context, json, "id", id)
        JsonPropertyParser.write(context, json, "params", params)
        return json
    }

    @JvmField
    var cachedHash: Int? = null

    /**
     * Computed once and then returned from cachedHash: class hash plus id hash plus params hash,
     * with 0 for null params.
     */
    override fun hash(): Int {
        cachedHash?.let { return it }
        val h = (IdParamsEntity::class.hashCode() + id.hashCode()) + (params?.hashCode() ?: 0)
        cachedHash = h
        return h
    }
}
