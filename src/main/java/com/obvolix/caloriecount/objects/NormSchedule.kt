package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager

class NormSchedule : FirestoreManager.Action() {
    var id = 0
    var normId = 0
    var norm = Norm()
    var document = "" //Имя документа Firestore базы данных, где хранится текущая норма (для хранения общей нормы питания)
    var weekday = ""

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    val isExists: Boolean
        get() = id > 0
}
