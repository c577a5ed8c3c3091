package unnamed

import android.content.Context
import android.view.View

/** A client row of the community screen: the partner row without the counts. */
class ClientView(context: Context) : PartnerView(context) {
    override fun setPartner(partner: PartnerInfo) {
        super.setPartner(partner)
        binding.counts.visibility = View.GONE
    }
}
