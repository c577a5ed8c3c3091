package unnamed

/** Gets the clicks of a formula layout's lines: the clicked view's id and a payload (empty when there is none). */
interface ClickDelegate {
    fun onClick(buttonId: Int, data: HashMap<*, *>)
}
