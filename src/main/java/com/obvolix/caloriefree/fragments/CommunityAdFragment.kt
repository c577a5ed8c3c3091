/*
 * Decides which sync requirements the community screen lists, using a decrypted points count and a
 * settings-based subscription check. onCreateView decrypts the stored points into selectedPoints
 * before the parent builds the view. updateSyncStatus combines that value with the Google account,
 * the Firebase user and the subscription state. From these it builds a bulleted requirements text
 * and shows or hides its layout. Opening a partner shows a PartnerScreen for the chosen record.
 */
package com.obvolix.caloriefree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.obvolix.caloriecount.view.ColoredImageButton
import kotlin.math.abs
import androidx.core.content.ContextCompat
import unnamed.PartnerInfo
import unnamed.PartnerScreen
import unnamed.KeyFormatter

class CommunityAdFragment : CommunityFragment() {

    /**
     * Stays -1 until onCreateView runs. Any value of zero or below is treated as having no points.
     */
    var selectedPoints = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val database = database()
        val settings = database.settingsRepo
        val userKey = settings.getCipheredPoints()
        // The decryptor is initialised only if it is not ready yet. This happens before decryptInt
        // and before the parent view is created.
        if (!KeyFormatter.isDecryptorReady())
            KeyFormatter.initDecryptor()
        selectedPoints = KeyFormatter.decryptInt(userKey)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun openPartner(record: PartnerInfo) {
        PartnerScreen(requireContext()).show(record)
    }

    override fun updateSyncStatus() {
        // Does nothing while the binding is null.
        val binding = this.binding ?: return
        val s: ColoredImageButton = binding.lock
        val white = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val grey = ContextCompat.getColor(requireContext(), R.color.grey_icon)
        s.setButtonColors(white, white)
        s.setImageColor(grey)
        val dot = appResources().getString(R.string.centerDot) + " "
        var text = if (googleAccount == null) {
            dot + appResources().getString(R.string.syncSignInRequired) + "\n"
        } else {
            ""
        }
        // The VPN line is added only when signed in to Google but without a Firebase user.
        if (googleAccount != null && firebaseUser == null) {
            text = text + dot +
                    appResources().getString(R.string.syncVpnRequired) + "\n"
        }
        // Если не подписан и количество поинтов нулевое
        if (!isSubscribed() && selectedPoints <= 0) {
            text = text + dot +
                    appResources().getString(R.string.syncSubscriptionRequired) + " " +
                    appResources().getString(R.string.or) + " " +
                    appResources().getString(R.string.syncPointsRequired)
        }
        binding.requirementsValue.text = text
        // Visible exactly when at least one requirement line was added: a missing Google account,
        // a missing Firebase user, or no subscription with points at or below zero.
        binding.requirementsLayout.visibility =
            if (googleAccount == null || firebaseUser == null ||
                !isSubscribed() && selectedPoints <= 0
            )
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * Uses the same rule as TotalAdActivity: true only when the two long settings differ by
     * exactly 46800000.
     */
    fun isSubscribed(): Boolean =
        abs(database().settingsRepo.loadLongSettingOne() - database().settingsRepo.loadLongSettingTwo()) == 46800000L
}
