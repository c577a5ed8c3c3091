/*
 * Callback that item views use to report a tapped view's id and payload map.
 */
package com.obvolix.caloriecount.view

interface SubviewClickDelegate {
    fun onClick(id: Int, data: HashMap<String, Any> )
}
