package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** The fragments that import this name extend the app's base fragment. */
public class BaseFragment extends com.obvolix.caloriecount.fragment.BaseFragment {
    /** The resources and the context in the user's chosen language. */
    public Resources res() { return languageResources; }
    public Resources localeContext() { return languageResources; }
    public Context hostContext() { return languageContext; }

    /** The interface colour (the user's, unless the screen was opened with another). */
    public int interfaceColor() { return getInterfaceColor(); }
    public int defaultColor() { return getInterfaceColor(); }
}
