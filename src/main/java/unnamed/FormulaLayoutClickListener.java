package unnamed;

import android.view.View;

import com.obvolix.caloriecount.view.MifflinFormulaLayout;

public final class FormulaLayoutClickListener implements View.OnClickListener {
    public final MifflinFormulaLayout formulaLayout;

    public FormulaLayoutClickListener(MifflinFormulaLayout mifflinFormulaLayout) {
        this.formulaLayout = mifflinFormulaLayout;
    }

    @Override
    public final void onClick(View view) {
        MifflinFormulaLayout mifflinFormulaLayout = this.formulaLayout;
        ClickDelegate clickDelegate = mifflinFormulaLayout.clickDelegate;
        // Clicks are ignored while the layout has no clickDelegate. Otherwise the delegate is
        // handed on together with the clicked view's id.
        if (clickDelegate != null) {
            StringUtils2.handleClick(clickDelegate, view.getId());
        }
    }
}
