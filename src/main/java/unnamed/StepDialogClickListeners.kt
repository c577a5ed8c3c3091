package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.obvolix.caloriecount.R

// The field taps of the step dialog (CalorieStepDialog): a tap on the other field fades its active
// layer in and the current one out over 300 ms and moves the keypad to it. The point key shows
// only for the expense, which may have a fraction.

class ExpenseLayoutClickListener(private val dialog: CalorieStepDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (dialog.stepMode) {
            val expenseActive = dialog.expenseLayout.findViewById<View>(R.id.expenseLayoutActive)
            val stepActive = dialog.stepLayout.findViewById<View>(R.id.stepLayoutActive)
            val show = ObjectAnimator.ofFloat(expenseActive, View.ALPHA, 0f, 1f)
            show.duration = 300
            val hide = ObjectAnimator.ofFloat(stepActive, View.ALPHA, 1f, 0f)
            hide.duration = 300
            val set = AnimatorSet()
            set.playTogether(show, hide)
            set.start()
            dialog.stepMode = false
            // Coming back to the steps later starts a new number.
            dialog.stepEntered = false
            dialog.pointView.visibility = View.VISIBLE
        }
    }
}

class StepLayoutClickListener(private val dialog: CalorieStepDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!dialog.stepMode) {
            val expenseActive = dialog.expenseLayout.findViewById<View>(R.id.expenseLayoutActive)
            val stepActive = dialog.stepLayout.findViewById<View>(R.id.stepLayoutActive)
            val hide = ObjectAnimator.ofFloat(expenseActive, View.ALPHA, 1f, 0f)
            hide.duration = 300
            val show = ObjectAnimator.ofFloat(stepActive, View.ALPHA, 0f, 1f)
            show.duration = 300
            val set = AnimatorSet()
            set.playTogether(hide, show)
            set.start()
            dialog.stepMode = true
            dialog.expenseEntered = false
            dialog.pointView.visibility = View.INVISIBLE
        }
    }
}
