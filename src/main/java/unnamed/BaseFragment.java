package unnamed;

/** The fragments that import this name extend the app's base fragment. */
public class BaseFragment extends com.obvolix.caloriecount.fragment.BaseFragment {
    public android.content.Context getLocalizedContext() { return languageContext; }

    public int getAccentColor() { return getInterfaceColor(); }
}
