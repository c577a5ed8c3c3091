/*
 * Shows a client in a PartnerItem: assigning partner fills the inherited binding's name fields,
 * hides the full-name row when it is empty and hides the counts row.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.isEmpty

internal class ClientItem : PartnerItem {

    constructor(context: Context) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override var partner = Partner()
        set(client) {
            field = client
            binding.fullName.text = client.fullName
            binding.userName.text = client.userName
            // This reads partner after field is assigned, so it checks the new client's fullName.
            binding.fullName.visibility = if (partner.fullName.isEmpty()) View.GONE else View.VISIBLE
            // Counts are hidden on each assignment, whatever the client holds.
            binding.counts.visibility = View.GONE
        }
}
