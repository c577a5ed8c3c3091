package unnamed

import android.os.Bundle

/** A bundle holding two ints: [first] under [firstKey] and [second] under [secondKey]. */
fun bundleOfInts(first: Int, second: Int, firstKey: String, secondKey: String): Bundle {
    val bundle = Bundle()
    bundle.putInt(firstKey, first)
    bundle.putInt(secondKey, second)
    return bundle
}
