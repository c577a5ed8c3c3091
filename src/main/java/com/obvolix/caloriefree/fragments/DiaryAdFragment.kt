/*
 * Shows one diary day as a DayFragment, built through create with a deviation argument. Its
 * add-food button launches FoodSearchAdActivity with the day's date and interface color, and the
 * result comes back through startFoodSearch. Each onResume shows or hides the fiber/salt row using
 * the stored sync times, then scrolls relative to the bottom of the nutrient summary. If layout is
 * still pending, that scroll waits for a one-shot layout listener. The minus_tare_m context item
 * adds a LockAdFragment for the clicked record to fragmentContainer on the back stack.
 */
package com.obvolix.caloriefree.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.obvolix.calorie.R
import com.obvolix.caloriecount.fragment.DayFragment
import com.obvolix.caloriefree.FoodSearchAdActivity
import app.model.DiaryRecord
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class DiaryAdFragment : DayFragment() {
    companion object {
        /**
         * Puts deviation under "bundle.deviation" in a fresh Bundle that becomes the fragment's
         * arguments.
         */
        fun create(deviation: Int): DiaryAdFragment {
            val bundle: Bundle = Bundle()
            bundle.putInt("bundle.deviation", deviation)
            val instance: DiaryAdFragment = DiaryAdFragment()
            instance.arguments = bundle
            return instance
        }

        /**
         * Sends sqlDate as a string and the color as extras, then launches through the fragment's
         * own startFoodSearch launcher so the result is delivered back to it.
         */
        private fun openFoodSearch(diary: DiaryAdFragment, view: View) {
            val context: Context? = diary.context
            val intent: Intent = Intent(context, FoodSearchAdActivity::class.java)
            intent.putExtra("sql.date", diary.sqlDate.toString())
            intent.putExtra("extra.interface.color", diary.color)
            diary.startFoodSearch.launch(intent)
        }
    }

    // True only when the two stored sync times are exactly 13 hours apart
    private fun isThirteenHourGap(): Boolean {
        val oneSyncTime: Long = userDb.settingsStore.longPreferenceOne
        val twoSyncTime: Long = userDb.settingsStore.longPreferenceTwo
        // Example: times of 1,000 and 46,801,000 ms differ by 46,800,000 ms, which is exactly 13
        // hours, so this returns true; a difference that is off by even 1 ms returns false.
        return abs(oneSyncTime - twoSyncTime) == TimeUnit.HOURS.toMillis(13)
    }

    private fun scrollToTarget() {
        // Does nothing unless the fragment is attached and bindingOrNull is non-null, so binding
        // is read only in that case.
        if (isAdded && bindingOrNull != null) {
            val animationView: View = binding.nutrientDetails.fiberSalt
            // GONE removes the row from layout entirely when the 13-hour check fails.
            if (isThirteenHourGap()) {
                animationView.visibility = View.VISIBLE
            } else {
                animationView.visibility = View.GONE
            }
            val scrollView: View = binding.scrollView1
            // Child bottoms are valid only after layout; while a layout is pending, the same logic
            // runs in a listener instead.
            if (scrollView.isLaidOut && !scrollView.isLayoutRequested) {
                val firstEatingView: View = binding.nutrientSummary.root
                // Example with summary bottom 600 and scrollPosition 200: no eatings scrolls to
                // 599, while eatings scroll to 600. With no eatings and a position of 600 or more,
                // nothing moves.
                if (eatingsCount == 0) {
                    if (scrollPosition < firstEatingView.bottom) {
                        binding.scrollView1.scrollTo(0, firstEatingView.bottom - 1)
                    }
                } else if (eatingsCount > 0) {
                    // Uses <= here, so a position equal to the bottom scrolls again to that same
                    // offset.
                    if (scrollPosition <= firstEatingView.bottom) {
                        binding.scrollView1.scrollTo(0, firstEatingView.bottom)
                    } else {
                        scrollPosition
                        firstEatingView.bottom
                    }
                }
            } else {
                scrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        scrollView: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        leftWas: Int,
                        topWas: Int,
                        rightWas: Int,
                        bottomWas: Int
                    ) {
                        // Removing itself first makes the listener fire once, so later layout
                        // passes do not scroll again.
                        scrollView.removeOnLayoutChangeListener(this)
                        // The summary is read here because its bottom has now been measured.
                        val firstEatingView: View = binding.nutrientSummary.root
                        if (eatingsCount == 0) {
                            if (scrollPosition < firstEatingView.bottom) {
                                binding.scrollView1.scrollTo(0, firstEatingView.bottom - 1)
                            }
                        } else if (eatingsCount > 0) {
                            if (scrollPosition <= firstEatingView.bottom) {
                                binding.scrollView1.scrollTo(0, firstEatingView.bottom)
                            } else {
                                scrollPosition
                                firstEatingView.bottom
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // With no stored clicked view id (default -1), the item is reported unhandled.
        if (requireArguments().getInt("clicked.view.id", -1) == -1) {
            return false
        }
        val resultValue: Boolean
        val itemId: Int = item.itemId
        if (itemId == R.id.minus_tare_m) {
            resultValue = true
            val clickedItemId: Int = requireArguments().getInt("clicked.item.id", 0)
            // clickedItemId falls back to 0 when absent; the returned record is used without a
            // null check.
            val record: DiaryRecord = userDb.eatingStore.getEntryById(clickedItemId)
            val fragment: LockAdFragment = LockAdFragment.create()
            fragment.setTargetFragment(this, 118)
            // create always sets a Bundle, so these values are stored: the record's amount under
            // "item.id", plus the color and the day/today millis.
            fragment.arguments?.let {
                it.putInt("item.id", record.amount)
                it.putInt("bundle.interface.color", color)
                it.putLong("time.milliseconds", dayCalendar.anchor.timeInMillis)
                it.putLong("today.milliseconds", todayCalendar.timeInMillis)
            }
            // When there is no manager, nothing is shown, but the method still returns true.
            val fragmentManager: FragmentManager? = fragmentManager
            if (fragmentManager != null) {
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                // The back-stack entry lets Back pop the overlay; add keeps this fragment
                // underneath.
                transaction.addToBackStack("tareFragment")
                transaction.add(R.id.fragmentContainer, fragment, "tareFragment")
                transaction.commit()
            }
            clearClickedArgs()
        } else {
            // Any other item is handled by DayFragment.
            resultValue = super.onContextItemSelected(item)
        }
        return resultValue
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The value super returns is discarded and binding.root is returned instead, so binding
        // must exist once super returns.
        super.onCreateView(inflater, container, savedInstanceState)
        binding.addFoodButton.setOnClickListener(View.OnClickListener { view: View -> openFoodSearch(this@DiaryAdFragment, view) })
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rerun on every resume so visibility and scroll follow the current stored times and
        // eatingsCount.
        scrollToTarget()
    }
}
