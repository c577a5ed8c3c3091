package unnamed;

import android.view.View;

import com.obvolix.caloriecount.dialog.AnyDatePickerDF;

import com.obvolix.caloriecount.fragment.ExportCsvFragment;

/**
 * Opens a date picker on the CSV export's start date; the picked date comes back under request
 * code 3.
 */
public final class StartDateClickListener implements View.OnClickListener {
    public final ExportCsvFragment fragment;

    public StartDateClickListener(ExportCsvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnyDatePickerDF picker = AnyDatePickerDF.newInstance();
        picker.getArguments().putLong(AnyDatePickerDF.BUNDLE_LONG_TIME, fragment.startDate.getTimeInMillis());
        picker.setTargetFragment(fragment, 3);
        picker.show(fragment.getParentFragmentManager(), AnyDatePickerDF.TAG);
    }
}
