/*
 * Opens a date picker dialog seeded with the fragment's start date. The dialog targets the
 * fragment with request code 3, so the chosen date returns to it.
 */
package unnamed;

import android.os.BaseBundle;
import android.view.View;

import com.obvolix.caloriecount.dialog.AnyDatePickerDF;
import com.obvolix.caloriecount.fragment.ExportHtmlFragment;

public final class DatePickerClickListener implements View.OnClickListener {

	public final ExportHtmlFragment fragment;

	public DatePickerClickListener(ExportHtmlFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AnyDatePickerDF datePickerFragment = AnyDatePickerDF.newInstance();
		BaseBundle bundle = datePickerFragment.getArguments();
		// Assumes newInstance set an arguments bundle; the date goes in as epoch milliseconds.
		bundle.putLong("long.date", fragment.dateStart.getTimeInMillis());
		datePickerFragment.setTargetFragment(fragment, 3);
		datePickerFragment.show(fragment.getFragmentManager(), "any.date.picker.dialog.fragment");
	}
}
