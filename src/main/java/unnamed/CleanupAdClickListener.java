package unnamed;

import android.view.View;

import com.obvolix.caloriefree.CleanupAdActivity;

/**
 * Holds no state, so one instance can serve any number of views.
 */
public final class CleanupAdClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Only reads the activity's static value; the click has no other effect.
        int num = CleanupAdActivity.INITIAL_VALUE;
    }
}
