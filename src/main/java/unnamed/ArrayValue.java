/*
 * Holds an optional header, an optional list of hashable items and a required expression. The
 * content hash is computed once and then cached in cachedHash. It sums the Kotlin class hash, the
 * header hash, each item's hash and the expression's hashCode. JSON output is delegated to a
 * built-in serializer component.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ArrayValue implements JSONSerializable, Hashable {
    public final HashableItem header;
    public final List items;
    public Integer cachedHash;
    public final Expression value;

    public ArrayValue(HashableItem hashableItem, List list, Expression expression) {
        this.header = hashableItem;
        this.items = list;
        this.value = expression;
    }

    @Override
    public final int hash() {
        // Once set, the cached hash is returned without recomputing, so it reflects the fields as
        // they were at the first call.
        Integer num = this.cachedHash;
        if (num != null) {
            return ((Number) num).intValue();
        }
        int classHash = ReflectionHolder.factory.getOrCreateKotlinClass(ArrayValue.class).hashCode();
        HashableItem hashableItem = this.header;
        int hash = classHash + (hashableItem != null ? hashableItem.hash() : 0);
        List list = this.items;
        if (list != null) {
            // Item hashes are added, so their order does not change the result, and int overflow
            // wraps silently; for example, item hashes 3 and 5 contribute 8.
            Iterator<HashableItem> iterator = list.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                i += iterator.next().hash();
            }
            hash += i;
        }
        // value is dereferenced without a null check, so it must be non-null.
        int hashCode = this.value.hashCode() + hash;
        this.cachedHash = Integer.valueOf(hashCode);
        return hashCode;
    }

    @Override // com.yandex.div.json.JSONSerializable
    public final JSONObject writeToJSON() {
        // Fetches the serializer from the built-in parser component's n1 slot and writes this
        // object with the built-in parsing context.
        return ((JsonSerializer) BuiltInParserKt.getBuiltInParserComponent().n1.getValue()).write(BuiltInParserKt.getBuiltInParsingContext(), this);
    }
}
