/*
 * Wraps one expression so it can be hashed and written to JSON. The hash is computed once and
 * cached. Serialization goes through the built-in relative value parser together with the built-in
 * parsing context.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class ExpressionValue implements JSONSerializable, Hashable {
    public final Expression value;
    /**
     * Stays null until hash() first runs, then holds that result for later calls.
     */
    public Integer cachedHash;

    public ExpressionValue(Expression expression) {
        this.value = expression;
    }

    @Override // com.yandex.div.data.Hashable
    public final int hash() {
        Integer num = this.cachedHash;
        if (num != null) {
            return num.intValue();
        }
        // Adds the Kotlin class hash to the expression's hash, so the result depends on this
        // wrapper type as well as on its content.
        int result = Reflection.factory.getOrCreateKotlinClass(ExpressionValue.class).hashCode() + this.value.hashCode();
        this.cachedHash = Integer.valueOf(result);
        return result;
    }

    @Override // com.yandex.div.json.JSONSerializable
    public final JSONObject writeToJSON() {
        RelativeValueParser relativeValueParser = (RelativeValueParser) BuiltInParserKt.getBuiltInParserComponent().i6.getValue();
        ParsingContext builtInParsingContext = BuiltInParserKt.getBuiltInParsingContext();
        // The getClass() call only acts as a null check on the parser taken from the built-in
        // component.
        relativeValueParser.getClass();
        return RelativeValueParser.serialize(builtInParsingContext, this);
    }
}
