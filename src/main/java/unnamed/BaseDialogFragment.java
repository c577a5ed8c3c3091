package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs: interfaceColor is the user's interface colour (the "interface.color" setting), read when the
 * dialog is attached; a dialog may replace it from its arguments or its activity's intent.
 */
public class BaseDialogFragment extends DialogFragment {
    public int interfaceColor;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        interfaceColor = UserDatabase.getInstance(context).getSettingsRepo().loadInterfaceColor();
    }
}
