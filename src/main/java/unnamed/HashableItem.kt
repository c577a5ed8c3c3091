/*
 * Holds one item whose fields are mostly expressions, which are evaluated later against a
 * resolver. writeToJSON hands the item to a serializer obtained from the built-in parser
 * component. isEquivalentTo compares two items by what their expressions evaluate to, each under
 * its own resolver. hash() computes a structural hash once and caches it in cachedHash.
 */
package unnamed

import android.net.Uri

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

class HashableItem(

    @JvmField val border: ActionTyped?,

    @JvmField val enabled: Expression<Boolean>,

    @JvmField val text: Expression<String>,

    @JvmField val imageUrl: Expression<Uri>?,

    @JvmField val items: List<ItemEntry>?,

    @JvmField val extras: JSONObject?,

    @JvmField val previewUrl: Expression<Uri>?,

    @JvmField val name: String?,

    @JvmField val mode: Expression<DivMode>?,

    @JvmField val size: ActionMenuItems?,

    @JvmField val url: Expression<Uri>?

) : JSONSerializable, Hashable {

    /**
     * The serializer is taken from builtInParserComponent.k1 and cast to HashableItemSerializer.
     * If that value has any other type, the call throws ClassCastException.
     */
    override fun writeToJSON(): JSONObject {
        return (builtInParserComponent.k1.value as HashableItemSerializer).toJson(builtInParsingContext, this)
    }

    /**
     * This is null until the first hash() call and then holds its result. Since it is a public
     * var, a value written from outside is what hash() returns afterwards.
     */
    @JvmField
    var cachedHash: Int? = null

    /**
     * This stops at the first field that differs. Expressions are evaluated, not compared as
     * objects, so a constant "a" matches a variable that resolves to "a" under otherResolver.
     */
    fun isEquivalentTo(other: HashableItem?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
        if (other == null) return false
        // A null border matches only a null other.border. A non-null border delegates to its own
        // isEquivalentTo. The checks on action and size follow the same rule.
        if (!(border?.isEquivalentTo(other.border, resolver, otherResolver) ?: (other.border == null))) {
            return false
        }
        if (enabled.evaluate(resolver) != other.enabled.evaluate(otherResolver)) {
            return false
        }
        if (text.evaluate(resolver) != other.text.evaluate(otherResolver)) {
            return false
        }
        // If both optional expressions are null, null == null and the check passes. If only one is
        // null, it fails.
        if (imageUrl?.evaluate(resolver) != other.imageUrl?.evaluate(otherResolver)) {
            return false
        }
        val items = items
        val otherItems = other.items
        // A null list matches only a null list. Non-null lists must have the same size and
        // equivalent entries at the same positions, so [a, b] against [b, a] fails.
        if (items != null) {
            if (otherItems == null || items.size != otherItems.size) {
                return false
            }
            items.forEachIndexed { index, item ->
                val otherItem: ItemEntry? = otherItems[index]
                if (otherItem == null) {
                    return false
                }
                if (!(item.action?.isEquivalentTo(otherItem.action, resolver, otherResolver) ?: (otherItem.action == null))) {
                    return false
                }
                val actions = item.actions
                val otherActions = otherItem.actions
                if (actions != null) {
                    if (otherActions == null || actions.size != otherActions.size) {
                        return false
                    }
                    actions.forEachIndexed { actionIndex, action ->
                        if (!action.isEquivalentTo(otherActions[actionIndex], resolver, otherResolver)) {
                            return false
                        }
                    }
                } else if (otherActions != null) {
                    return false
                }
                if (item.text.evaluate(resolver) != otherItem.text.evaluate(otherResolver)) {
                    return false
                }
            }
        } else if (otherItems != null) {
            return false
        }
        // extras and name are compared directly, with no resolver involved.
        if (extras != other.extras) {
            return false
        }
        if (previewUrl?.evaluate(resolver) != other.previewUrl?.evaluate(otherResolver)) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (mode?.evaluate(resolver) !== other.mode?.evaluate(otherResolver)) {
            return false
        }
        if (!(size?.isEquivalentTo(other.size, resolver, otherResolver) ?: (other.size == null))) {
            return false
        }
        if (url?.evaluate(resolver) != other.url?.evaluate(otherResolver)) {
            return false
        }

        return true
    }

    companion object {
        @JvmField
        val ENABLED_DEFAULT_VALUE: Expression<Boolean> = Expression.constant(true)

    }
    /**
     * The hash adds up the per-field hashes, and a null field adds 0. It uses Expression.hashCode
     * rather than evaluated values. Addition is order-independent, so items with hashes 3 and 5
     * add 8 in either order. The sum wraps on Int overflow.
     */
    override fun hash(): Int {
        cachedHash?.let { return it }

        var result = this::class.hashCode()
        result += border?.hash() ?: 0
        result += enabled.hashCode()
        result += text.hashCode()
        result += imageUrl?.hashCode() ?: 0
        result += items?.sumOf { it.hash() } ?: 0
        result += extras?.hashCode() ?: 0
        result += previewUrl?.hashCode() ?: 0
        result += name?.hashCode() ?: 0
        result += mode?.hashCode() ?: 0
        result += size?.hash() ?: 0
        result += url?.hashCode() ?: 0

        cachedHash = result
        return result
    }
}
