package com.obvolix.caloriecount.objects

import java.io.Serializable
import java.util.Locale

/**
 * описание упражнения
 */
open class Sport : Serializable {
    @JvmField
    var id: Int = 0
    /**
     * Setting the name also refreshes lowercaseName, which the comparator sorts on. The getter
     * trims surrounding whitespace and control characters.
     */
    var name: String = ""
        get() = field.trim { it <= ' ' }
        set(name) {
            field = name
            val lowercaseName1 = name.lowercase(Locale.getDefault()) // перевели в нижний регистр, это для компаратора
            lowercaseName = Localizer.clean(lowercaseName1)
        }
    private var calorie = 0f
    var lowercaseName: String = ""
        get() = field.trim { it <= ' ' }
        set(value) {
            field = value.trim { it <= ' ' }
        }
    @JvmField
    var databaseName: String = ""
    var locale: String = ""

    /**
     * Возвращает, находится ли запись в базе пользователя
     * @return - находится ли запись в базе пользователя
     */
    val isFromUser: Boolean
        get() = "User.db" == databaseName

    companion object {
        /**
         * Sorting uses the lowercased, cleaned name, so the case of the stored name does not
         * change the order.
         */
        @JvmField
        var nameComparator: Comparator<Sport> = Comparator { lhs: Sport, rhs: Sport ->
            lhs.lowercaseName.compareTo(rhs.lowercaseName)
        }
    }

}
