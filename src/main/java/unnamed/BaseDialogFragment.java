package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the value dialogs (sport, steps, strength keypad, ...): when attached it keeps the application
 * context, the open User.db, the resources in the language the user chose and the interface colour.
 */
public class BaseDialogFragment extends DialogFragment {
    public Context appContext;
    public UserDatabase userDatabase;
    public Resources resources;
    public int interfaceColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        userDatabase = UserDatabase.getInstance(context);
        resources = CreateLocalizedContextKt.createLocalizedContext(context, userDatabase).getResources();
        interfaceColor = userDatabase.getSettingsRepo().loadInterfaceColor();
    }
}
