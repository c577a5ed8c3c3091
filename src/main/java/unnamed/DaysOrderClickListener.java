package unnamed;

import android.view.View;

import com.obvolix.caloriecount.fragment.ExportHtmlFragment;

/**
 * The days-order row of the HTML export: each click switches "pref.html.sort.order" between the two
 * orders (0 and 1, the first two entries of R.array.orders) and shows the new one.
 */
public final class DaysOrderClickListener implements View.OnClickListener {

	public final ExportHtmlFragment fragment;

	public DaysOrderClickListener(ExportHtmlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NutritionDao settings = fragment.userDatabase.getSettingsRepo();
		IntSetting order = new IntSetting("pref.html.sort.order", 1);
		int current = settings.loadIntPreference(order) % 2;
		order.setIntValue(1 - current);
		settings.saveIntPreference(order);
		fragment.updateDateViews(fragment.rooView);
	}
}
