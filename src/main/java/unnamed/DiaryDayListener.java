package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obvolix.caloriecount.activities.DiaryDayActivity;

import java.util.Map;

/**
 * The diary's answers by kind: 0 the Firebase sign-in finished, 1 the activity-recognition
 * permission answered, 2 to 6 a screen opened from the drawer came back (profile, settings,
 * backup, Google Fit, cleanup), 7 the window insets of the ad container. The callback types are
 * raw so one class serves the result launchers of every contract.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class DiaryDayListener<T> implements ActivityResultCallback<T>, OnCompleteListener<T>, OnApplyWindowInsetsListener {
    public final DiaryDayActivity activity;
    public final int kind;

    public DiaryDayListener(DiaryDayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<T> task) {
        // A Firebase user now exists, so the cloud sync can start.
        if (task.isSuccessful()) {
            activity.onRefreshHook();
        }
    }

    @Override
    public void onActivityResult(T result) {
        if (kind == 1) {
            // Without the permission the Fit sync is switched off, as a refused Fit request does.
            if (((Map<String, Boolean>) result).containsValue(false)) {
                activity.userDb.getSettingsDao().setGoogleFitReceiveActivities(false);
            } else {
                activity.syncGoogleFit();
            }
            return;
        }
        if (((ActivityResult) result).getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (kind == 3) {
            // Settings may change the language and the colours, which the whole screen is built
            // from.
            activity.recreate();
            return;
        }
        if (kind == 5) {
            activity.syncGoogleFit();
        }
        // The other screens change stored data: every day page is built again.
        activity.getPagerAdapter().updateList(0);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The ad container sits at the bottom, above the navigation bar.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        v.setPadding(0, 0, 0, bars.bottom);
        return insets;
    }
}
