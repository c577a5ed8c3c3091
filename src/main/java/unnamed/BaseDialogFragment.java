package unnamed;

import android.app.Dialog;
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
    /** The same User.db and a context in the user's language, as the date picker names them. */
    public UserDatabase repository;
    public Context ctx;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        userDatabase = UserDatabase.getInstance(context);
        repository = userDatabase;
        ctx = CreateLocalizedContextKt.createLocalizedContext(context, userDatabase);
        res = resources = ctx.getResources();
        interfaceColor = userDatabase.getSettingsRepo().loadInterfaceColor();
    }

    public Resources getLocalizedResources() {
        return res;
    }

    /** Dims what lies behind the dialog a little, as the app's other dialogs do. */
    public void applyStyle(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.2f);
        }
    }
}
