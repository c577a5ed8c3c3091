/*
 * A PartnerItem whose partner setter shows only the names and always hides the counts line, so it
 * never reads word. Tap, long-press and disconnect handling are inherited unchanged from
 * PartnerItem's init.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.isEmpty

class TrainerItem : PartnerItem {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The handlers in PartnerItem read partner through this override, so they send the value
     * stored here.
     */
    override var partner = Partner()
        get() = field
        set(value) {
            field = value
            binding.apply {
                fullName.text = partner.fullName
                userName.text = partner.userName
                fullName.visibility = if (partner.fullName.isEmpty()) View.GONE else View.VISIBLE
                counts.visibility = View.GONE
            }
        }
}
