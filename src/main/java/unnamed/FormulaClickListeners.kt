/*
 * Twenty View.OnClickListener classes, ten bound to a MifflinFormulaLayout and ten to a
 * PfcBalanceFormulaLayout, all share the same body, so the receiving delegate can tell clicks
 * apart only by the view id, never by which listener class fired.
 */
package unnamed

import android.view.View
import com.obvolix.caloriecount.view.MifflinFormulaLayout
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout

// The line click listeners of the formula layouts: each hands the clicked view's id, with an
// empty payload, to the layout's click delegate; clicks are ignored while it has none.

class BackgroundClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    /**
     * clickDelegate is read on every click rather than captured when the listener is made, so a
     * delegate set or replaced after the listener is attached still gets the clicks.
     */
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class ResetClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // A new empty HashMap is built per click, so a delegate that fills or keeps one payload
        // does not change what later clicks receive.
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class FirstIconClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // The payload carries no values, so a delegate that needs anything beyond the clicked
        // view's id has to get it from somewhere other than this call.
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class BirthdayClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class FatClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class GenderClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class HeightClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class ProteinClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class CarbsClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class WeightClickListener(private val layout: MifflinFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

/**
 * The PfcBalanceFormulaLayout listeners from here on match the Mifflin ones above; only the layout
 * type whose clickDelegate is read differs.
 */
class CurrentWeightLineListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // view.id is whatever id the clicked view carries; a view without one passes View.NO_ID,
        // which is -1, to the delegate.
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class FatValueListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class FinalWeightLineListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class NormLineListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class NormListListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class NormResetListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    /**
     * Each listener keeps a strong reference to its layout for as long as the view it is set on
     * keeps the listener.
     */
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class NormScheduleListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class ProteinValueListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class UglevodValueListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}

class WeightContainerListener(private val layout: PfcBalanceFormulaLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing is returned or consumed beyond the call; whatever the delegate does with the id
        // decides the click's effect.
        layout.clickDelegate?.onClick(view.id, HashMap())
    }
}
