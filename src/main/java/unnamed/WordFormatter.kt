package unnamed

import android.content.Context
import com.obvolix.caloriecount.R

/** The localized labels of a partner row's counts line (products, cloud products, portions). */
class WordFormatter(localized: Context) {
    val products: String = localized.getString(R.string.syncHeaderProducts)
    val barcodes: String = localized.getString(R.string.syncHeaderBarcodes)
    val portions: String = localized.getString(R.string.syncHeaderPortions)
}
