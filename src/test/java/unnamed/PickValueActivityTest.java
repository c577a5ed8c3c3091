/*
 * Starts the value picker under Robolectric with 250 in "extra.value" and checks that the picker
 * shows it. It then picks 40 and clicks the view beside the picker, and expects the activity to
 * finish with RESULT_OK and 40 under "bundle.value".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Robolectric creates the plain android.app.Application here, so no application class of the
 * program runs during the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickValueActivityTest {
    @Test
    public void okReturnsThePickedGrams() {
        Intent intent = new Intent().putExtra("extra.value", 250);
        ActivityController<PickValueActivity> controller =
                Robolectric.buildActivity(PickValueActivity.class, intent).setup();
        PickValueActivity activity = controller.get();
        assertEquals(250, activity.picker.getValue());
        activity.picker.setValue(40);
        android.widget.LinearLayout layout = (android.widget.LinearLayout) activity.picker.getParent();
        // Index 1 assumes the picker and its confirming view share one LinearLayout, with the
        // confirming view placed right after the picker.
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        // With 0 as the default, a missing "bundle.value" extra reads as 0 and fails against 40.
        assertEquals(40, org.robolectric.Shadows.shadowOf(activity).getResultIntent().getIntExtra("bundle.value", 0));
    }
}
