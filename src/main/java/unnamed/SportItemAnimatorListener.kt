/*
 * Animator listener that, once its animation ends, fills a sport row with one entry's name, id,
 * calorie value and a detail line. The detail line depends on the entry's category: timed
 * activity, strength exercise or step counter. Any other category leaves the row unchanged. Mode,
 * item, extra and owner are untyped, so each callback casts them according to the constructor that
 * set the mode. Modes 1 and 0 also change how cancel and start are handled.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import com.obvolix.caloriecount.R
import java.text.NumberFormat

class SportItemAnimatorListener : AnimatorListenerAdapter {
    /** Selects which of the three listener variants this instance is. */
    val mode: Int

    /** View holder in modes 0 and 1, sport entry in mode 2. */
    val item: Any

    /** Running animator in modes 0 and 1, entry holder in mode 2. */
    val extra: Any

    /** Animation dispatcher in modes 0 and 1, resources in mode 2. */
    val owner: Any

    /**
     * Row whose SportName, SportID, SportCalorie and SportTime TextViews are written when the
     * animation ends.
     */
    val view: View

    /**
     * Builds the mode 2 variant: the entry goes in item, the settings in extra and the resources
     * in owner.
     */
    constructor(entry: FoodItem, settings: SportEntryHolder, view: View, resources: Resources) {
        mode = 2
        item = entry
        extra = settings
        this.view = view
        owner = resources
    }

    /**
     * In mode 1 a cancelled animation puts the view back to full opacity instead of running the
     * default handling.
     */
    override fun onAnimationCancel(animator: Animator) {
        when (mode) {
            1 -> {
                view.alpha = 1f
                return
            }
            else -> super.onAnimationCancel(animator)
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (mode) {
            else -> {
                // These casts depend on the field layout set by the mode 2 constructor.
                val resources = owner as Resources
                val settings = extra as SportEntryHolder
                val numberFormat: NumberFormat = settings.decimalFormat
                super.onAnimationEnd(animator)
                val entry = item as FoodItem
                if (entry.category == "Физическая нагрузка") {
                    // A zero value is replaced with the settings default before TimedSport reads
                    // the entry.
                    if (entry.fats == 0.0) {
                        entry.fats = settings.defaultValue.toDouble()
                    }
                    val calculator = TimedSport()
                    calculator.setItem(entry)
                    val minuteForms = resources.getStringArray(R.array.Minutes)
                    view.findViewById<TextView>(R.id.SportName)!!.text = calculator.getName()
                    view.findViewById<TextView>(R.id.SportID)!!.text = calculator.getId().toString()
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text =
                        numberFormat.format(calculator.getCarbs())
                    val timeView = view.findViewById<TextView>(R.id.SportTime)!!
                    // Pick the plural form matching the number of minutes
                    val lastDigits = calculator.getMinutes() % 100
                    // Plural form from the last two digits, for example: 112 gives 12, so form 2;
                    // 21 gives form 0; 23 gives form 1; 27 falls through to the final branch,
                    // where 7 gives form 2. A negative count such as -3 fails every test and gets
                    // an empty word.
                    var timeText = if (lastDigits <= 20 && lastDigits >= 5) {
                        minuteForms[2]
                    } else if (lastDigits % 10 == 0) {
                        minuteForms[2]
                    } else if (lastDigits % 10 == 1) {
                        minuteForms[0]
                    } else if (lastDigits % 10 > 1 && lastDigits % 10 < 5) {
                        minuteForms[1]
                    } else {
                        if (lastDigits % 10 < 5 || lastDigits % 10 > 9) "" else minuteForms[2]
                    }
                    // Prefixes the detail line with the T_ label and the minute count.
                    timeText =
                        resources.getString(R.string.T_) + " " + calculator.getMinutes() + " " + timeText
                    // The load part is added only for a positive weight, for example ";
                    // <loadAppend>: 5 <kg>".
                    if (calculator.getKg() > 0.0f) {
                        val loadLabel = resources.getString(R.string.loadAppend)
                        val load: String = numberFormat.format(calculator.getKg().toDouble())
                        val kgLabel = resources.getString(R.string.kg)
                        timeText = timeText + StringUtils.concatToBuilder(
                            "; ",
                            loadLabel,
                            ": ",
                            load,
                            " "
                        ).append(kgLabel).toString()
                    }
                    timeView.text = timeText
                } else if (entry.category == "Силовое упражнение") {
                    val setForms = resources.getStringArray(R.array.Sets)
                    val repeatForms = resources.getStringArray(R.array.Repeats)
                    view.findViewById<TextView>(R.id.SportName)!!.text = entry.name
                    view.findViewById<TextView>(R.id.SportID)!!.text = entry.count.toString()
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text =
                        numberFormat.format(entry.carbs)
                    val timeView = view.findViewById<TextView>(R.id.SportTime)!!
                    // Sets are stored in the ten-thousands, repeats in the remainder
                    val portions = entry.portions
                    // For example, portions 30012 gives 3 sets and 12 repeats.
                    val sets = portions / 10000
                    val repeats = portions % 10000
                    val weight = entry.fats.toFloat()
                    // Same plural rule as for minutes, but applied to the whole count and not to
                    // the last two digits. So 0 sets matches the %10 == 0 branch and gets form 2.
                    val setWord = if (sets <= 20 && sets >= 5) {
                        setForms[2]
                    } else if (sets % 10 == 0) {
                        setForms[2]
                    } else if (sets % 10 == 1) {
                        setForms[0]
                    } else if (sets % 10 > 1 && sets % 10 < 5) {
                        setForms[1]
                    } else if (sets % 10 >= 5 && sets % 10 <= 9) {
                        setForms[2]
                    } else {
                        ""
                    }
                    val repeatWord = if (repeats <= 20 && repeats >= 5) {
                        repeatForms[2]
                    } else if (repeats % 10 == 0) {
                        repeatForms[2]
                    } else if (repeats % 10 == 1) {
                        repeatForms[0]
                    } else if (repeats % 10 > 1 && repeats % 10 < 5) {
                        repeatForms[1]
                    } else if (repeats % 10 >= 5 && repeats % 10 <= 9) {
                        repeatForms[2]
                    } else {
                        ""
                    }
                    // The sets part appears only when there are more than one set, so portions
                    // 10008 shows only "8 <repeat word>; ".
                    val setsPart = if (entry.portions / 10000 > 1) {
                        "${entry.portions / 10000} $setWord; "
                    } else {
                        ""
                    }
                    val timeText = "$setsPart${entry.portions % 10000} $repeatWord; "
                    // The weight in kg is appended only when fats is positive.
                    timeView.text = if (entry.fats > 0.0) {
                        BundleUtils.concat(
                            timeText,
                            numberFormat.format(weight.toDouble()),
                            " ",
                            resources.getString(R.string.kg)
                        )
                    } else {
                        timeText
                    }
                } else {
                    // Any category other than the three handled here leaves the row untouched.
                    if (entry.category != "Шагомер") {
                        return
                    }
                    val stepForms = resources.getStringArray(R.array.Steps)
                    view.findViewById<TextView>(R.id.SportName)!!.text =
                        resources.getString(R.string.sportStepName)
                    view.findViewById<TextView>(R.id.SportID)!!.text = entry.count.toString()
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text =
                        numberFormat.format(entry.carbs)
                    val timeView = view.findViewById<TextView>(R.id.SportTime)!!
                    val steps = entry.portions
                    // Same plural rule as for minutes, applied to the last two digits of the step count.
                    val stepWord = if (steps % 100 <= 20 && steps % 100 >= 5) {
                        stepForms[2]
                    } else if (steps % 10 == 0) {
                        stepForms[2]
                    } else if (steps % 10 == 1) {
                        stepForms[0]
                    } else if (steps % 10 > 1 && steps % 10 < 5) {
                        stepForms[1]
                    } else {
                        if (steps % 10 < 5 || steps % 10 > 9) "" else stepForms[2]
                    }
                    timeView.text = steps.toString() + " " + stepWord
                }
            }
        }
    }

    /**
     * In modes 0 and 1 the start callback returns without calling the default handler.
     */
    override fun onAnimationStart(animator: Animator) {
        when (mode) {
            0, 1 -> {
                return
            }
            else -> super.onAnimationStart(animator)
        }
    }
}
