/*
 * A Div value holding height and width expressions, with a hash computed once and cached, and JSON
 * output tagged with type "resolution".
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;

public final class ResolutionSize implements JSONSerializable, Hashable {
    /**
     * Null until the first hash() call. It is written without synchronization, so concurrent first
     * calls may each compute the value.
     */
    public Integer cachedHash;
    public final Expression height;
    public final Expression width;

    public ResolutionSize(Expression height, Expression width) {
        this.height = height;
        this.width = width;
    }

    @Override // com.yandex.div.data.Hashable
    public final int hash() {
        Number num = this.cachedHash;
        if (num != null) {
            return num.intValue();
        }
        // Sums the class's hashCode and both expression hashCodes, and int overflow simply wraps.
        // Because both fields are final, the cached sum stays in use for the object's life.
        int hashCode = Reflection.factory.getOrCreateKotlinClass(ResolutionSize.class).hashCode() + this.height.hashCode() + this.width.hashCode();
        this.cachedHash = Integer.valueOf(hashCode);
        return hashCode;
    }


    @Override // com.yandex.div.json.JSONSerializable
    public final JSONObject writeToJSON() {
        ResolutionSizeConverter value = (ResolutionSizeConverter) BuiltInParserKt.getBuiltInParserComponent().n9.getValue();
        ParsingContext builtInParsingContext = BuiltInParserKt.getBuiltInParsingContext();
        // The converter is fetched only for this null check, which throws NullPointerException
        // when it is null; the JSON is written inline below.
        value.getClass();
        JSONObject obj = new JSONObject();
        JsonExpressionParser.writeExpression(builtInParsingContext, obj, "height", this.height);
        // Between the two expressions, the "type" key is written as the fixed text "resolution".
        JsonPropertyParser.write(builtInParsingContext, obj, "type", "resolution");
        JsonExpressionParser.writeExpression(builtInParsingContext, obj, "width", this.width);

        return obj;
    }
}
