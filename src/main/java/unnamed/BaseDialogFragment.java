package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs: interfaceColor is the user's interface colour (the "interface.color" setting), read when the
 * dialog is attached; a dialog may replace it from its arguments or its activity's intent. res (localizedResources)
 * are the resources in the user's chosen language.
 */
public class BaseDialogFragment extends DialogFragment {
    public int interfaceColor;
    public Resources res;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        UserDatabase database = UserDatabase.getInstance(context);
        interfaceColor = database.getSettingsRepo().loadInterfaceColor();
        res = LocaleUtils.INSTANCE.getLocalizedContext(context, database).getResources();
    }

    public Resources getLocalizedResources() {
        return res;
    }
}
