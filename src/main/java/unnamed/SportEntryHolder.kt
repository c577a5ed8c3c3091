/*
 * Keeps one group of sport entries (FoodItem objects) with a header that shows their calorie
 * total, and builds and animates the views for that group. addEntries, replaceEntry and
 * removeEntry change entries and then call recalculateTotal, which rebuilds totalCalories and
 * hasCalories. refreshCalorieText writes that total into the header, and setExpanded shows or
 * hides holderView depending on hasCalories. buildViews must run before any method that uses
 * header (refreshCalorieText, registerContextMenu, setClickListener, setExpanded), because header
 * stays null until then. A line view is matched to an entry when the text of its SportID view
 * equals the entry's count.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.AnimationEndListener
import com.obvolix.caloriecount.fragment.DayFragment
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

public class SportEntryHolder {

    /**
     * Items are appended as given, with no check for a count that is already present. The total
     * and hasCalories are then rebuilt from the whole list.
     */
    public fun addEntries(list : ArrayList<FoodItem>) {
        entries.addAll(list)
        recalculateTotal(entries)
    }

    /**
     * Drops the entry whose count equals id, animates the matching line out of the lines
     * container, forgets it in lineViews and updates the header total. If no entry matches, the
     * view steps still run.
     */
    public fun removeEntry(id : Int, listener : AnimatorListenerAdapter) {
        val toRemove = entries.find { it.count == id }
        if (toRemove != null) {
            entries.remove(toRemove)
            recalculateTotal(entries)
            // If this removal brings the total to 0, hasCalories is false, so this call fades and
            // collapses the whole holder instead of showing it.
            setExpanded(true)
        }

        // Find the line by id
        val container = getLinesContainer()

        // Only lines currently attached to the container are searched. If none matches, nothing is
        // animated and the listener is never called.
        for(i in 0..container.childCount -1) {
            val ch = container.getChildAt(i)
            // Lines are matched by text, so the SportID view must hold exactly the decimal form of
            // id, for example "42".
            if (ch.findViewById<TextView>(R.id.SportID)!!.text != "$id") {
                continue
            }

            // Fade the line out, shrink it and remove it from the container
            val animator = ObjectAnimator.ofFloat(ch, View.ALPHA, 1f, 0f)

            // Each phase lasts 250 ms, and the two run one after the other, so a line takes 500 ms
            // to disappear.
            animator.duration = 250

            // Shrinks from the line's current laid-out height to 0, so the views below slide up
            // rather than jump.
            val heightAnimator = ValueAnimator.ofInt(ch.height, 0)

            heightAnimator.duration = 250

            heightAnimator.addUpdateListener { news ->
                val lp = ch.layoutParams
                lp.height = news.animatedValue as Int
                // Setting layoutParams again makes the view apply the changed height on each
                // frame.
                ch.layoutParams = lp
            }!!

            heightAnimator.addListener (object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    // The view is detached only after the shrink ends, so it stays in place while
                    // it fades and collapses.
                    container.removeView(ch)
                }
            })!!

            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(animator, heightAnimator)
            // The caller's listener sits on the whole set, so its end callback fires after both
            // phases.
            animatorSet.addListener(listener)
            animatorSet.start()

            // Only the first matching line is animated.
            break
        }

        // lineViews is updated at once, while the container view may still be animating. Parsing
        // the SportID text expects a plain integer.
        val lineToRemove = lineViews.find {
            val index = it.findViewById<TextView>(R.id.SportID)!!.text.toString().toInt()
            index == id
        }
        if (lineToRemove != null) {
            lineViews.remove(lineToRemove)
        }

        refreshCalorieText()
    }

    fun refreshCalorieText() {
        // Header text shows the whole-number total, for example 152.6 shown as "153".
        header!!.findViewById<TextView>(R.id.SportCalorie)!!.text =
                integerFormat.format(totalCalories)
    }

    val holderView : LinearLayout
    /**
     * The "0" pattern shows no decimals, so 12.34 becomes "12", while decimalFormat below turns it
     * into "12.3".
     */
    val integerFormat : DecimalFormat
    val decimalFormat : DecimalFormat

    /**
     * Builds only the outer holder; header and line views come later from buildViews. The holder
     * starts GONE and is shown through setExpanded.
     */
    constructor(inflater : LayoutInflater, index : Int, name : String, res : Resources) {
        sportName = name
        resources = res
        // Inflated with no parent, so the caller must attach holderView to a layout itself.
        holderView = inflater.inflate(R.layout.eating_holder, null) as LinearLayout
        holderView.id = index
        holderView.tag = "training"
        holderView.visibility = View.GONE

        val custom = DecimalFormatSymbols()
        // A fixed '.' separator keeps numbers such as "12.3" the same in every locale.
        custom.decimalSeparator = '.'
        integerFormat = DecimalFormat("0", custom)
        decimalFormat = DecimalFormat("0.0", custom)
    }

    /**
     * Registers the header and every view in lineViews, so those views should be built before this
     * call.
     */
    fun registerContextMenu(fragment : DayFragment) {
        fragment.registerForContextMenu(header!!)
        lineViews.forEach { fragment.registerForContextMenu(it) }
    }

    fun getLinesContainer() : LinearLayout {
        return holderView.findViewById<LinearLayout>(R.id.linesContainer)!!
    }

    /**
     * Does nothing before buildViews has created the header.
     */
    fun setTextColor2(col : Int) {
        if(header != null) {
            header!!.findViewById<TextView>(R.id.SportName)!!.setTextColor(col)
            header!!.findViewById<TextView>(R.id.SportCalorie)!!.setTextColor(col)
        }
    }

    fun setClickListener(fragment : DayFragment) {
        header!!.setOnClickListener(fragment)
        lineViews.forEach { it.setOnClickListener(fragment) }
    }

    /**
     * Swaps in np for the entry with the same count, updates the total and plays a fade, shrink,
     * grow and fade-in sequence on the matching line. If no entry has np's count, np is not added,
     * and only the total is recalculated.
     */
    fun replaceEntry(np : FoodItem, listener : AnimatorListenerAdapter, context : Context) {
        val itemToRemove = entries.find { it.count == np.count }
        if (itemToRemove != null) {
            val itemToRemoveIndex = entries.indexOf(itemToRemove)
            entries.remove(itemToRemove)
            // Putting np back at the old index keeps the entry order stable.
            entries.add(itemToRemoveIndex, np)
        }
        recalculateTotal(entries)

        val resources = context.resources
        val container = getLinesContainer()
        val id = np.count

        for(i in 0..container.childCount - 1) {
            val ch = container.getChildAt(i)
            if (ch.findViewById<TextView>(R.id.SportID)!!.text != "$id") {
                continue
            }

            // The height is read once before animating, so both scale phases start from the
            // original size. For example, 200 px goes down to 160 px at 0.8 and back to 200 px.
            val height = ch.height
            // Emulate item replace
            val animator = ObjectAnimator.ofFloat(ch, View.ALPHA, 1f, 0f)
            animator.duration = 300
            val scaleDown = ValueAnimator.ofFloat(1f, 0.8f)
            scaleDown.duration = 300
            scaleDown.addUpdateListener { val newSize = (height * (it.animatedValue as Float)).toInt()
                ch.layoutParams.height = newSize }
            // SportItemAnimatorListener gets np, this holder, the line view and the resources, and
            // is tied to the shrink phase, which ends at the midpoint of the sequence.
            scaleDown.addListener(SportItemAnimatorListener(np, this, ch, resources))

            val animatorBack = ObjectAnimator.ofFloat(ch, View.ALPHA, 0f, 1f)
            animatorBack.duration = 300
            val scaleUp = ValueAnimator.ofFloat(0.8f, 1f)
            scaleUp.duration = 300
            scaleUp.addUpdateListener {
                val newSize = (height * (it.animatedValue as Float)).toInt()
                ch.layoutParams.height = newSize
            }

            scaleUp.addListener(AnimationEndListener())
            val animatorSet = AnimatorSet()
            // Four 300 ms phases in this order make a 1200 ms sequence, and the caller's listener
            // hears the end of the whole set.
            animatorSet.playSequentially(animator, scaleDown, scaleUp, animatorBack)
            animatorSet.addListener(listener)
            animatorSet.start()

            break
        }

        refreshCalorieText()
    }

    /**
     * With expanded true, a group that has calories gets its header reattached and becomes
     * visible, and a group without calories fades and collapses to GONE. With expanded false, the
     * same outcome is applied at once, with no animation.
     */
    public fun setExpanded(expanded : Boolean) {
        val hideMe = !hasCalories
        val container = holderView

        when(expanded) {
            true -> {
                if(!hideMe) {
                    val headerLayout = container.findViewById<ViewGroup>(R.id.holder)!!
                            .findViewById<ViewGroup>(R.id.headerContainer)!!
                    // Clearing the header container first lets repeated calls add the same header
                    // again without it ending up with two parents.
                    headerLayout.removeAllViews()
                    headerLayout.addView(header)
                    container.visibility = View.VISIBLE
                }
                else {
                    // Fades over 300 ms, then shrinks the height to 0 over 300 ms. The layout
                    // height is left at 0 after it finishes.
                    val animator = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f)
                    animator.duration = 300
                    val heightAnimator = ValueAnimator.ofInt(container.height, 0)
                    heightAnimator.duration = 300
                    heightAnimator.addUpdateListener {
                        val lp = container.layoutParams
                        lp.height = it.animatedValue as Int
                        container.layoutParams = lp
                    }
                    heightAnimator.addListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            container.visibility = View.GONE
                        }
                    })
                    val animatorSet = AnimatorSet()
                    animatorSet.playSequentially(animator, heightAnimator)
                    animatorSet.start()
                }
            }

            false -> {
                if(hideMe) {
                    container.visibility = View.GONE
                }
                else {
                    val headerLayout = container.findViewById<ViewGroup>(R.id.holder)!!
                            .findViewById<ViewGroup>(R.id.headerContainer)!!
                    headerLayout.removeAllViews()
                    headerLayout.addView(header)
                    container.visibility = View.VISIBLE
                }
            }
        }
    }


    val sportName : String
    val resources : Resources

    /**
     * Sum of the carbs fields of entries, which this class uses as the calorie value.
     */
    var totalCalories = 0.0
    /**
     * True only when totalCalories is above 0, which decides in setExpanded whether the group is
     * shown.
     */
    var hasCalories = false
    var collapsed = false
    /**
     * Null until buildViews runs, and several methods dereference it with !!.
     */
    var header : View? = null
    /**
     * Replaces a zero fats value on items of the first category before they go to CalorieSport.
     */
    var defaultValue = 0f
    /**
     * Entries are identified by their count field, which removeEntry and replaceEntry use as the
     * id.
     */
    var entries = ArrayList<FoodItem>()
    var ready = true
    /**
     * Holds the line views made by buildViews, which are used for click and context-menu
     * registration and are looked up by their SportID text.
     */
    val lineViews = ArrayList<View>()

    /**
     * Inflates the header with the name and the whole-number total, then, only when hasCalories is
     * true, inflates one line per entry. The layout for each line is chosen by the entry's
     * category: the first category check, the second (strength) check, and the third (step count)
     * check. Lines are added to lineViews, and entries of any other category are skipped.
     */
    fun buildViews(headerColor: Int, dividerColor : Int, context: Context) {
        // Sport view
        val inflater = LayoutInflater.from(context)
        header = inflater.inflate(R.layout.sport_header, null)
        val title = header!!.findViewById<TextView>(R.id.SportName)!!
        title.text = sportName
        title.setTextColor(headerColor)
        val cals = header!!.findViewById<TextView>(R.id.SportCalorie)!!
        cals.text = integerFormat.format(totalCalories)
        cals.setTextColor(headerColor)

        val divider = header!!.findViewById<View>(R.id.sportDvider)!!
        divider.setBackgroundColor(headerColor)
        divider.setAlpha(0.5f)

        divider.setBackgroundColor(dividerColor)
        divider.setAlpha(0f)

        if(hasCalories) {
            // Sport views
            for (np : FoodItem in entries) {
                val view : View
                if(np.category == "Физическая нагрузка") {
                    view = inflater.inflate(R.layout.higher_sport_line, null)

                    // This changes the entry itself, so the replaced value stays in entries after
                    // this call.
                    if(np.fats == 0.0) {
                        np.fats = defaultValue.toDouble()
                    }

                    val sport = CalorieSport()
                    sport.setItem(np)
                    val minutes = resources.getStringArray(R.array.Minutes)
                    view.findViewById<TextView>(R.id.SportName)!!.text = sport.getName()
                    view.findViewById<TextView>(R.id.SportID)!!.text = "${sport.id}"
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text = decimalFormat.format(sport.getCarbs())
                    val time = view.findViewById<TextView>(R.id.SportTime)!!

                     // Time
                    var timeFormat = ""
                    // Picks the word form from the minute count: remainders 5 to 20 of 100 use
                    // index 2, a last digit of 1 uses index 0, 2 to 4 use index 1, and everything
                    // else uses index 2. For example, 21 gives index 0, 112 gives 12 and index 2,
                    // and 43 gives index 1.
                    val minutesLeft100 : Int = sport.minutes%100
                    if((minutesLeft100.toInt() <= 20 && minutesLeft100.toInt() >= 5)){
                        timeFormat = minutes[2]
                    }
                    else {
                        var lastDigit = minutesLeft100 % 10
                        if (lastDigit == 0) {
                            timeFormat = minutes[2]
                        }
                        else if (lastDigit == 1) {
                            timeFormat = minutes[0]
                        }
                        else if (lastDigit > 1 && lastDigit < 5) {
                            timeFormat = minutes[1]
                        }
                        else if (lastDigit >= 5 && lastDigit <= 9) {
                            timeFormat = minutes[2]
                        }
                    }

                    // Load
                    var desc : String = resources.getString(R.string.T_)+" "+sport.minutes+" "+ timeFormat // T. 75 минут
                    val weight = sport.kg;
                    // The load part is appended only when the weight is above 0.
                    if(weight > 0f) {
                        desc += "; " + resources.getString(R.string.loadAppend) +
                                ": " + decimalFormat.format(weight.toDouble()) + " " + resources.getString(R.string.kg)
                    }

                    time.text = desc
                }
                else if(np.category == "Силовое упражнение") {
                    view = inflater.inflate(R.layout.higher_power_sport_line, null)

                    val sets = resources.getStringArray(R.array.Sets)
                    val reps = resources.getStringArray(R.array.Repeats)

                    view.findViewById<TextView>(R.id.SportName)!!.text = np.mealTime
                    view.findViewById<TextView>(R.id.SportID)!!.text = "${np.count}"
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text = decimalFormat.format(np.carbs)
                    val time : TextView = view.findViewById(R.id.SportTime)!!

                    // Time
                    var timeFormatFirst = ""
                    // portions packs two numbers: sets times 10000 plus reps. For example, 30012
                    // means 3 sets of 12 reps.
                    val setsNumber = np.portions/10000
                    val repsNumber = np.portions%10000
                    val loadNumber = np.fats.toFloat()

                    // Number format
                    if((setsNumber.toInt() <= 20 && setsNumber.toInt() >= 5)){
                        timeFormatFirst = sets[2]
                    }
                    else {
                        // Unlike the minute and step cases, the 5 to 20 check above uses the whole
                        // sets number rather than its remainder of 100.
                        var lastDigit = setsNumber.toInt() % 10
                        if (lastDigit == 0) {
                            timeFormatFirst = sets[2]
                        }
                        else if (lastDigit == 1) {
                            timeFormatFirst = sets[0]
                        }
                        else if (lastDigit > 1 && lastDigit < 5) {
                            timeFormatFirst = sets[1]
                        }
                        else if (lastDigit >= 5 && lastDigit <= 9) {
                            timeFormatFirst = sets[2]
                        }
                    }

                    var timeFormatSecond = ""
                    // Reps follow the same rule as sets, also on the whole number, so 25 reps
                    // gives a last digit of 5 and index 2.
                    if((repsNumber.toInt() <= 20 && repsNumber.toInt() >= 5)){
                        timeFormatSecond = reps[2]
                    }
                    else {
                        var lastDigit = repsNumber.toInt() % 10
                        if (lastDigit == 0) {
                            timeFormatSecond = reps[2]
                        }
                        else if (lastDigit == 1) {
                            timeFormatSecond = reps[0]
                        }
                        else if (lastDigit > 1 && lastDigit < 5) {
                            timeFormatSecond = reps[1]
                        }
                        else if (lastDigit >= 5 && lastDigit <= 9) {
                            timeFormatSecond = reps[2]
                        }
                    }

                    // The sets part appears only when there is more than one set. For example,
                    // 30012 with fats 20 gives "3 <sets word>; 12 <reps word>; 20.0 <kg>", and
                    // 10012 drops the sets part.
                    var desc = if(setsNumber > 1) "${np.portions/10000} ${timeFormatFirst}; " else ""
                    desc += "${np.portions%10000} ${timeFormatSecond}; "
                    if(np.fats > 0.0)
                        desc = desc + decimalFormat.format(loadNumber.toDouble()) + " " + resources.getString(R.string.kg)
                    time.text = desc
                }
                else if(np.category == "Шагомер")
                {
                    view = inflater.inflate(R.layout.higher_step_sport_line, null)
                    val times = resources.getStringArray(R.array.Steps)

                    view.findViewById<TextView>(R.id.SportName)!!.text = resources.getString(R.string.sportStepName)
                    view.findViewById<TextView>(R.id.SportID)!!.text = "${np.count}"
                    view.findViewById<TextView>(R.id.SportCalorie)!!.text = decimalFormat.format(np.carbs)

                    val time : TextView = view.findViewById(R.id.SportTime)!!

                    // Time
                    var timeFormat = ""
                    val timesCount = np.portions
                    // Same plural rule as minutes: 1001 steps gives index 0, 1012 gives index 2.
                    if(timesCount % 100 <= 20 && timesCount % 100 >= 5) {
                        timeFormat = times[2]
                    }
                    else {
                        var lastDigit = timesCount % 10
                        if (lastDigit == 0) {
                            timeFormat = times[2]
                        }
                        else if (lastDigit == 1) {
                            timeFormat = times[0]
                        }
                        else if (lastDigit > 1 && lastDigit < 5) {
                            timeFormat = times[1]
                        }
                        else if (lastDigit >= 5 && lastDigit <= 9) {
                            timeFormat = times[2]
                        }
                    }

                    time.text = "${timesCount} ${timeFormat}"
                }
                else {
                    // Other categories get no line
                    continue
                }

                // Only lines of the three handled categories get here, because every other
                // category continues before this step.
                lineViews.add(view)
            }
        }
    }

    /**
     * Also used with the entries list itself after each change. An empty list gives 0.0 and
     * hasCalories false.
     */
    public fun recalculateTotal(list : ArrayList<FoodItem>) {
        totalCalories = 0.0
        list.forEach { totalCalories += it.carbs }
        hasCalories = if(totalCalories > 0) true else false
    }

}
