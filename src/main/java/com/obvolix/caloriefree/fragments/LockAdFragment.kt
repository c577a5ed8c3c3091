/*
 * Extends TareFragment with lock buttons that appear once enough tare entries exist.
 * DiaryAdFragment fills the arguments Bundle that create leaves empty. onCreate fetches the user
 * database singleton, which the sync-time check later reads. Each onResume calls onTareChanged.
 * That call shows a gold top lock when the tare list has at least three entries and the stored
 * times are not exactly 13 hours apart; otherwise both locks are hidden.
 */
package com.obvolix.caloriefree.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.db.SingletonUserDatabase
import com.obvolix.calorie.R
import com.obvolix.caloriecount.fragment.TareFragment
import com.obvolix.caloriecount.view.ColoredImageButton
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class LockAdFragment : TareFragment() {
    companion object {
        /**
         * Arguments start empty but non-null, so callers can add to them with arguments?.let.
         */
        fun create(): LockAdFragment {
            val bundle: Bundle = Bundle()
            val instance: LockAdFragment = LockAdFragment()
            instance.arguments = bundle
            return instance
        }

        private fun onLockClicked(view: View) {
        }
    }

    // True only when the two stored sync times are exactly 13 hours apart
    private fun isThirteenHourGap(): Boolean {
        val oneSyncTime: Long = userDb.settingsStore.longPreferenceOne
        val twoSyncTime: Long = userDb.settingsStore.longPreferenceTwo
        return abs(oneSyncTime - twoSyncTime) == TimeUnit.HOURS.toMillis(13)
    }

    override fun onTareChanged() {
        // Returns early when detached, because the color lookups need a context.
        val context: Context = getContext() ?: return
        // The !! throws if rootView lacks either id.
        val addRecordTopLock: ColoredImageButton = rootView.findViewById(R.id.addNormLock)!!
        val addRecordBottomLock: ColoredImageButton = rootView.findViewById(R.id.addNormLockCircle)!!
        // Example: count 3 with a 12-hour gap shows the lock; count 2, or a gap of exactly 13
        // hours, hides it.
        if (!isThirteenHourGap() && tareAdapter.count >= 3) {
            val gold: Int = ContextCompat.getColor(context, R.color.gold)
            val transparent: Int = ContextCompat.getColor(context, R.color.transparent_white_background)
            addRecordTopLock.visibility = View.VISIBLE
            addRecordTopLock.setImageColor(gold)
            addRecordTopLock.setDefaultButtonColor(transparent)
            addRecordTopLock.setPressedButtonColor(transparent)
            addRecordTopLock.setOnClickListener { view: View -> onLockClicked(view) }
            // The bottom lock is styled like the top one but stays INVISIBLE in this branch.
            addRecordBottomLock.visibility = View.INVISIBLE
            addRecordBottomLock.setImageColor(gold)
            addRecordBottomLock.setDefaultButtonColor(transparent)
            addRecordBottomLock.setPressedButtonColor(transparent)
        } else {
            // INVISIBLE keeps layout space for both buttons, unlike GONE.
            addRecordTopLock.visibility = View.INVISIBLE
            addRecordBottomLock.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = requireContext()
        // userDb is assigned here, before onResume reaches isThirteenHourGap.
        userDb = SingletonUserDatabase.getOrCreateUserDatabase(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Returns rootView instead of the value from super.
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the lock state on every resume.
        onTareChanged()
    }
}
