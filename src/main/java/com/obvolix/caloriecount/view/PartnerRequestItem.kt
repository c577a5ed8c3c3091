/*
 * Shows one pending partner request with connect and disconnect buttons. Any tap on the row or on
 * either button calls clickDelegate with the tapped view's id and a map holding the partner under
 * dataPartner and the mode under dataMode. The receiver uses mode to tell the partner case
 * (modePartner, 0) from the user case (modeUser, 1).
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.ItemUserRequestBinding
import com.obvolix.caloriecount.objects.Partner

class PartnerRequestItem : LinearLayout {
    var binding: ItemUserRequestBinding
    var clickDelegate: SubviewClickDelegate? = null
    var mode = modePartner
    var clickCount = 0

    constructor(context: Context) : super(context) {
        binding = ItemUserRequestBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ItemUserRequestBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        binding = ItemUserRequestBinding.inflate(LayoutInflater.from(context), this, true)
        init()
    }

    private fun init() {
        val norma = ContextCompat.getColor(context, R.color.text_norma_green)
        val fone = ContextCompat.getColor(context, R.color.background_white)
        // Both buttons use white for both button colors and differ only in icon color: green for
        // connect, error color for disconnect.
        binding.connect.apply { setImageColor(norma); setButtonColors(fone, fone) }
        val error = ContextCompat.getColor(context, R.color.error)
        binding.disconnect.apply { setImageColor(error);  setButtonColors(fone, fone) }
        setOnClickListener {
            if (it is PartnerRequestItem) {
                // Only taps on the row itself raise the count, and nothing resets it.
                ++it.clickCount
                // click parity per mode has no handling yet
                if (mode == modePartner) {
                    when (it.clickCount % 2) {
                    }
                } else {
                    when (it.clickCount % 2) {
                    }
                }
            }
            // Runs after the count update; nothing is reported while clickDelegate is null.
            clickDelegate?.onClick(it.id, hashMapOf(dataPartner to partner, dataMode to mode))
        }
        binding.connect.setOnClickListener { clickDelegate?.onClick(it.id, hashMapOf(dataPartner to partner, dataMode to mode)) }
        binding.disconnect.setOnClickListener { clickDelegate?.onClick(it.id, hashMapOf(dataPartner to partner, dataMode to mode)) }
    }

    /**
     * Unlike PartnerItem, the setter needs no Word. The full name joins givenName and familyName
     * with one space, so an empty part leaves a leading or trailing space.
     */
    var partner: Partner = Partner()
        get() = field
        set(value) {
            field = value
            binding.apply {
                userName.text = value.userName
                fullName.text = "${value.givenName} ${value.familyName}"
            }
        }

    /**
     * The map keys must match the ones the delegate reads.
     */
    companion object {
        const val modePartner = 0
        const val modeUser = 1
        const val dataPartner = "data.partner"
        const val dataMode = "data.mode"
    }
}
