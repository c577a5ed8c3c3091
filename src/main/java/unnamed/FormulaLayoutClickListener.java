/*
 * Relays a click on a view inside a MifflinFormulaLayout to the layout's click delegate, naming
 * the view by its id.
 */
package unnamed;

import android.view.View;

import com.obvolix.caloriecount.view.MifflinFormulaLayout;
import com.obvolix.caloriecount.view.SubviewClickDelegate;

public final class FormulaLayoutClickListener implements View.OnClickListener {
    public final MifflinFormulaLayout formulaLayout;

    public FormulaLayoutClickListener(MifflinFormulaLayout mifflinFormulaLayout) {
        this.formulaLayout = mifflinFormulaLayout;
    }

    @Override
    public final void onClick(View view) {
        MifflinFormulaLayout mifflinFormulaLayout = this.formulaLayout;
        // The delegate is read at click time, so with none set the click is ignored; an empty map
        // is passed as extra data.
        SubviewClickDelegate clickDelegate = mifflinFormulaLayout.getClickDelegate();
        if (clickDelegate != null) {
            clickDelegate.onClick(view.getId(), new java.util.HashMap<>());
        }
    }
}
