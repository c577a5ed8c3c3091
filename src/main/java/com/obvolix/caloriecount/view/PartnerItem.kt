/*
 * Shows one connected partner's names and counts, and reports taps to clickDelegate. A long press
 * reveals the disconnect button, and a plain tap hides it again. Both the row and the button send
 * the clicked view's id along with the current partner under "data.partner". word must be set
 * before partner is assigned, because the setter reads it.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.ItemPartnerBinding
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.getString
import com.obvolix.caloriecount.objects.isEmpty

open class PartnerItem : LinearLayout {
    var binding: ItemPartnerBinding
    lateinit var word: Word
    private var clickCount = 0
    var clickDelegate: SubviewClickDelegate? = null

    class Word(localized: Resources) {
        val products = localized.getString(R.string.syncHeaderProducts)
        val barcodes = localized.getString(R.string.syncHeaderBarcodes)
        val portions = localized.getString(R.string.syncHeaderPortions)
    }

    constructor(context: Context) : super(context) {
        binding = ItemPartnerBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        binding = ItemPartnerBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = ItemPartnerBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    private fun init() {
        // Colors for the disconnect button: red-style error icon on a white background, with the
        // pressed grey as its second button color.
        val fone = ContextCompat.getColor(context, R.color.background_white)
        val error = ContextCompat.getColor(context, R.color.error)
        val check = ContextCompat.getColor(context, R.color.grey_icon_background_pressed)
        binding.disconnect.apply { setImageColor(error);  setButtonColors(fone, check) }
        // The button stays hidden until a long press reveals it.
        binding.disconnect.visibility = View.INVISIBLE;
        setOnClickListener {
            binding.disconnect.visibility = View.INVISIBLE
            // Passes this item's own id, so the receiver can tell a row tap from a disconnect tap.
            clickDelegate?.onClick(id, hashMapOf("data.partner" to partner))
        }
        // Passes the button's id, with the same partner payload as a row tap.
        binding.disconnect.setOnClickListener { clickDelegate?.onClick(it.id, hashMapOf("data.partner" to partner)) }
        // Returning true consumes the long press, so no row click follows it and the button stays
        // visible.
        setOnLongClickListener {
            binding.disconnect.visibility = View.VISIBLE
            true
        }
    }

    /**
     * The setter stores the value first and then refreshes every view from it. Overriding
     * subclasses replace this display logic.
     */
    open var partner: Partner = Partner()
        get() = field
        set(value) {
            field = value
            binding.apply {
                fullName.text = partner.fullName
                userName.text = partner.userName
                counts.text = "${word.products} = ${partner.productCount.getString()
                } ${word.barcodes} = ${partner.barcodeCount.getString()
                } ${word.portions} = ${partner.portionCount.getString()} "
                fullName.visibility = if (partner.fullName.isEmpty()) View.GONE else View.VISIBLE
                // counts becomes INVISIBLE, so it keeps its space, while an empty fullName is GONE
                // and collapses.
                counts.visibility = if (partner.userDocument.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
}
