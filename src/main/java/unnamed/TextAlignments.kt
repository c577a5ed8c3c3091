package unnamed

import android.text.Layout.Alignment

object TextAlignments {
    val startAlignment: Alignment
    val endAlignment: Alignment

    init {
        // ALIGN_LEFT and ALIGN_RIGHT are matched by name; ALIGN_NORMAL is kept when one is missing
        var start: Alignment = Alignment.ALIGN_NORMAL
        var end: Alignment = start
        // Each name is matched on its own, so start may be found while end stays ALIGN_NORMAL, or
        // the reverse.
        for (alignment in Alignment.values()) {
            when(alignment.name){
                "ALIGN_LEFT" -> start = alignment
                "ALIGN_RIGHT" -> end = alignment
            }
        }
        this.endAlignment = end
        this.startAlignment = start
    }
}
