package app.model

import android.view.View

class ListItem {
    @JvmField var index = 0
    private var view: View? = null
    @JvmField var count = 0
    /** The diary records of the group. */
    @JvmField var children = ArrayList<DiaryRecord>()
    @JvmField var text = ""

    /** The group's row id (the same as index). */
    var id: Int
        get() = index
        set(value) { index = value }

    /** The number of records the stored group holds (the same as count). */
    var addInt: Int
        get() = count
        set(value) { count = value }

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
    fun setChildren(value: ArrayList<DiaryRecord>) {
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
