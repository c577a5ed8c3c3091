/*
 * Holds one parsed item with its ratio expression, two optional entry lists, text, a visibility
 * expression and a name, and gives it a cached hash and a JSON form.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class DivItemModel(
    @JvmField val ratio: Expression<Long>,
    @JvmField val items: List<DivItemEntry>?,
    @JvmField val text: String,
    @JvmField val extras: List<DivItemEntry>?,
    @JvmField val lVisible: Expression<*>?,
    @JvmField val name: String?
)
    : JSONSerializable, Hashable {

    @JvmField
    var cachedHash: Int? = null

    /**
     * Adds the class hash and each field's hash, with absent lists or values adding 0, and caches
     * the sum in cachedHash so later calls skip the loop; because terms are added, reordering
     * items leaves the hash unchanged.
     */
    override fun hash(): Int {
        val _hash = cachedHash
        if (_hash != null) return _hash
        var hash = DivItemModel::class.hashCode() + ratio.hashCode()
        if (items != null) for (item in items) hash += item.hash()
        hash += text.hashCode()
        if (extras != null) for (extra in extras) hash += extra.hash()
        hash += (lVisible?.hashCode() ?: 0)
        hash += (name?.hashCode() ?: 0)
        return hash.also { cachedHash = it }
    }

    companion object {
        init {
            Expression.constant(0L)
        }
    }

    override fun writeToJSON(): JSONObject {
        return (getBuiltInParserComponent().J8.value as DivItemModelSerializer)
            .serialize(getBuiltInParsingContext(), this)
    }
}
