/*
 * Carries a named group of Diary entries with its type, id and view; assigning groupList refills
 * the held list in place.
 */
package com.obvolix.caloriecount.objects

import android.view.View

class CopyPaste {
    companion object {
        const val typeEating = 0
        const val typeSport = 1
    }

    var groupName: String = ""
    var groupList: ArrayList<Diary> = ArrayList()
        set(value) {
            field.clear()
            field.addAll(value)
        }

    var groupType = 0
    var groupId = 0

    var itemView: View? = null
}
