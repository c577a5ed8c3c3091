/*
 * Builds ImageData2 from an image template and its JSON. The "image_url" field is resolved as an
 * expression and converted to a URI. The "insets" field is resolved with the size-insets parser
 * and converter from the ConverterSet passed to the constructor. The generic resolve method casts
 * its arguments and hands them to parseImage.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageTemplateResolver implements TemplateResolver {
  public final ConverterSet components;

  public ImageTemplateResolver(ConverterSet components) {
    this.components = components;
  }

  public final ImageData2 parseImage(ParsingContext parsingContext, ImageTemplate template, JSONObject json) throws JSONException {
    return new ImageData2(
      JsonFieldResolver.resolveExpression(parsingContext, template.imageUrl, json, "image_url", TypeHelpersKt.TYPE_HELPER_URI, ParsingConvertersKt.ANY_TO_URI),
      (EdgeInsets)JsonFieldResolver.resolve(parsingContext, template.insets, json, "insets", components.sizeInsetsParser, components.sizeInsetsConverter)
    );
  }

  @Override
  public final Object resolve(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
    // A template that is not an ImageTemplate, or data that is not a JSONObject, fails here with a
    // ClassCastException before any field is read.
    return parseImage(context, (ImageTemplate)template, (JSONObject)data);
  }
}
