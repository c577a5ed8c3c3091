/*
 * Holds the user's profile, read once from PreferencesTable when the object is built, and derives
 * age and a display gender name from it. getAge parses birthday in dd.MM.yyyy form. getGenderName
 * needs setGenderNames to be called first. The companion holds the gender codes and the default
 * values.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.database.user.table.singleton.PreferencesTable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class User(preferencesTable: PreferencesTable) {
    var gender = preferencesTable.genderId
    private var genderNames: Array<String>? = null
    var birthday: String = preferencesTable.birthday
    var height: Int = preferencesTable.userHeight
    @JvmField
    var weight: Float = preferencesTable.userWeight.toFloat()
    var finalWeight: Double = preferencesTable.finalUserWeight

    fun setGenderNames(genderNames: Array<String>?) {
        this.genderNames = genderNames
    }

    /**
     * Возвращает возраст пользователя.
     * @return - возраст пользователя
     */
    fun getAge(): Int {
        val currentDate = Calendar.getInstance(Locale.getDefault())
        val birthDate = Calendar.getInstance()
        var date = Date()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        try {
            // If parsing fails, date stays the current moment, so the age comes out as 0.
            date = dateFormat.parse(birthday)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        birthDate.time = date
        val age = currentDate[Calendar.YEAR] - birthDate[Calendar.YEAR]
        // One is subtracted if this year's birthday has not come yet by month and day. Example: born
        // 01.03.2000, on 28.02.2025 the age is 25 - 1 = 24.
        return if (currentDate[Calendar.MONTH] < birthDate[Calendar.MONTH] ||
            (currentDate[Calendar.MONTH] == birthDate[Calendar.MONTH] &&
                currentDate[Calendar.DAY_OF_MONTH] < birthDate[Calendar.DAY_OF_MONTH])) age - 1 else age
    }

    /**
     * A gender index at or past the array size falls back to element 0. While genderNames is still
     * null, the !! throws.
     */
    fun getGenderName(gender: Int): String {
        return if (gender<genderNames!!.size) genderNames!![gender]
        else genderNames!![0]
    }

    companion object {
        const val female = 0
        const val male = 1
        /**
         * The three default macro percentages add up to 100, and defaultGender has the same value
         * as female.
         */
        const val defaultProteinPercent = 20.0f
        const val defaultFatPercent = 30.0f
        const val defaultUglevodPercent = 50.0f
        const val defaultCalorieNorm = 1400
        const val defaultBirthday = "01.01.2010"
        const val defaultHeight = 170
        const val defaultWeight = 67.80f
        const val defaultGender = 0
    }
}
