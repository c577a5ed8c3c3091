package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.dialog.AnyDatePickerDF;
import com.obvolix.caloriecount.fragment.CleanupFragment;
import com.obvolix.caloriecount.fragment.ExportCsvFragment;
import com.obvolix.caloriecount.fragment.ExportHtmlFragment;

import java.util.Calendar;

/**
 * Opens a date picker on the screen's end date. The picked date comes back to the screen under
 * the request code its onActivityResult reads for the end date: 1 on cleanup, 4 on the exports.
 */
public final class EndDateClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final Calendar endDate;
    public final int requestCode;

    public EndDateClickListener(CleanupFragment fragment) {
        this(fragment, fragment.endDate, 1);
    }

    public EndDateClickListener(ExportCsvFragment fragment) {
        this(fragment, fragment.endDate, 4);
    }

    public EndDateClickListener(ExportHtmlFragment fragment) {
        this(fragment, fragment.dateEnd, 4);
    }

    private EndDateClickListener(Fragment fragment, Calendar endDate, int requestCode) {
        this.fragment = fragment;
        this.endDate = endDate;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        AnyDatePickerDF picker = AnyDatePickerDF.newInstance();
        picker.getArguments().putLong(AnyDatePickerDF.BUNDLE_LONG_TIME, endDate.getTimeInMillis());
        picker.setTargetFragment(fragment, requestCode);
        picker.show(fragment.getParentFragmentManager(), AnyDatePickerDF.TAG);
    }
}
