/*
 * Click handler that sets the edited norm's color to the green background resource color and then
 * redraws the fragment's color line.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;

public final class BackgroundColorClickListener implements View.OnClickListener {
    public final NormEditFragment fragment;
    public BackgroundColorClickListener(NormEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NormEditFragment fragment = this.fragment;
        fragment.norm.color = ContextCompat.getColor(fragment.requireContext(), R.color.background_green3);
        // Runs after the assignment so the line shows the new color.
        fragment.updateColorLine();
    }
}
