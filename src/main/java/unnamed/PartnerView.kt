package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.ItemPartnerBinding

/**
 * A partner row of the community screen (item_partner): full name, user name, the counts of the
 * partner's products, cloud products and portions, and a disconnect button shown by a long click.
 * Clicks go to the click delegate with the partner under "data.partner" (the row's id, or the
 * disconnect button's id). TrainerView and ClientView draw the same row without the counts.
 */
open class PartnerView(context: Context) : LinearLayout(context) {
    val binding: ItemPartnerBinding = ItemPartnerBinding.inflate(LayoutInflater.from(context), this, true)
    /** The user's own profile. */
    var profile = PartnerInfo()
    private lateinit var word: WordFormatter
    private var item = PartnerInfo()
    private var clickDelegate: ClickDelegate? = null

    init {
        val fone = ContextCompat.getColor(context, R.color.background_white)
        val error = ContextCompat.getColor(context, R.color.error)
        val check = ContextCompat.getColor(context, R.color.grey_icon_background_pressed)
        binding.disconnect.imageColor = error
        binding.disconnect.setColors(fone, check)
        binding.disconnect.visibility = View.INVISIBLE
        setOnClickListener {
            binding.disconnect.visibility = View.INVISIBLE
            clickDelegate?.onClick(id, hashMapOf("data.partner" to item))
        }
        binding.disconnect.setOnClickListener { clickDelegate?.onClick(it.id, hashMapOf("data.partner" to item)) }
        setOnLongClickListener {
            binding.disconnect.visibility = View.VISIBLE
            true
        }
    }

    /** Must be set before setPartner: the counts line reads it. */
    fun setWord(word: WordFormatter) {
        this.word = word
    }

    fun setClickDelegate(clickDelegate: ClickDelegate?) {
        this.clickDelegate = clickDelegate
    }

    fun getPartner(): PartnerInfo = item

    open fun setPartner(partner: PartnerInfo) {
        item = partner
        binding.fullName.text = partner.getFullName()
        binding.userName.text = partner.userName
        binding.counts.text = "${word.products} = ${partner.productCount} ${word.barcodes} = ${partner.cloudCount} ${word.portions} = ${partner.portionCount} "
        binding.fullName.visibility = if (partner.getFullName().isBlank()) View.GONE else View.VISIBLE
        binding.counts.visibility = if (partner.document.isEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
