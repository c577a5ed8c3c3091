package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs: when attached it keeps the application context, the open User.db, the resources in the
 * language the user chose (res, resources, localizedResources) and the interface colour (the "interface.color"
 * setting); a dialog may replace the colour from its arguments or its activity's intent.
 */
public class BaseDialogFragment extends DialogFragment {
    public Context appContext;
    public UserDatabase userDatabase;
    public Resources resources;
    public Resources res;
    public int interfaceColor;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        userDatabase = UserDatabase.getInstance(context);
        res = resources = CreateLocalizedContextKt.createLocalizedContext(context, userDatabase).getResources();
        interfaceColor = userDatabase.getSettingsRepo().loadInterfaceColor();
    }

    public Resources getLocalizedResources() {
        return res;
    }
}
