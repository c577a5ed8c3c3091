package unnamed;

/** The fragments that import this name extend the app's base fragment. */
public class BaseFragment extends com.obvolix.caloriecount.fragment.BaseFragment {

    /** The resources in the language the user chose. */
    public android.content.res.Resources appResources() { return getLanguageResources(); }

    /** The interface colour. */
    public int themeColor() { return getInterfaceColor(); }

    /** The open User.db. */
    public UserDatabase database() { return UserDatabase.getInstance(requireContext()); }
}
