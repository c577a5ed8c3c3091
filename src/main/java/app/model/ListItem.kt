package app.model

import android.view.View

class ListItem {
    private var index = 0
    private var view: View? = null
    private var count = 0
    private var children = ArrayList<ListItem>()
    private var text = ""

    // getters / setters
    fun getIndex() = index
    /**
     * Returns the live list, so callers can change the children directly.
     */
    fun getChildren() = children
    fun getText() = text
    fun getCount() = count
    fun getView() = view

    fun setIndex(index: Int) {
        this.index = index
    }

    /**
     * Copies the elements into this item's own list. Passing getChildren() itself leaves it empty,
     * because clear runs before addAll.
     */
    fun setChildren(value: ArrayList<ListItem>) {
        children.clear()
        children.addAll(value)
    }

    fun setText(text: String) {
        this.text = text
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setView(view: View?) {
        this.view = view
    }

    companion object{}
}
