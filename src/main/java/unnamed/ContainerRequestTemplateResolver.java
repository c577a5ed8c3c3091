/*
 * Turns a ContainerRequestTemplate and its JSON data into a ContainerRequest by resolving each
 * field against the data with the div parser helpers. The action lists and the request spec are
 * delegated to the resolvers and parsers held by the shared ComponentHolder.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContainerRequestTemplateResolver implements TemplateResolver {
   public final ComponentHolder components;

   public ContainerRequestTemplateResolver( ComponentHolder divComponentTemplateResolver) {
      this.components = divComponentTemplateResolver;
   }

   @Override
   public final Object resolve(ParsingContext parsingContext,  EntityTemplate entityTemplate,  Object obj) throws JSONException {
      // Generic entry point; the casts require the template to be a ContainerRequestTemplate and
      // the data to be a JSONObject.
      return resolveContainer(parsingContext,(ContainerRequestTemplate)entityTemplate,(JSONObject)obj);
   }

   /**
    * container_id is resolved as a string expression and both action lists as optional lists.
    * request goes through the request resolver and parser. The arguments follow the order of the
    * ContainerRequest constructor.
    */
   public final ContainerRequest resolveContainer( ParsingContext parsingContext,  ContainerRequestTemplate template,  JSONObject jSONObject) throws JSONException {
      return new ContainerRequest(
              JsonFieldResolver.resolveExpression(parsingContext, template.containerId, jSONObject, "container_id", TypeHelpersKt.TYPE_HELPER_STRING),
              JsonFieldResolver.resolveOptionalList(parsingContext, template.onFailActions, jSONObject, "on_fail_actions", this.components.actionTemplateResolver, this.components.actionParser),
              JsonFieldResolver.resolveOptionalList(parsingContext, template.onSuccessActions, jSONObject, "on_success_actions", this.components.actionTemplateResolver, this.components.actionParser),
              (RequestSpec) JsonFieldResolver.resolve(parsingContext, template.request, jSONObject, "request", this.components.requestTemplateResolver, this.components.requestParser)
      );
   }
}
