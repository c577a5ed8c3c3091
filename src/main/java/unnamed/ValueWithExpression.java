/*
 * Pairs a name with an expression. The hash, built from the class, the name and the expression, is
 * computed on the first call and cached. The value serializes itself to JSON through the built-in
 * parsing context.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class ValueWithExpression implements JSONSerializable, Hashable {

    public final Expression expression;
    public final String name;

    public ValueWithExpression(Expression expression, String name) {
        this.name = name;
        this.expression = expression;
    }

    public Integer hashCache;

    @Override
    public final int hash() {
        // hashCache stays null until the first call; after that, the stored value is returned
        // without recomputing.
        final Number cache = hashCache;
        if (cache != null) {
            return cache.intValue();
        }
        // Adds the Kotlin class's hash to the hashes of name and expression; a null name or
        // expression throws here.
        int hash = Reflection.factory.getOrCreateKotlinClass(ValueWithExpression.class).hashCode() + name.hashCode() + expression.hashCode();
        hashCache = hash;
        return hash;
    }

    @Override
    public final JSONObject writeToJSON() {
        // the lazy serializer is created before its static serialize runs
        BuiltInParserKt.getBuiltInParserComponent().ga.getValue();
        ParsingContext context = BuiltInParserKt.getBuiltInParsingContext();
        return ValueWithExpressionParser.serialize(context, this);
    }
}
