/*
 * Wraps one div Expression so it can be hashed and written to JSON. The hash is computed lazily
 * and kept in cachedHash. JSON output is handed to the OffsetSerializer from the built-in parser
 * component.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class HashableExpression implements JSONSerializable, Hashable {
    public Integer cachedHash;
    public final Expression value;

    public HashableExpression(Expression value) {
        this.value = value;
    }

    @Override
    public final int hash() {
        Number number = this.cachedHash;
        if (number != null) {
            return number.intValue();
        }
        // The hash is the Kotlin class object's hash plus the expression's hash, so it depends
        // only on the wrapped value.
        int result = ReflectionSupport.factory.getOrCreateKotlinClass(HashableExpression.class).hashCode();
        result += this.value.hashCode();
        // Once this is stored, later calls return it without recomputing, unless something resets
        // the public cachedHash field to null.
        this.cachedHash = result;
        return result;
    }

    @Override
    public final JSONObject writeToJSON() {
        OffsetSerializer serializer = (OffsetSerializer) BuiltInParserKt.getBuiltInParserComponent().U9.getValue();
        ParsingContext context = BuiltInParserKt.getBuiltInParsingContext();
        // getClass() makes a missing serializer fail at once with a NullPointerException, because
        // the static toJson call below would not touch the instance.
        serializer.getClass();
        return OffsetSerializer.toJson(context, this);
    }
}
