package unnamed

import android.view.View
import android.view.ViewGroup

/** Binding-style lookups: the direct child of a view group with the given id, or null. */
object ViewLookup {

    @JvmStatic
    fun findChildViewById(id: Int, rootView: View?): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }

    @JvmStatic
    fun findChildById(id: Int, rootView: View?): View? = findChildViewById(id, rootView)
}
