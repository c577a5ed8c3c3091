/*
 * Abstract ad renderer base: subclasses implement initRenderer with a context provider, render
 * parameters and configuration.
 */
package unnamed;

import io.bidmachine.ContextProvider;
import io.bidmachine.RendererConfiguration;

public abstract class BaseAdRenderer extends AdRendererBase {
    public abstract void initRenderer(ContextProvider contextProvider, RenderParams renderParams, RendererConfiguration configuration);
}
