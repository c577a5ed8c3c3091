package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

/** The fragments that import this name extend the app's base fragment. */
public class BaseFragment extends com.obvolix.caloriecount.fragment.BaseFragment {
    /** The resources and the context in the user's chosen language. */
    public Resources res() { return languageResources; }
    public Resources localeContext() { return languageResources; }
    public Context hostContext() { return languageContext; }
    /** The interface colour (the user's, unless the screen was opened with another). */
    public int interfaceColor() { return getInterfaceColor(); }
    public int defaultColor() { return getInterfaceColor(); }


    /** The user's User.db, set on attach. */
    public UserDatabase userDatabase;
    /** Resources in the user's language, set in onCreate. */
    public Resources resources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userDatabase = UserDatabase.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getLanguageResources();
    }

    /** The user database as the sport list names it. */
    public UserDatabase getAppDatabase() { return userDatabase; }
    public void setAppDatabase(UserDatabase database) { userDatabase = database; }

    public UserDatabase requireUserDatabase() {
        if (userDatabase == null) {
            userDatabase = UserDatabase.getInstance(requireContext());
        }
        return userDatabase;
    }

    public int getAccentColor() {
        return getInterfaceColor();
    }

    public int getButtonTintColor() {
        return getInterfaceColor();
    }

    /** Gives the screen's root the background colour. */
    public void applyTheme(View root) {
        root.setBackgroundColor(getBackgroundColor());
    }

    public android.content.Context getLocalizedContext() { return languageContext; }

    /** The resources in the language the user chose. */
    public android.content.res.Resources appResources() { return getLanguageResources(); }

    /** The interface colour. */
    public int themeColor() { return getInterfaceColor(); }

    /** The open User.db. */
    public UserDatabase database() { return UserDatabase.getInstance(requireContext()); }
    public UserDatabase db() { return database(); }
    public UserDatabase repositories() { return database(); }
}
