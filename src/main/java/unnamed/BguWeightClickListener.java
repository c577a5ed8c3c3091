/*
 * Click handler that reads the profile weight from its fragment, scales it and opens a weight
 * dialog whose target is that fragment.
 */
package unnamed;

import android.view.View;

public final class BguWeightClickListener implements View.OnClickListener {
    public final BguNormFragment fragment;

    public BguWeightClickListener(BguNormFragment fragment) {
        this.fragment = fragment;
    }

    // Opens the weight dialog; the result is delivered back to the fragment
    @Override
    public final void onClick(View view) {
        BguNormFragment fragment = this.fragment;
        ProfileData profile = fragment.profile;
        float weight = ProfileData.displayWeight(profile.units, profile.weight);
        // The value from displayWeight is divided, as a float, by weightFactor before the dialog
        // gets it, together with 1 and the profile units.
        WeightDialogFragment dialog = WeightDialogFragment.newInstance(weight / (float) ProfileData.weightFactor, 1,
                fragment.profile.units);
        // 300 is the request code that comes back to the fragment with the dialog result.
        dialog.setTargetFragment(fragment, 300);
        dialog.show(fragment.getFragmentManager(), "bguWeightDF");
    }
}
