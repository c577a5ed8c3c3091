/*
 * Setting partner stores the profile and shows its fullName and userKey in the inherited binding.
 * The name label is hidden when isEmptyText reports fullName empty, and the subtitle is always
 * hidden.
 */
package app.view

import android.content.Context
import android.view.View
import app.model.UserProfile
import app.model.isEmptyText

class PartnerCardView(context: Context) : PartnerWordView(context) {
    override var partner: UserProfile = UserProfile()
        set(value) {
            field = value
            binding.labelText.text = value.fullName
            binding.unitText.text = value.userKey
            // This reads the property after field was assigned, so it sees the new value.
            binding.labelText.visibility =
                if (partner.fullName.isEmptyText()) View.GONE else View.VISIBLE
            binding.subtitleText.visibility = View.GONE
        }
}
