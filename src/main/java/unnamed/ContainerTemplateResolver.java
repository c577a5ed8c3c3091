/*
 * Turns a parsed container template plus its JSON into a finished ContentContainer by resolving
 * the single content field.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContainerTemplateResolver implements TemplateResolver {
   public final ComponentHolder holder;

   public ContainerTemplateResolver(ComponentHolder holder) {
      super();
      this.holder = holder;
   }

   @Override
   public final Object resolve(ParsingContext context, EntityTemplate template, Object data) throws JSONException {
      ContentContainerTemplate containerTemplate = (ContentContainerTemplate) template;
      JSONObject json = (JSONObject) data;
      // The holder's item resolver and parser are passed together to the field resolver, and the
      // result is cast to ContentItem before it is wrapped.
      return new ContentContainer((ContentItem)JsonFieldResolver.resolve(context, containerTemplate.content, json, "content", this.holder.contentItemResolver, this.holder.contentItemParser));
   }
}
