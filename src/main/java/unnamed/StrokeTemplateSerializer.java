/*
 * Converts RoundedCornersTemplate values to and from JSON objects with the keys color, style, unit
 * and width. Serialization writes each field through JsonFieldParser, using the shared
 * ConverterSet for style. Deserialization reads each key, passing the parent template's matching
 * field as the fallback, and builds a new template. Going by the keys they map to, topLeft holds
 * color, topRight style, bottomRight unit and bottomLeft width.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.ParsingContextKt;
import com.yandex.div.serialization.Serializer;
import com.yandex.div.serialization.TemplateDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class StrokeTemplateSerializer implements Serializer, TemplateDeserializer {
    /**
     * Provides strokeStyleParser, which is used for style in both directions.
     */
    public final ConverterSet converters;

    public StrokeTemplateSerializer(ConverterSet converters) {

        this.converters = converters;
    }

    public final JSONObject toJson(ParsingContext context, RoundedCornersTemplate value) {
        JSONObject result = new JSONObject();
        // color and unit are converted back to strings, while width is written without a
        // converter.
        JsonFieldParser.writeExpressionField(context, result, "color", value.topLeft, ParsingConvertersKt.COLOR_INT_TO_STRING);
        JsonFieldParser.writeField(context, result, "style", value.topRight, converters.strokeStyleParser);
        JsonFieldParser.writeExpressionField(context, result, "unit", value.bottomRight, UnitConverter.TO_STRING);
        JsonFieldParser.writeExpressionField(context, result, "width", value.bottomLeft);
        return result;
    }

    @Override
    public final EntityTemplate deserialize(
            ParsingContext context,
            EntityTemplate parent,
            Object data
    ) throws JSONException {
        // parent may be null, in which case no field has a fallback. A non-null parent of another
        // type, or data that is not a JSONObject, throws ClassCastException.
        RoundedCornersTemplate template = (RoundedCornersTemplate) parent;
        JSONObject json = (JSONObject) data;

        // The override flag is read from the original context before restricting it and is passed
        // explicitly to every field reader alongside the restricted context.
        boolean allowPropertyOverride = context.getAllowPropertyOverride();
        ParsingContext restrictedContext = ParsingContextKt.restrictPropertyOverride(context);

        // The arguments follow the constructor order: color, style, unit, width. color alone uses
        // the non-optional reader, and width is additionally checked by
        // StrokeDefaults.WIDTH_VALIDATOR.
        return new RoundedCornersTemplate(
                JsonFieldParser.readFieldWithExpression(
                        restrictedContext,
                        json,
                        "color",
                        TypeHelpersKt.TYPE_HELPER_COLOR,
                        allowPropertyOverride,
                        template != null ? template.topLeft : null,
                        ParsingConvertersKt.STRING_TO_COLOR_INT
                ),
                JsonFieldParser.readOptionalField(
                        restrictedContext,
                        json,
                        "style",
                        allowPropertyOverride,
                        template != null ? template.topRight : null,
                        converters.strokeStyleParser
                ),
                JsonFieldParser.readOptionalFieldWithExpression(
                        restrictedContext,
                        json,
                        "unit",
                        StrokeDefaults.UNIT_TYPE_HELPER,
                        allowPropertyOverride,
                        template != null ? template.bottomRight : null,
                        UnitConverter.FROM_STRING
                ),
                JsonFieldParser.readOptionalFieldWithExpression(
                        restrictedContext,
                        json,
                        "width",
                        TypeHelpersKt.TYPE_HELPER_DOUBLE,
                        allowPropertyOverride,
                        template != null ? template.bottomLeft : null,
                        ParsingConvertersKt.NUMBER_TO_DOUBLE,
                        StrokeDefaults.WIDTH_VALIDATOR
                )
        );
    }

    @Override
    public final Object serialize(ParsingContext context, Object value) {
        // Any value that is not a RoundedCornersTemplate throws ClassCastException here.
        return this.toJson(context, (RoundedCornersTemplate) value);
    }
}
