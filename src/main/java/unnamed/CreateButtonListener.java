package unnamed;

import android.view.View;

import com.obvolix.caloriecount.dialog.CreatePortionDF;

/** PortionDialogFragment's create button: asks for a new portion, whose name and weight come back to the dialog as request 20. */
public final class CreateButtonListener implements View.OnClickListener {
    public final PortionDialogFragment dialog;

    public CreateButtonListener(PortionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CreatePortionDF createDF = CreatePortionDF.newInstance(CreatePortionDF.modeCreate);
        createDF.setTargetFragment(dialog, 20);
        createDF.show(dialog.getParentFragmentManager(), CreatePortionDF.tag);
    }
}
