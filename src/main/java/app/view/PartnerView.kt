/*
 * Setting partner stores the profile and shows its fullName and userKey. The name label is hidden
 * when isNameEmpty is true, and the subtitle is always hidden.
 */
package app.view

import android.content.Context
import android.view.View
import app.model.UserProfile

class PartnerView(context: Context) : PartnerWordView(context) {
    override var partner: UserProfile = UserProfile()
        set(value) {
            field = value
            binding.labelText.text = value.fullName
            binding.unitText.text = value.userKey
            binding.labelText.visibility =
                if (value.isNameEmpty()) View.GONE else View.VISIBLE
            binding.subtitleText.visibility = View.GONE
        }
}
