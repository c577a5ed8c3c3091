package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

/**
 * A connection request row of the community screen (item_partner_request): the partner's user name and full name,
 * a title, a status line and an icon the caller sets. Mode 0 is a request received, mode 1 a request sent.
 * A click goes to the click delegate with the partner under "data.partner" and the mode under "data.mode".
 */
class PartnerRequestView(context: Context) : LinearLayout(context) {
    class Binding(root: LinearLayout) {
        val colorIcon: ColoredImageButton = root.findViewById(R.id.colorIcon)!!
        val title: TextView = root.findViewById(R.id.title)!!
        val userName: TextView = root.findViewById(R.id.userName)!!
        val fullName: TextView = root.findViewById(R.id.fullName)!!
        val statusText: TextView = root.findViewById(R.id.statusText)!!
        val icon: ColoredImageButton = root.findViewById(R.id.icon)!!
    }

    val binding: Binding
    private var partner = PartnerInfo()
    private var mode = 0
    private var clickDelegate: ClickDelegate? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_partner_request, this, true)
        binding = Binding(this)
        setOnClickListener { clickDelegate?.onClick(id, hashMapOf("data.partner" to partner, "data.mode" to mode)) }
        binding.icon.setOnClickListener { clickDelegate?.onClick(it.id, hashMapOf("data.partner" to partner, "data.mode" to mode)) }
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setClickDelegate(clickDelegate: ClickDelegate?) {
        this.clickDelegate = clickDelegate
    }

    fun setPartner(partner: PartnerInfo) {
        this.partner = partner
        binding.userName.text = partner.userName
        binding.fullName.text = partner.getFullName()
    }
}
