/*
 * Extends the sync screen with a check on whether sync is allowed, by subscription or by stored
 * points. onCreateView decrypts the saved points and registers a fragment result listener before
 * the parent builds the view. updateStatusViews then lists each missing requirement and shows the
 * action button while any of them is unmet.
 */
package com.obvolix.caloriefree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.SyncFragment
import kotlin.math.abs
import androidx.core.content.ContextCompat
import unnamed.KeyFormatter
import unnamed.MultiListener

class SyncAdFragment : SyncFragment() {
    var selectedPoints = -1

    override fun updateStatusViews() {
        // Returns early if the view is not bound, which leaves the status unchanged.
        val button = binding?.button ?: return
        val backgroundColor = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val textColor = ContextCompat.getColor(requireContext(), R.color.grey_icon)
        button.setButtonColors(backgroundColor, backgroundColor)
        button.setImageColor(textColor)
        val nl = appResources().getString(R.string.centerDot) + " "
        var text = ""
        if (googleAccount == null) {
            text += nl + appResources().getString(R.string.syncSignInRequired) + "\n"
        }
        if (googleAccount != null && firebaseUser == null) {
            text += nl + appResources().getString(R.string.syncVpnRequired) + "\n"
        }
        // A positive decrypted point count meets this requirement even without a subscription.
        if (!isTimeOffsetSet() && selectedPoints <= 0) {
            text += nl + appResources().getString(R.string.syncSubscriptionRequired) + " " +
                    appResources().getString(R.string.or) + " " + appResources().getString(R.string.syncPointsRequired)
        }
        binding?.statusText?.text = text
        binding?.actionButton?.visibility =
            if (googleAccount == null || firebaseUser == null || !isTimeOffsetSet() && selectedPoints <= 0) View.VISIBLE else View.GONE
    }

    // An active subscription leaves the stored stamps exactly 13 hours apart
    fun isTimeOffsetSet(): Boolean {
        // 46,800,000 ms is 13 hours. A gap of 46,800,002 fails the check, and so does a gap of
        // zero.
        val offset = abs(database().settingsRepo.getExpiryStamp() - database().settingsRepo.getCheckStamp())
        return offset == 46800000L
    }

    val resultListener = MultiListener(this, 28)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val cipheredPoints = database().settingsRepo.getCipheredPoints()
        if (!KeyFormatter.isDecryptorReady()) KeyFormatter.initDecryptor()
        // The points must be decrypted here, before super.onCreateView, which may lead to
        // updateStatusViews reading selectedPoints.
        selectedPoints = KeyFormatter.decryptInt(cipheredPoints)
        parentFragmentManager.setFragmentResultListener("SyncAdFragment.CQ3YRli7Kl.9HisddRAsP", this, resultListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
