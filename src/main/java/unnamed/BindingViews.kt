package unnamed

import android.view.View

/** Binding-style lookup of a view under rootView (not rootView itself), or null. */
object BindingViews {
    @JvmStatic
    fun findChild(id: Int, rootView: View?): View? = ViewLookup.findChildViewById(id, rootView)
}
