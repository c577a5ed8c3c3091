/*
 * Resolves any template to a new ResolvedTemplateEntity, ignoring the parsing context, the
 * template and the data; each call creates a fresh instance.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

public final class EntityTemplateResolver implements TemplateResolver {
   @Override
   public final Object resolve(ParsingContext context, EntityTemplate template, Object data) {
      return new ResolvedTemplateEntity();
   }
}
