/*
 * Shows a collapsible group of diary records in a layout and animates changes to it, building on
 * MealSection, which supplies items, total, name, isFilled, recalculateTotal and reset.
 * inflateRows must run first: it creates the header (contentView) and one row view per record
 * (itemViews), and most other methods dereference contentView with !!. Rows are tied to records
 * only by the text of their h0 view, which holds the record's amount as a decimal string, so
 * updateItem, removeItem and syncRows all find rows by comparing that text. A change to items is
 * followed by recalculateTotal, a row or group animation, and updateTotal for the header.
 */
package app.model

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
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * title is force-unwrapped, so a null title throws before any field is set. groupId becomes the
 * container's view id.
 */
class WorkoutGroupView(
    inflater: LayoutInflater, private val groupId: Int, title: String?,
    private val resources: Resources
) : MealSection(title!!) {
    /**
     * Root of the group, inflated without a parent and hidden at first. animateGroup and
     * expandGroup show or hide it.
     */
    val containerLayout: LinearLayout
    /**
     * Rows made by inflateRows, in the order of items. expandGroup and syncRows copy them into the
     * row layout. removeItem drops the one whose h0 text equals the removed amount.
     */
    private val itemViews = ArrayList<View>()
    /**
     * Pattern "0" rounds to a whole number (245.6 -> "246"). decimalFormat keeps one digit (12.46
     * -> "12.5").
     */
    private val wholeFormat: DecimalFormat
    private val decimalFormat: DecimalFormat
    /**
     * expandGroup and setExpanded set this, reset clears it, and hideGroup reads it to decide
     * whether to expand first.
     */
    private var expanded = false
    /**
     * Header view. It stays null until inflateRows, so every method that uses !! on it throws if
     * called earlier.
     */
    private var contentView: View? = null
    /**
     * Put into a load record whose fat is exactly 0 when its row is filled. Set it before
     * inflateRows for it to reach the first rows.
     */
    private var baseValue = 0f
    /**
     * Only hideGroup changes this here, setting it to false.
     */
    var enabled: Boolean = true

    init {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied until the container is added to a parent.
        containerLayout = inflater.inflate(R.layout.P, null) as LinearLayout
        containerLayout.setId(groupId)
        containerLayout.setTag("training")
        // Hidden until animateGroup finds the section filled.
        containerLayout.setVisibility(View.GONE)
        // The decimal separator is fixed to '.', so 3.5 prints as "3.5" even under a locale that
        // writes a comma.
        val dfs = DecimalFormatSymbols()
        dfs.setDecimalSeparator('.')
        wholeFormat = DecimalFormat("0", dfs)
        decimalFormat = DecimalFormat("0.0", dfs)
    }

    /**
     * Needs inflateRows first, because contentView is force-unwrapped. It registers the header and
     * every saved row, whether or not that row is currently displayed.
     */
    fun registerContextMenus(activity: Fragment) {
        activity.registerForContextMenu(contentView!!)
        for (view in itemViews) {
            activity.registerForContextMenu(view)
        }
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * This is the only header method that does nothing, rather than throwing, before inflateRows.
     */
    fun applyTextColor(color: Int) {
        if (contentView != null) {
            (contentView!!.findViewById<View>(R.id.j0) as TextView)
                .setTextColor(color)
            (contentView!!.findViewById<View>(R.id.f0) as TextView)
                .setTextColor(color)
        }
    }

    /**
     * One listener serves both the header and every saved row. It throws if called before
     * inflateRows.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        contentView!!.setOnClickListener(listener)
        for (view in itemViews) {
            view!!.setOnClickListener(listener)
        }
    }

    fun setBaseValue(baseValue: Float) {
        this.baseValue = baseValue
    }

    /**
     * fill=true animates hiding: if records remain, the header is reattached and the group is
     * shown at once. Otherwise the group fades out over 300 ms, then its height shrinks to 0 over
     * 300 ms. fill=false does the same show, or hides the group without animation.
     */
    fun animateGroup(fill: Boolean) {
        if (fill) {
            if (isFilled) {
                val placeholder = (containerLayout
                    .findViewById<View>(R.id.d6) as ViewGroup)
                    .findViewById<View>(R.id.T5) as ViewGroup
                // Emptying the placeholder first means a repeat call does not fail because the
                // header already has this parent.
                placeholder.removeAllViews()
                placeholder.addView(contentView)
                containerLayout.setVisibility(View.VISIBLE)
                return
            }
            // empty — fade out
            val set = AnimatorSet()
            val fade = ObjectAnimator.ofFloat(containerLayout, View.ALPHA, 1f, 0f)
            fade.setDuration(300)
            // The shrink starts from the current laid-out height. A group that was never laid out
            // has height 0, so nothing visibly shrinks.
            val shrink = ValueAnimator.ofInt(containerLayout.getHeight(), 0)
            shrink.setDuration(300)
            shrink.addUpdateListener { a: ValueAnimator -> applyGroupHeight(this, a) }
            shrink.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    containerLayout.setVisibility(View.GONE)
                    containerLayout.setAlpha(1f)
                    // At the end the alpha and layout params are restored, because the fade left
                    // the alpha at 0 and the shrink left a fixed height of 0. The next time the
                    // group is shown it sizes to its content.
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    containerLayout.setLayoutParams(lp)
                    containerLayout.requestLayout()
                }
            })
            // The fade finishes before the shrink starts, so the whole hide takes 600 ms.
            set.playSequentially(fade, shrink)
            set.start()
            return
        }
        // The path without animation, used by expandGroup and syncRows.
        if (isFilled) {
            val placeholder = (containerLayout
                .findViewById<View>(R.id.d6) as ViewGroup)
                .findViewById<View>(R.id.T5) as ViewGroup
            placeholder.removeAllViews()
            placeholder.addView(contentView)
            containerLayout.setVisibility(View.VISIBLE)
        } else {
            containerLayout.setVisibility(View.GONE)
        }
    }

    /**
     * If the group is not yet expanded, expandGroup first moves the header and rows into the body.
     * enabled is then cleared either way.
     */
    fun hideGroup() {
        if (!expanded) {
            expandGroup()
        }
        enabled = false
    }

    /**
     * The first record whose amount equals updated.amount is replaced at the same index, so amount
     * works as the record key. The matching row is then faded out, shrunk to 80%, refilled, grown
     * back and faded in. If no record matches, items stay unchanged, but a row with that amount is
     * still animated.
     */
    fun updateItem(updated: DiaryRecord, extraListener: AnimatorListenerAdapter?, context: Context) {
        for (existing in items) {
            if (existing.amount == updated.amount) {
                val idx = items.indexOf(existing)
                items.remove(existing)
                items.add(idx, updated)
                // Stops as soon as items has been changed, so the loop never goes on over a list
                // it has just modified.
                break
            }
        }
        recalculateTotal(items)

        val resources = context.getResources()
        // The getter looks up U6 in the container.
        val itemsLayout = this.itemsLayout
        for (i in 0 until itemsLayout.getChildCount()) {
            // For amount 42, only the row whose h0 text reads "42" is animated.
            val targetId = updated.amount.toString()
            val child = itemsLayout.getChildAt(i)
            val subTitle = child.findViewById<View>(R.id.h0) as TextView
            if (subTitle.text != targetId) {
                continue
            }
            // The height is captured once, before anything shrinks, so both scale listeners work
            // from the original height and not from a height that is already reduced.
            val childHeight = child.getHeight()
            val overallSet = AnimatorSet()
            val collapseFade = ObjectAnimator.ofFloat(child, View.ALPHA, 1.0f, 0.0f)
            collapseFade.setDuration(300)
            // This scales the height from 100% to 80% of the captured height. A 120 px row ends at
            // 96 px.
            val collapseScale = ValueAnimator.ofFloat(1.0f, 0.8f)
            collapseScale.setDuration(300)
            collapseScale.addUpdateListener { a: ValueAnimator? ->
                scaleHeightIn(
                    childHeight,
                    child,
                    a
                )
            }
            // The row texts are refilled while the row is invisible and reduced, so the new values
            // appear only as it grows back.
            collapseScale.addListener(RowFillEndListener(updated, this, child, resources))

            val expandFade = ObjectAnimator.ofFloat(child, View.ALPHA, 0.0f, 1.0f)
            collapseFade.setDuration(300)
            val expandScale = ValueAnimator.ofFloat(0.8f, 1.0f)
            expandScale.setDuration(300)
            expandScale.addUpdateListener { a: ValueAnimator? ->
                scaleHeightOut(
                    childHeight,
                    child,
                    a
                )
            }
            expandScale.addListener(EmptyEndListener())

            // The order is fade out, shrink, refill, grow, fade in. extraListener is notified for
            // the whole set, not for single steps.
            overallSet.playSequentially(collapseFade, collapseScale, expandScale, expandFade)
            if (extraListener != null) {
                overallSet.addListener(extraListener)
            }
            overallSet.start()
            break
        }
        // The header total changes immediately, before the row animation finishes.
        updateTotal()
    }

    /**
     * Clears the saved rows and the expanded flag. The header view is kept.
     */
    override fun reset() {
        super.reset()
        itemViews.clear()
        expanded = false
    }

    /**
     * Moves the header into the T5 holder and every saved row into U6, marks the group expanded,
     * then shows or hides it with no animation, depending on isFilled.
     */
    fun expandGroup() {
        val body = containerLayout.findViewById<View>(R.id.d6) as ViewGroup
        val headerHolder = body.findViewById<View>(R.id.T5) as ViewGroup
        headerHolder.removeAllViews()
        headerHolder.addView(contentView)
        val itemsDest = body.findViewById<View>(R.id.U6) as ViewGroup
        // Clearing U6 first lets rows that are already displayed be added again without a
        // second-parent error.
        itemsDest.removeAllViews()
        for (row in itemViews) {
            itemsDest.addView(row)
        }
        expanded = true
        animateGroup(false)
    }

    /**
     * Removes the first record with this amount and recalculates the total. animateGroup(true)
     * then fades out the whole group if that was the last record, or reattaches the header
     * otherwise. The matching row fades over 250 ms, collapses over 250 ms, and is removed from
     * the layout only at the end.
     */
    fun removeItem(amount: Int, onEnd: AnimatorListenerAdapter?) {
        for (entry in items) {
            if (entry.amount == amount) {
                items.remove(entry)
                recalculateTotal(items)
                animateGroup(true)
                break
            }
        }

        // This is the same U6 layout that the itemsLayout getter returns.
        val itemsLayout = containerLayout.findViewById<View>(R.id.U6) as LinearLayout
        val numChildren = itemsLayout.getChildCount()
        for (i in 0 until numChildren) {
            val targetId = amount.toString()
            val child = itemsLayout.getChildAt(i)
            val subTitle = child.findViewById<View>(R.id.h0) as TextView
            if (subTitle.text != targetId) {
                continue
            }
            val overallSet = AnimatorSet()
            val fadeOut = ObjectAnimator.ofFloat(child, View.ALPHA, 1.0f, 0.0f)
            fadeOut.setDuration(250)
            val heightAnim = ValueAnimator.ofInt(child.getHeight(), 0)
            heightAnim.setDuration(250)
            // Each frame writes a fixed pixel height, from the row's current height down to 0.
            heightAnim.addUpdateListener { a: ValueAnimator -> applyViewHeight(child, a) }
            heightAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@WorkoutGroupView.itemsLayout.removeView(child)
                }
            })
            overallSet.playSequentially(fadeOut, heightAnim)
            if (onEnd != null) {
                overallSet.addListener(onEnd)
            }
            overallSet.start()
            break
        }
        // The saved row is dropped at once, while its displayed copy is still animating out.
        for (view in itemViews) {
            val sub = view!!.findViewById<View?>(R.id.h0) as TextView
            // Relies on each saved row's h0 text being an integer, as the fill methods write it.
            // Any other text throws NumberFormatException.
            if (sub.getText().toString().toInt() == amount) {
                itemViews.remove(view)
                break
            }
        }
        updateTotal()
    }

    /**
     * Needs contentView. It writes the section name and the total rounded to a whole number into
     * the header, and sets both texts to textColor.
     */
    fun applyHeaderColors(textColor: Int, fillColor: Int) {
        val titleView = contentView!!.findViewById<View>(R.id.j0) as TextView
        titleView.setText(name)
        titleView.setTextColor(textColor)
        val totalView = contentView!!.findViewById<View>(R.id.f0) as TextView
        totalView.setText(wholeFormat.format(total.toDouble()))
        totalView.setTextColor(textColor)

        val fillView = contentView!!.findViewById<View>(R.id.Ab)!!
        fillView.setBackgroundColor(textColor)
        fillView.setAlpha(0.5f)
        fillView.setBackgroundColor(fillColor)
        fillView.setAlpha(0.0f)
    }

    /**
     * Each call makes a new header and appends rows to itemViews without clearing it, so reset
     * should come before inflating again or rows are doubled. The record's category picks the row
     * layout and fill method. A record whose category matches none of the three strings gets no
     * row.
     */
    fun inflateRows(context: Context?, textColor: Int, fillColor: Int) {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.e1, null)
        applyHeaderColors(textColor, fillColor)

        if (isFilled) {
            for (item in items) {
                if (item.category == "Физическая нагрузка") {
                    val row = inflater.inflate(R.layout.w0, null)
                    fillLoadRowAlt(row, item, resources)
                    itemViews.add(row)
                } else if (item.category == "Силовое упражнение") {
                    val row = inflater.inflate(R.layout.s0, null)
                    fillStrengthRowAlt(row, item, resources)
                    itemViews.add(row)
                } else if (item.category == "Шагомер") {
                    val row = inflater.inflate(R.layout.x0, null)
                    fillStepsRowAlt(row, item, resources)
                    itemViews.add(row)
                }
            }
        }
    }


    /**
     * The view is looked up on every access, so it always reflects the container's current
     * children.
     */
    val itemsLayout: LinearLayout
        get() = containerLayout.findViewById<View>(R.id.U6) as LinearLayout

    /**
     * Each saved row that is not currently displayed (matched by h0 text) gets a one-time layout
     * listener, which reveals it by animation after its first layout. Then the group is shown or
     * hidden, the total is refreshed, and the displayed rows are replaced by the saved ones.
     * Registering the listeners before the rows are added is what lets the next layout pass fire
     * them.
     */
    fun syncRows() {
        for (savedView in itemViews) {
            var found = false
            for (i in 0 until itemsLayout.getChildCount()) {
                val displayed = itemsLayout.getChildAt(i)
                val id1 = displayed.findViewById<View?>(R.id.h0) as TextView
                val amt1 = savedView!!.findViewById<View?>(R.id.h0) as TextView
                if (id1.getText().toString() == amt1.getText().toString()) {
                    found = true
                    break
                }
            }
            if (!found) {
                val observer = savedView.getViewTreeObserver()
                observer.addOnGlobalLayoutListener(
                    GroupRevealListener(
                        savedView,
                        this
                    )
                )
            }
        }
        // Rows that are already displayed are cleared away before all saved rows are added again
        // in order.
        animateGroup(false)
        updateTotal()
        itemsLayout.removeAllViews()
        for (row in itemViews) {
            itemsLayout.addView(row)
        }
    }

    fun updateTotal() {
        (contentView!!.findViewById<View>(R.id.f0) as TextView)
            .setText(wholeFormat.format(total.toDouble()))
    }

    /**
     * basis carries two counts: basis / 10000 and basis % 10000. For basis 30012 these are 3 and
     * 12. Index 1 is chosen for 3 and index 2 for 12, and fat, if positive, is appended with one
     * decimal. Only the update animation uses this method, through bindStrengthRow.
     */
    private fun fillStrengthRow(row: View, record: DiaryRecord, resources: Resources?) {
        val yopy = resources!!.getStringArray(R.array.j)
        val pody = resources.getStringArray(R.array.i)
        (row.findViewById<View?>(R.id.j0) as TextView).setText(record.subtitle)
        (row.findViewById<View?>(R.id.h0) as TextView).setText(record.amount.toString())
        (row.findViewById<View?>(R.id.f0) as TextView).setText(
            decimalFormat.format(record.carbs.toDouble())
        )
        val wholeYopy = record.basis / 10000
        val wholePody = record.basis % 10000
        val partYopy = record.fat
        var yopyWord: String? = ""
        // Word-form index: 0 when the last digit is 1, 1 for last digits 2-4, 2 for 0 and 5-9. Any
        // value whose last two digits are 5 to 20 takes index 2: 12 and 112 -> index 2.
        if (wholeYopy % 100 <= 20 && wholeYopy % 100 >= 5) {
            // A negative count fails the 5..20 test and has a negative last digit, so it matches
            // no branch and keeps the empty word.
            yopyWord = yopy[2]
        } else {
            val yopyDigit = wholeYopy % 10
            if (yopyDigit == 0) {
                yopyWord = yopy[2]
            } else if (yopyDigit == 1) {
                yopyWord = yopy[0]
            } else if (yopyDigit > 1 && yopyDigit < 5) {
                yopyWord = yopy[1]
            } else if (yopyDigit >= 5 && yopyDigit <= 9) {
                yopyWord = yopy[2]
            }
        }
        var podyWord: String? = ""
        // 21 gives 21 % 100 = 21, which is above 20, so the last digit 1 picks index 0. 11 gives
        // 11 and picks index 2.
        if (wholePody % 100 <= 20 && wholePody % 100 >= 5) {
            podyWord = pody[2]
        } else {
            val podyDigit = wholePody % 10
            if (podyDigit == 0) {
                podyWord = pody[2]
            } else if (podyDigit == 1) {
                podyWord = pody[0]
            } else if (podyDigit > 1 && podyDigit < 5) {
                podyWord = pody[1]
            } else if (podyDigit >= 5 && podyDigit <= 9) {
                podyWord = pody[2]
            }
        }
        var detail = ""
        // A first count of 0 or 1 is left out entirely. basis 10008 yields only "8 " plus pody[2]
        // plus "; ".
        if (wholeYopy > 1) {
            detail += wholeYopy.toString() + " " + yopyWord + "; "
        }
        detail += wholePody.toString() + " " + podyWord + "; "
        if (partYopy > 0) {
            detail += decimalFormat.format(partYopy.toFloat().toDouble())
            detail += " "
            detail += resources.getString(R.string.c2)
        }
        (row.findViewById<View?>(R.id.k0) as TextView).setText(detail)
    }

    /**
     * A fat of exactly 0.0 is overwritten with baseValue on the caller's record before it is
     * copied into SportRecord, so the wrapper's getters see the substituted value. Only the update
     * animation uses this method.
     */
    private fun fillLoadRow(row: View, record: DiaryRecord, resources: Resources?) {
        if (record.fat == 0.0) {
            record.fat = baseValue.toDouble()
        }
        val wrapper = SportRecord()
        wrapper.updateFrom(record)
        val wordForms = resources!!.getStringArray(R.array.h)
        (row.findViewById<View?>(R.id.j0) as TextView).setText(wrapper.getSortKey())
        (row.findViewById<View?>(R.id.h0) as TextView).setText(wrapper.position.toString())
        (row.findViewById<View?>(R.id.f0) as TextView).setText(
            decimalFormat.format(wrapper.getCalories().toDouble())
        )

        var word: String? = ""
        // Minutes choose the word: 45 picks index 2, 22 picks index 1, and 111 (tail 11) picks
        // index 2.
        val minutesTail = wrapper.getMinutes() % 100
        if (minutesTail <= 20 && minutesTail >= 5) {
            word = wordForms[2]
        } else {
            val tailDigit = minutesTail % 10
            if (tailDigit == 0) {
                word = wordForms[2]
            } else if (tailDigit == 1) {
                word = wordForms[0]
            } else if (tailDigit > 1 && tailDigit < 5) {
                word = wordForms[1]
            } else if (tailDigit >= 5 && tailDigit <= 9) {
                word = wordForms[2]
            }
        }
        var detail = resources.getString(R.string.l0)
        detail += " "
        detail += wrapper.getMinutes().toString()
        detail += " "
        detail += word
        // The extra part appears only when getFloatA is positive, and then with one decimal.
        if (wrapper.getFloatA() > 0) {
            detail += "; "
            detail += resources.getString(R.string.e2)
            detail += ": "
            detail += decimalFormat.format(wrapper.getFloatA().toDouble())
            detail += " "
            detail += resources.getString(R.string.c2)
        }
        (row.findViewById<View?>(R.id.k0) as TextView).setText(detail)
    }

    /**
     * The row title is a fixed string, and basis is read as a step count. 1234 has tail 34 and
     * last digit 4, so the text is "1234" plus stepWords[1].
     */
    private fun fillStepsRow(row: View, record: DiaryRecord, resources: Resources?) {
        val stepWords = resources!!.getStringArray(R.array.k)
        (row.findViewById<View>(R.id.j0) as TextView).setText(resources.getString(R.string.Z2))
        (row.findViewById<View>(R.id.h0) as TextView).setText(record.amount.toString())
        (row.findViewById<View>(R.id.f0) as TextView).setText(
            decimalFormat.format(record.carbs.toDouble())
        )
        val steps = record.basis
        var word: String? = ""
        if (steps % 100 <= 20 && steps % 100 >= 5) {
            word = stepWords[2]
        } else {
            val stepDigit = steps % 10
            if (stepDigit == 0) {
                word = stepWords[2]
            } else if (stepDigit == 1) {
                word = stepWords[0]
            } else if (stepDigit > 1 && stepDigit < 5) {
                word = stepWords[1]
            } else if (stepDigit >= 5 && stepDigit <= 9) {
                word = stepWords[2]
            }
        }
        (row.findViewById<View>(R.id.k0) as TextView).setText(steps.toString() + " " + word)
    }

    /**
     * Builds the same texts as fillStrengthRow. inflateRows uses this version, and the update
     * animation uses the other.
     */
    private fun fillStrengthRowAlt(row: View, record: DiaryRecord, resources: Resources?) {
        val yopy = resources!!.getStringArray(R.array.j)
        val pody = resources.getStringArray(R.array.i)
        (row.findViewById<View?>(R.id.j0) as TextView).setText(record.subtitle)
        (row.findViewById<View?>(R.id.h0) as TextView).setText(record.amount.toString())
        (row.findViewById<View?>(R.id.f0) as TextView).setText(
            decimalFormat.format(record.carbs.toDouble())
        )
        // basis 20005 splits into 2 and 5, both taking index 2 by the 5..20 rule or the last-digit
        // rule.
        val wholeYopy = record.basis / 10000
        val wholePody = record.basis % 10000
        val partYopy = record.fat
        var yopyWord: String? = ""
        if (wholeYopy % 100 <= 20 && wholeYopy % 100 >= 5) {
            yopyWord = yopy[2]
        } else {
            val yopyDigit = wholeYopy % 10
            if (yopyDigit == 0) {
                yopyWord = yopy[2]
            } else if (yopyDigit == 1) {
                yopyWord = yopy[0]
            } else if (yopyDigit > 1 && yopyDigit < 5) {
                yopyWord = yopy[1]
            } else if (yopyDigit >= 5 && yopyDigit <= 9) {
                yopyWord = yopy[2]
            }
        }
        var podyWord: String? = ""
        if (wholePody % 100 <= 20 && wholePody % 100 >= 5) {
            podyWord = pody[2]
        } else {
            val podyDigit = wholePody % 10
            if (podyDigit == 0) {
                podyWord = pody[2]
            } else if (podyDigit == 1) {
                podyWord = pody[0]
            } else if (podyDigit > 1 && podyDigit < 5) {
                podyWord = pody[1]
            } else if (podyDigit >= 5 && podyDigit <= 9) {
                podyWord = pody[2]
            }
        }
        var detail = ""
        // A first count of 1 or less is omitted, just as in fillStrengthRow.
        if (wholeYopy > 1) {
            detail += wholeYopy.toString() + " " + yopyWord + "; "
        }
        detail += wholePody.toString() + " " + podyWord + "; "
        if (partYopy > 0) {
            detail += decimalFormat.format(partYopy.toFloat().toDouble())
            detail += " "
            detail += resources.getString(R.string.c2)
        }
        (row.findViewById<View?>(R.id.k0) as TextView).setText(detail)
    }

    /**
     * Same output as fillLoadRow, and it also writes baseValue into the record when fat is exactly
     * 0.0. inflateRows uses this version.
     */
    private fun fillLoadRowAlt(row: View, record: DiaryRecord, resources: Resources?) {
        if (record.fat == 0.0) {
            record.fat = baseValue.toDouble()
        }
        val wrapper = SportRecord()
        wrapper.updateFrom(record)
        val wordForms = resources!!.getStringArray(R.array.h)
        (row.findViewById<View?>(R.id.j0) as TextView).setText(wrapper.getSortKey())
        (row.findViewById<View?>(R.id.h0) as TextView).setText(wrapper.position.toString())
        (row.findViewById<View?>(R.id.f0) as TextView).setText(
            decimalFormat.format(wrapper.getCalories().toDouble())
        )

        var word: String? = ""
        val minutesTail = wrapper.getMinutes() % 100
        if (minutesTail <= 20 && minutesTail >= 5) {
            word = wordForms[2]
        } else {
            val tailDigit = minutesTail % 10
            if (tailDigit == 0) {
                word = wordForms[2]
            } else if (tailDigit == 1) {
                word = wordForms[0]
            } else if (tailDigit > 1 && tailDigit < 5) {
                word = wordForms[1]
            } else if (tailDigit >= 5 && tailDigit <= 9) {
                word = wordForms[2]
            }
        }
        var detail = resources.getString(R.string.l0)
        detail += " "
        detail += wrapper.getMinutes().toString()
        detail += " "
        detail += word
        if (wrapper.getFloatA() > 0) {
            detail += "; "
            detail += resources.getString(R.string.e2)
            detail += ": "
            detail += decimalFormat.format(wrapper.getFloatA().toDouble())
            detail += " "
            detail += resources.getString(R.string.c2)
        }
        (row.findViewById<View?>(R.id.k0) as TextView).setText(detail)
    }

    /**
     * Same output as fillStepsRow. inflateRows uses this version.
     */
    private fun fillStepsRowAlt(row: View, record: DiaryRecord, resources: Resources?) {
        val stepWords = resources!!.getStringArray(R.array.k)
        (row.findViewById<View>(R.id.j0) as TextView).setText(resources.getString(R.string.Z2))
        (row.findViewById<View>(R.id.h0) as TextView).setText(record.amount.toString())
        (row.findViewById<View>(R.id.f0) as TextView).setText(
            decimalFormat.format(record.carbs.toDouble())
        )
        val steps = record.basis
        var word: String? = ""
        if (steps % 100 <= 20 && steps % 100 >= 5) {
            word = stepWords[2]
        } else {
            val stepDigit = steps % 10
            if (stepDigit == 0) {
                word = stepWords[2]
            } else if (stepDigit == 1) {
                word = stepWords[0]
            } else if (stepDigit > 1 && stepDigit < 5) {
                word = stepWords[1]
            } else if (stepDigit >= 5 && stepDigit <= 9) {
                word = stepWords[2]
            }
        }
        (row.findViewById<View>(R.id.k0) as TextView).setText(steps.toString() + " " + word)
    }

    /**
     * Fires when the collapse step of updateItem ends. It refills the row through the non-Alt fill
     * method chosen by category. An unknown category leaves the row's texts unchanged.
     */
    private class RowFillEndListener(
            private val record: DiaryRecord,
            private val group: WorkoutGroupView,
            private val view: View,
            private val resources: Resources
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (record.category == "Физическая нагрузка") {
                bindLoadRow(group, view, record, resources)
            } else if (record.category == "Силовое упражнение") {
                bindStrengthRow(group, view, record, resources)
            } else if (record.category == "Шагомер") {
                bindStepsRow(group, view, record, resources)
            }
        }
    }

    /**
     * Attached to the expand step of updateItem. It adds no behavior beyond the adapter's default.
     */
    private class EmptyEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    /**
     * A one-time reveal for a row newly shown by syncRows. The listener removes itself first, so
     * later layout passes do not restart the animation. The row is made transparent, its height
     * grows from 0 to its laid-out height over 200 ms, and then it fades in over 400 ms.
     */
    private class GroupRevealListener(
            private val view: View,
            private val group: WorkoutGroupView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            view.setAlpha(0f)
            val set = AnimatorSet()
            val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
            fade.setDuration(400)
            // getHeight is read inside the layout callback, so it is the row's measured height and
            // not 0.
            val grow = ValueAnimator.ofInt(0, view.getHeight())
            grow.setDuration(200)
            grow.addUpdateListener { a: ValueAnimator -> applyRevealHeight(view, group, a) }
            set.playSequentially(grow, fade)
            set.start()
        }

        companion object {
            /**
             * The container is relaid out too, so the group grows together with the row on each
             * frame.
             */
            private fun applyRevealHeight(view: View, group: WorkoutGroupView, a: ValueAnimator) {
                val lp = view.getLayoutParams()
                lp.height = (a.getAnimatedValue() as Int)
                view.requestLayout()
                group.containerLayout.requestLayout()
            }
        }
    }

    companion object {


        /**
         * Writes the animated integer height onto the container's own layout params on each frame.
         */
        private fun applyGroupHeight(group: WorkoutGroupView, a: ValueAnimator) {
            val lp = group.containerLayout.getLayoutParams()
            lp.height = (a.getAnimatedValue() as Int)
            group.containerLayout.requestLayout()
        }

        /**
         * The height is the animated fraction times the captured height, truncated. At 0.9 a 120
         * px row gets 108 px. scaleHeightOut does the same calculation for the expand step.
         */
        private fun scaleHeightIn(height: Int, child: View, a: ValueAnimator?) {
            val randTo = ((a!!.getAnimatedValue() as Float) * height).toInt()
            child.getLayoutParams().height = randTo
            child.requestLayout()
        }

        private fun scaleHeightOut(height: Int, child: View, a: ValueAnimator?) {
            val randTo = ((a!!.getAnimatedValue() as Float) * height).toInt()
            child.getLayoutParams().height = randTo
            child.requestLayout()
        }

        /**
         * Sets the row to the animated pixel height on each frame of removeItem's collapse.
         */
        private fun applyViewHeight(child: View, a: ValueAnimator) {
            val lp = child.getLayoutParams()
            lp.height = (a.getAnimatedValue() as Int)
            child.requestLayout()
        }

        /**
         * Called from RowFillEndListener to run the non-Alt fill methods on the given group.
         */
        private fun bindStrengthRow(group: WorkoutGroupView, view: View, record: DiaryRecord, resources: Resources) {
            group.fillStrengthRow(view, record, resources)
        }

        private fun bindLoadRow(group: WorkoutGroupView, view: View, record: DiaryRecord, resources: Resources) {
            group.fillLoadRow(view, record, resources)
        }

        private fun bindStepsRow(group: WorkoutGroupView, view: View, record: DiaryRecord, resources: Resources) {
            group.fillStepsRow(view, record, resources)
        }
    }
}
