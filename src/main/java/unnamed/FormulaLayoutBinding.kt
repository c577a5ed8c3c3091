/*
 * Looks up every view of the Mifflin formula layout once, when the binding is built, so
 * MifflinFormulaLayout works with typed references instead of repeated findViewById calls. Each
 * lookup ends in !!, so a layout lacking any of these ids fails at construction with a
 * NullPointerException instead of at first use.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriecount.view.MifflinFormulaLayout

/**
 * The views of layout_profile_mifflin, named as MifflinFormulaLayout reads them.
 */
class FormulaLayoutBinding(val root: View) {
    /**
     * Several names differ from their ids: kcalText reads normValue, commentText normName,
     * firstIcon normList and secondIcon normSchedule, so match fields to the XML by id, not by
     * name.
     */
    val kcalText: TextView = root.findViewById(R.id.normValue)!!
    val kcalLine: RelativeLayout = root.findViewById(R.id.normLine)!!
    val resetButton: ImageButton = root.findViewById(R.id.normReset)!!
    val headerBackground: LinearLayout = root.findViewById(R.id.normLayout)!!
    val normTitleText: TextView = root.findViewById(R.id.normHint)!!
    val firstIcon: ColoredImageButton = root.findViewById(R.id.normList)!!
    val secondIcon: ColoredImageButton = root.findViewById(R.id.normSchedule)!!
    val commentText: TextView = root.findViewById(R.id.normName)!!
    val normNotificationText: TextView = root.findViewById(R.id.normNotific)!!
    val macroNotificationText: TextView = root.findViewById(R.id.normBguNotific)!!
    /**
     * Each row from here on has a Hint label, a Value text and a containing Line layout, read in
     * that order.
     */
    val genderLabel: TextView = root.findViewById(R.id.genderHint)!!
    val genderText: TextView = root.findViewById(R.id.genderValue)!!
    val genderLine: LinearLayout = root.findViewById(R.id.genderLine)!!
    val birthdayLabel: TextView = root.findViewById(R.id.birthdayHint)!!
    val birthdayText: TextView = root.findViewById(R.id.birthdayValue)!!
    val birthdayLine: LinearLayout = root.findViewById(R.id.birthdayLine)!!
    val heightLabel: TextView = root.findViewById(R.id.heightHint)!!
    val heightText: TextView = root.findViewById(R.id.heightValue)!!
    val heightLine: LinearLayout = root.findViewById(R.id.heightLine)!!
    val weightLabel: TextView = root.findViewById(R.id.weightHint)!!
    val weightText: TextView = root.findViewById(R.id.weightValue)!!
    val weightLine: LinearLayout = root.findViewById(R.id.weightLine)!!
    val proteinLabel: TextView = root.findViewById(R.id.proteinHint)!!
    val proteinText: TextView = root.findViewById(R.id.proteinValue)!!
    val proteinLine: LinearLayout = root.findViewById(R.id.proteinNormLine)!!
    val fatLabel: TextView = root.findViewById(R.id.fatHint)!!
    val fatText: TextView = root.findViewById(R.id.fatValue)!!
    val fatLine: LinearLayout = root.findViewById(R.id.fatNormLine)!!
    val carbsLabel: TextView = root.findViewById(R.id.uglevodHint)!!
    val carbsText: TextView = root.findViewById(R.id.uglevodValue)!!
    val carbsLine: LinearLayout = root.findViewById(R.id.uglevodNormLine)!!

    companion object {
        /** Inflates layout_profile_mifflin into parent. */
        fun inflate(inflater: LayoutInflater, parent: MifflinFormulaLayout): FormulaLayoutBinding {
            // Passing parent with attachToRoot false lets the inflater give root layout params
            // suited to parent; addView then attaches it, so it is added exactly once.
            val root = inflater.inflate(R.layout.layout_profile_mifflin, parent, false)
            parent.addView(root)
            // The binding is built after addView, though findViewById on root only needs root's
            // own tree.
            return FormulaLayoutBinding(root)
        }
    }
}
