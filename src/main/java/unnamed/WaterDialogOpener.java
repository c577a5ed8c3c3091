/*
 * Click handler that opens the water edit dialog in edit mode. The dialog is prefilled with the
 * total water from the fragment's arguments (0 if absent) and reports back to the fragment's own
 * target under request code 103.
 */
package unnamed;

import android.view.View;

public final class WaterDialogOpener implements android.view.View.OnClickListener {

    public final WaterFragment fragment;

    public WaterDialogOpener(WaterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        WaterFragment fragment = this.fragment;
        fragment.requireFragmentManager().Q();
        int water = fragment.requireArguments().getInt("total.water", 0);
        WaterEditDialogFragment dialogFragment = new WaterEditDialogFragment();
        // The bundle is seeded first, and the next lines then overwrite mode.edit and water with
        // the real values.
        dialogFragment.setArguments(AppUtils.createIntBundle(0, 0, "mode.edit", "water"));
        dialogFragment.setTargetFragment(fragment.getTargetFragment(), 103);
        dialogFragment.getArguments().putInt("mode.edit", 1);
        dialogFragment.getArguments().putInt("water", water);
        dialogFragment.show(fragment.requireFragmentManager(), "waterDF");
    }
}
