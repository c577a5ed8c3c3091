package com.obvolix.caloriecount.objects

class Tare {
    var id = 0
    var weight = 0
    var name = ""
    var image = ""
    var action = 0
    var document = ""

    /**
     * Возвращает, не помечена ли тара на удаление.
     * @return - не помечена ли тара на удаление
     */
    fun isNotDeleted(): Boolean {
        return !isDeleted
    }

    /**
     * Возвращает, нет ли полного описания тары.
     * @return - нет ли полного описания тары
     */
    fun isEmptyDocument(): Boolean {
        return document.length == 0
    }

    fun isNotEmptyDocument(): Boolean {
        return document.length > 0
    }

    /**
     * Возвращает, помечена ли тара на удаление.
     * @return - помечена ли тара на удаление
     */
    val isDeleted: Boolean
        get() = action == 2

    /** Not marked deleted. */
    val isActive: Boolean
        get() = action != 2

    /**
     * Возвращает, существует ли эта тара.
     * @return - существует ли эта тара
     */
    val isExists: Boolean
        @JvmName("isExistsValue") get() = id > 0
    fun isExists(): Boolean = isExists
}
