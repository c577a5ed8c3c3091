/*
 * Builds and animates one meal's card in a diary list: a root layout that holds a header view and
 * one row view per diary record, filled from the totals and products that MealSummary holds.
 * create inflates and binds the header and rows in memory, then attachItems or refreshItems places
 * them into the card's containers, and setItemsVisible shows or hides the whole card. updateItem
 * and removeItem change products, recompute the totals and animate the matching row. They find
 * that row by comparing its amount text with the record's amount. headerView and itemViews are the
 * shared state, so create must run before any method that dereferences headerView with !!.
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
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The containerId passed in becomes the root view's id, so a caller can find the card in its
 * parent by that id.
 */
class MealCard(inflater: LayoutInflater, private val containerId: Int, name: String, resources: Resources) :
    MealSummary(name) {

    /**
     * Only setActive writes this flag and only isActive reads it. Nothing in the card's own
     * drawing or animation depends on it.
     */
    private var active = true

    /**
     * Listener for the end of a row's height animation. It reads itemContainer from the enclosing
     * card, so it has to be an inner class.
     */
    private inner class LayoutResetListener : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
        }

        /**
         * Puts the item container back to MATCH_PARENT by WRAP_CONTENT when the animation ends, so
         * the container sizes to its content again once the row's height tween has finished.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)

            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            itemContainer.layoutParams = lp
            itemContainer.requestLayout()
        }
    }

    /**
     * Inflated with no parent, so the card is detached until a caller adds root to a view group.
     */
    val root: LinearLayout = inflater.inflate(R.layout.P, null) as LinearLayout
    /**
     * Null until create inflates it. bindHeaderViews later replaces it with the header view it
     * finds inside root's detail section.
     */
    private var headerView: View? = null
    /**
     * One row view per shown record, in products order. create only appends to this list, and
     * reset clears it.
     */
    private val itemViews: MutableList<View> = ArrayList()
    private var itemsAttached: Boolean = false
    /**
     * The decimal separator is fixed to '.' whatever the locale. The pattern "0" rounds to a whole
     * number, so 12.6 is shown as "13".
     */
    private val wholeFormat: DecimalFormat = DecimalFormat("0", DecimalFormatSymbols().also { it.decimalSeparator = '.' })
    /**
     * The pattern "0.0" keeps one decimal place, so 4.56 is shown as "4.6", again with '.' as the
     * separator.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols().also { it.decimalSeparator = '.' })
    /**
     * Every label ends in a space so that a label followed by a value reads as two words.
     */
    private val caloriesLabel: String = resources.getString(R.string.N0) + " "
    private val proteinLabel: String = resources.getString(R.string.r) + " "
    private val carbsLabel: String = resources.getString(R.string.E) + " "
    private val fatLabel: String = resources.getString(R.string.M0) + " "
    private val emptyLabel: String = resources.getString(R.string.K1)

    val isActive: Boolean
        get() = active

    /**
     * Looked up again in root on every access rather than cached, so it always returns whatever
     * view currently holds that id.
     */
    val itemContainer: LinearLayout
        get() = root.findViewById<View>(R.id.U6) as LinearLayout

    init {
        // The card starts hidden. setItemsVisible decides later whether it appears.
        root.id = containerId
        root.visibility = View.GONE
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setItemsAttached(attached: Boolean) {
        itemsAttached = attached
    }

    /**
     * Fills the freshly inflated header from the summary fields. Both colours come from the caller
     * of create.
     */
    private fun bindHeader(accentColor: Int, context: Context, headerBgColor: Int) {
        val label = label
        val startedText = context.resources.getString(R.string.g4)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        var headerText = label

        // When isStarted holds, the time of calendar is appended as 24-hour HH:mm in the default
        // locale, e.g. label + " " + startedText + " 08:30".
        if (isStarted) {
            headerText = (label + " " + startedText + " "
                    + timeFormat.format(calendar.time))
        }

        // Throws if headerView is null, so create must inflate it before this call.
        val header = headerView!!
        (header.findViewById<View>(R.id.z7) as TextView).apply {
            setTextColor(accentColor)
            text = headerText
        }
        (header.findViewById<View>(R.id.g7) as TextView).setText(name)
        (header.findViewById<View>(R.id.y1) as TextView).apply {
            text = wholeFormat.format(total)
            setTextColor(accentColor)
        }
        (header.findViewById<View>(R.id.Bd) as TextView).setText(caloriesLabel + itemCount)
        (header.findViewById<View>(R.id.I9) as TextView).setText(
            proteinLabel + decimalFormat.format(protein)
        )
        (header.findViewById<View>(R.id.v4) as TextView).setText(
            carbsLabel + decimalFormat.format(carbs)
        )
        (header.findViewById<View>(R.id.Fc) as TextView).setText(fatLabel + decimalFormat.format(fat))
        (header.findViewById<View>(R.id.H5) as TextView).setText(emptyLabel)

        // The second setBackgroundColor and alpha assignments overwrite the first pair, so this
        // view ends with headerBgColor at alpha 0.
        val targetColor = headerBgColor
        header.findViewById<View>(R.id.y3)!!.apply {
            setBackgroundColor(accentColor)
            alpha = 0.5f
            setBackgroundColor(targetColor)
            alpha = 0f
        }
    }

    /**
     * Binds one record into a row. The row's V text holds record.amount, and later lookups in
     * refreshItems, updateItem and removeItem use that text as the row's key.
     */
    private fun bindItemView(itemView: View, record: DiaryRecord) {
        val mainRow = itemView.findViewById<View>(R.id.Wd)!!
        (mainRow.findViewById<View>(R.id.y9) as TextView).setText(record.subtitle)
        (mainRow.findViewById<View>(R.id.V) as TextView).setText(record.amount.toString())
        (mainRow.findViewById<View>(R.id.S) as TextView).setText(wholeFormat.format(record.carbs))

        // Each value here is paired with the label placed before it: basis with the calories
        // label, energy with protein, protein with carbs and fat with fat.
        val detailsRow = itemView.findViewById<View>(R.id.g5)!!
        (detailsRow.findViewById<View>(R.id.a0) as TextView).setText(caloriesLabel + record.basis)
        (detailsRow.findViewById<View>(R.id.X) as TextView).setText(
            proteinLabel + decimalFormat.format(record.energy)
        )
        (detailsRow.findViewById<View>(R.id.U) as TextView).setText(
            carbsLabel + decimalFormat.format(record.protein)
        )
        (detailsRow.findViewById<View>(R.id.Z) as TextView).setText(
            fatLabel + decimalFormat.format(record.fat)
        )
        (detailsRow.findViewById<View>(R.id.K5) as TextView).setText(emptyLabel)

        // This sub-view is hidden, and its text is set to the same label as the other empty
        // fields.
        itemView.findViewById<View>(R.id.cb)!!.apply {
            visibility = View.GONE
            (findViewById<View>(R.id.L5) as TextView).setText(emptyLabel)
        }
    }

    /**
     * Fades the card out over 100 ms and then shrinks its height to 0 over 100 ms. The starting
     * height is read from root when the animator is built, so a card that is 240 px tall tweens
     * from 240 to 0.
     */
    private fun buildCollapseAnimator(): AnimatorSet {
        val set = AnimatorSet()
        val animator = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.0f).apply { duration = 100L }
        val objectAnimator = ValueAnimator.ofInt(root.getHeight(), 0).apply { duration = 100L }
        objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val obj = root.layoutParams
                obj.height = animation.getAnimatedValue() as Int
                root.requestLayout()
            }
        })
        // At the end the card is hidden and reset to full alpha and WRAP_CONTENT, so the next
        // expand starts from the card's natural measured height rather than from 0.
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                root.visibility = View.GONE
                root.alpha = 1f
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                root.layoutParams = lp
            }
        })

        set.playSequentially(animator, objectAnimator)
        return set
    }

    /**
     * The target height is read from root.getHeight() when the animator is built, so the card must
     * already be laid out. Otherwise the tween runs from 0 to 0.
     */
    private fun buildExpandAnimator(): AnimatorSet {
        val set = AnimatorSet()
        val animator = ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f).apply { duration = 100L }
        val objectAnimator = ValueAnimator.ofInt(0, root.getHeight()).apply { duration = 100L }

        objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val obj = root.layoutParams
                obj.height = animation.getAnimatedValue() as Int
                root.requestLayout()
            }
        })
        // Drops the fixed height the tween left behind, so the card resizes with its content again
        // afterwards.
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                root.layoutParams = lp
                root.requestLayout()
            }
        })

        // Grow the height first, then fade in
        set.playSequentially(objectAnimator, animator)
        return set
    }

    /**
     * Finds the header already placed inside root and makes it the current headerView. It then
     * refreshes the name and the totals from the summary fields. Text colours are left as they
     * were.
     */
    private fun bindHeaderViews() {
        val detail = root.findViewById<ViewGroup>(R.id.d6)!!
        val subHeader = detail.findViewById<ViewGroup>(R.id.T5)!!
        val header = detail.findViewById<View>(R.id.o)!!
        headerView = header

        (header.findViewById<View>(R.id.g7) as TextView).setText(name)
        (header.findViewById<View>(R.id.y1) as TextView).setText(wholeFormat.format(total))
        (header.findViewById<View>(R.id.Bd) as TextView).setText(caloriesLabel + itemCount)
        (header.findViewById<View>(R.id.I9) as TextView).setText(
            proteinLabel + decimalFormat.format(protein)
        )
        (header.findViewById<View>(R.id.v4) as TextView).setText(
            carbsLabel + decimalFormat.format(carbs)
        )
        (header.findViewById<View>(R.id.Fc) as TextView).setText(fatLabel + decimalFormat.format(fat))
    }

    /**
     * Same bindings as bindItemView, except that the empty-label fields are not set. updateItem
     * uses it to rebind a row in place.
     */
    private fun bindCompactItem(itemView: View, record: DiaryRecord) {
        val mainRow = itemView.findViewById<View>(R.id.Wd)!!
        (mainRow.findViewById<View>(R.id.y9) as TextView).setText(record.subtitle)
        (mainRow.findViewById<View>(R.id.V) as TextView).setText(record.amount.toString())
        (mainRow.findViewById<View>(R.id.S) as TextView).setText(wholeFormat.format(record.carbs))

        val detailsRow = itemView.findViewById<View>(R.id.g5)!!
        (detailsRow.findViewById<View>(R.id.a0) as TextView).setText(caloriesLabel + record.basis)
        (detailsRow.findViewById<View>(R.id.X) as TextView).setText(
            proteinLabel + decimalFormat.format(record.energy)
        )
        (detailsRow.findViewById<View>(R.id.U) as TextView).setText(
            carbsLabel + decimalFormat.format(record.protein)
        )
        (detailsRow.findViewById<View>(R.id.Z) as TextView).setText(
            fatLabel + decimalFormat.format(record.fat)
        )
        itemView.findViewById<View>(R.id.cb)!!.visibility = View.GONE
    }

    /**
     * Moves headerView into the T5 section and every row into U6. Each container is emptied first,
     * so calling this again does not try to add a view that is already attached. create must have
     * run, because headerView is added as it stands.
     */
    fun attachItems() {
        val itemsContainer: ViewGroup = root.findViewById<View>(R.id.d6) as ViewGroup
        val header = itemsContainer.findViewById<View>(R.id.T5) as ViewGroup
        header.removeAllViews()
        header.addView(headerView)

        val itemViewContainer: ViewGroup = itemsContainer.findViewById<View>(R.id.U6) as ViewGroup
        itemViewContainer.removeAllViews()

        for (view in itemViews) {
            itemViewContainer.addView(view)
        }

        itemsAttached = true
        // Passing false leaves the card visible when isNonEmpty holds and hides it otherwise. See
        // setItemsVisible.
        setItemsVisible(false, null)
    }

    /**
     * Inflates the header and one row for each product that is neither a weight entry nor a meal
     * time. The views stay detached until attachItems or refreshItems adds them. itemViews is not
     * cleared here, so a second call without reset appends duplicate rows.
     */
    fun create(context: Context, accentColor: Int, headerBgColor: Int) {
        val inflater = LayoutInflater.from(context)
        headerView = inflater.inflate(R.layout.O, null)
        bindHeader(accentColor, context, headerBgColor)

        if (isNonEmpty) {
            for (record in products) {
                if (!record.isWeightEntry() && !record.isMealTime()) {
                    val itemView = inflater.inflate(R.layout.v0, null)
                    bindItemView(itemView, record)
                    itemViews.add(itemView)
                }
            }
        }
    }

    /**
     * Animates in only the rows that were not in the container before this call. It then rebuilds
     * the container from itemViews. mealType is not read.
     */
    fun refreshItems(mealType: Int, listener: AnimatorListenerAdapter?) {
        root.visibility
        // Animate in the item views that are not yet shown in the container
        for (view in itemViews) {
            // A row counts as already shown when some current child has the same amount text. For
            // example, with children "3" and "5" and itemViews "3", "5" and "7", only "7" gets the
            // expand listener.
            var found = false
            val itemContainer = this.itemContainer
            for (i in 0 until itemContainer.getChildCount()) {
                val existingView = itemContainer.getChildAt(i)
                val idText = (view.findViewById<View>(R.id.V) as TextView).getText().toString()
                val existingIdText = (existingView.findViewById<View>(R.id.V) as TextView).getText().toString()
                if (existingIdText == idText) {
                    found = true
                    break
                }
            }
            if (!found) {
                val viewObserver = view.getViewTreeObserver()
                // Registered before the rows are re-added below, so the listener fires on the
                // layout pass that follows, when the new row has a measured height.
                viewObserver.addOnGlobalLayoutListener(ExpandOnLayoutListener(view, this, listener))
            }
        }

        setItemsVisible(false, null)
        bindHeaderViews()
        // The children are removed and added again in itemViews order, which keeps the container's
        // order matching products.
        itemContainer.removeAllViews()
        for (view in itemViews) {
            itemContainer.addView(view)
        }
    }

    /**
     * Throws if headerView is still null, so create must run first.
     */
    fun registerContextMenu(fragment: Fragment) {
        fragment.registerForContextMenu(headerView!!)
        for (view in itemViews) {
            fragment.registerForContextMenu(view)
        }
    }

    /**
     * Only recolours the title and total texts. If create has not run yet, it returns without
     * doing anything.
     */
    fun setHeaderData(accentColor: Int) {
        val header = headerView ?: return
        (header.findViewById<View>(R.id.z7) as TextView).setTextColor(accentColor)
        (header.findViewById<View>(R.id.y1) as TextView).setTextColor(accentColor)
    }

    /**
     * The same listener goes to the header and to every row. Passing null clears the click
     * listener on each of them.
     */
    fun setItemClickListener(listener: View.OnClickListener?) {
        headerView!!.setOnClickListener(listener)
        for (view in itemViews) {
            view.setOnClickListener(listener)
        }
    }

    /**
     * There are four cases. Visible and non-empty runs the expand animation. Visible and empty
     * runs the collapse animation. Not visible and non-empty just sets the card VISIBLE. Not
     * visible and empty sets it GONE. setDuration(0) on an AnimatorSet applies to every child
     * animation, so both the expand and the collapse finish at once, and each ends in its own
     * onAnimationEnd state.
     */
    fun setItemsVisible(visible: Boolean, listener: AnimatorListenerAdapter?) {
        if (visible) {
            if (isNonEmpty) {
                val itemsContainer: ViewGroup = root.findViewById<View>(R.id.d6) as ViewGroup
                val itemViewContainer = itemsContainer.findViewById<View>(R.id.T5) as ViewGroup
                // A GONE card has no height yet, so it is made VISIBLE but transparent, and the
                // expand waits for the next layout pass.
                if (root.getVisibility() == View.GONE) {
                    root.setVisibility(View.VISIBLE)
                    root.setAlpha(0.0f)
                    // Expand only after the card has been laid out and its height is known
                    val viewObserver = root.getViewTreeObserver()
                    viewObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removed first so that this listener runs only once, not on every
                            // later layout.
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                            root.setAlpha(0.0f)
                            val animator = buildExpandAnimator()
                            if (listener != null) {
                                animator.addListener(listener)
                            }
                            animator.setDuration(0L)
                            animator.start()
                        }
                    })
                } else {
                    val set = buildExpandAnimator()
                    if (listener != null) {
                        set.addListener(listener)
                    }
                    set.setDuration(0L)
                    set.start()
                }
            } else {
                // Collapsing ends with root GONE, alpha 1 and WRAP_CONTENT, so a later call can
                // expand it again.
                val set = buildCollapseAnimator()
                set.setDuration(0L)
                if (listener != null) {
                    set.addListener(listener)
                }
                set.start()
            }
        } else if (isNonEmpty) {
            val itemsContainer: ViewGroup = root.findViewById<View>(R.id.d6) as ViewGroup
            val itemViewContainer = itemsContainer.findViewById<View>(R.id.T5) as ViewGroup
            root.setVisibility(View.VISIBLE)
        } else {
            root.setVisibility(View.GONE)
        }
    }

    /**
     * Makes sure the header and rows are placed into the card before it is marked inactive. A card
     * whose items are already attached is only flagged.
     */
    fun deactivate() {
        if (!itemsAttached) {
            attachItems()
        }
        setActive(false)
    }

    /**
     * Replaces the first product whose amount equals update.amount, at the same index, so the
     * order is kept. If no product matches, products stays as it was, but the totals and the
     * header are recomputed anyway.
     */
    fun updateItem(update: DiaryRecord, listener: AnimatorListenerAdapter?) {
        for (record in products) {
            if (record.amount == update.amount) {
                val index = products.indexOf(record)
                // The loop breaks right after this change to the list, which keeps the for loop
                // from iterating a list it has just modified.
                products.remove(record)
                products.add(index, update)
                break
            }
        }

        recalculateTotals(products)
        val itemContainer = this.itemContainer

        for (i in 0 until itemContainer.getChildCount()) {
            val id = update.amount.toString()
            val child = itemContainer.getChildAt(i)
            val idText = (child.findViewById<View>(R.id.V) as TextView).getText()

            if (idText != id) continue

            // Shrink and fade out, rebind the row, then grow and fade back in
            val boundHeight = child.getHeight()
            val set = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(child, View.ALPHA, 1.0f, 0.0f).apply { duration = 150L }
            val objectAnimator = ValueAnimator.ofFloat(1.0f, 0.8f).apply { duration = 150L }
            objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val currentScale = animation.getAnimatedValue() as Float
                    val params = child.layoutParams
                    val newHeight = (currentScale * boundHeight).toInt()
                    params.height = newHeight
                    child.requestLayout()
                }
            })

            // The row is rebound while it is faded out and at 80 % height, between the shrink and
            // the grow.
            objectAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    bindCompactItem(child, update)
                }
            })

            val objectAnimator1 = ObjectAnimator.ofFloat(child, View.ALPHA, 0.0f, 1.0f)
            objectAnimator1.duration = 150L
            val objectAnimator2 = ValueAnimator.ofFloat(0.8f, 1.0f).apply { duration = 150L }
            objectAnimator2.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val currentScale = animation.getAnimatedValue() as Float
                    val params = child.layoutParams
                    val newHeight = (currentScale * boundHeight).toInt()
                    params.height = newHeight
                    child.requestLayout()
                }
            })

            objectAnimator2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            })

            // The order is fade out, shrink, grow, fade in, at 150 ms each, so 600 ms in all. The
            // row keeps an explicit height of boundHeight afterwards.
            set.playSequentially(animator, objectAnimator, objectAnimator2, objectAnimator1)
            if (listener != null) {
                set.addListener(listener)
            }
            set.start()
            break
        }

        // Runs right away, so the header shows the new totals while the row animation is still
        // playing.
        bindHeaderViews()
    }

    override fun reset() {
        super.reset()
        itemViews.clear()
        itemsAttached = false
    }

    /**
     * index is compared with record.amount, not with a list position. The first matching product
     * is removed, and the totals are recomputed only when a match is found.
     */
    fun removeItem(index: Int, listener: AnimatorListenerAdapter?) {
        for (record in products) {
            if (record.amount == index) {
                products.remove(record)
                recalculateTotals(products)
                break
            }
        }

        bindHeaderViews()
        val itemContainer = this.itemContainer

        for (i in 0 until itemContainer.getChildCount()) {
            val child = itemContainer.getChildAt(i)
            val idText = (child.findViewById<View>(R.id.V) as TextView).getText()
            val id = index.toString()

            if (idText != id) continue

            // Fades the row over 250 ms and then collapses its height to 0 over 250 ms, starting
            // from the height it has at this moment.
            val set = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(child, View.ALPHA, 1.0f, 0.0f).apply { duration = 250L }
            val objectAnimator = ValueAnimator.ofInt(child.getHeight(), 0).apply { duration = 250L }
            objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val params = child.layoutParams
                    params.height = animation.getAnimatedValue() as Int
                    child.requestLayout()
                }
            })

            objectAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // After the row is gone, setItemsVisible(true) collapses the whole card if no
                    // products are left, and otherwise leaves it shown. The caller's listener is
                    // attached to that step only, so it is never called when no row matched.
                    itemContainer.removeView(child)
                    setItemsVisible(true, listener)
                }
            })

            set.playSequentially(animator, objectAnimator)
            set.start()
            break
        }

        // The row view is dropped from itemViews synchronously, so a refreshItems call made before
        // the animation ends will not add it back. toInt throws NumberFormatException if a row's
        // amount text is not an integer.
        val iterator = itemViews.iterator()
        while (iterator.hasNext()) {
            val itemView = iterator.next()
            if ((itemView.findViewById<View>(R.id.V) as TextView).getText().toString().toInt() == index) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * Grows a newly added row from 0 to its laid-out height over 200 ms, then fades it in over 400
     * ms.
     */
    private inner class ExpandOnLayoutListener(
        private val targetView: View,
        private val card: MealCard,
        private val listener: AnimatorListenerAdapter?
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val obs = targetView.getViewTreeObserver()
            // Removed at once so that the animation starts only on the first layout pass after the
            // row is attached.
            obs.removeOnGlobalLayoutListener(this)
            targetView.alpha = 0.0f
            val set = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(targetView, View.ALPHA, 0.0f, 1.0f).apply { duration = 400L }
            // targetView.getHeight() is read inside onGlobalLayout, when the row has already been
            // measured, so the tween ends at the row's real height.
            val objectAnimator = ValueAnimator.ofInt(0, targetView.getHeight()).apply { duration = 200L }
            val height = this.targetView.height
            val containerHeight = card.itemContainer.height

            objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val params = targetView.layoutParams
                    params.height = animation.getAnimatedValue() as Int
                    targetView.requestLayout()
                }
            })

            // When the height tween ends, LayoutResetListener sets the card's item container, not
            // this row, back to WRAP_CONTENT.
            objectAnimator.addListener(LayoutResetListener())
            set.playSequentially(objectAnimator, animator)
            if (listener != null) {
                set.addListener(listener)
            }
            set.start()
        }
    }

    companion object
}
