package com.obvolix.caloriefree

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.activities.ExportDataActivity
import unnamed.UserDatabase
import kotlin.math.abs

/**
 * Класс является расширением (наследником) ExportDataActivity
 * Экран экспорта данных бесплатной версии.
 * @property userDb База данных пользователя.
 * @see ExportDataAdActivity
 */
class ExportDataAdActivity : ExportDataActivity() {

    lateinit var userDb: UserDatabase

    /**
     * Наследованный метод, здесь чисто подключаем базу данных.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // onResume reads userDb, so it must be set here.
        userDb = UserDatabase.getInstance(this)
    }

    /**
     * Скрывает элементы lock и test, если разница сохранённых отметок времени равна 13 часам,
     * иначе показывает их.
     */
    override fun onResume() {
        super.onResume()
        // If either view is missing, assigning it to the non-null View type throws.
        val buttonLock: View = findViewById<View>(R.id.lock)!!
        val buttonTest: View = findViewById<View>(R.id.test)!!

        // Uses the same exact 13-hour rule as the diary screen. INVISIBLE keeps the space in the
        // layout, unlike GONE.
        if (abs(userDb.settingsRepo.loadLongSettingOne() - userDb.settingsRepo.loadLongSettingTwo()) == 46800000L) {
            buttonLock.visibility = View.INVISIBLE
            buttonTest.visibility = View.INVISIBLE
        } else {
            buttonLock.visibility = View.VISIBLE
            buttonTest.visibility = View.VISIBLE
        }
    }
}
