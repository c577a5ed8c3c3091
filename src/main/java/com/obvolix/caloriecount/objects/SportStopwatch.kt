package com.obvolix.caloriecount.objects

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class SportStopwatch : Sport, Serializable {

    var loadWeight = 0f
    var userWeight = 0f
    var time = 0
    var calorie = 0f

    constructor()

    /**
     * Конструктор для создания из упражнения дневника, подсчёт средней активности производится по записи дневника
     */
    constructor(diary: Diary) : super() {
        id = diary.id
        name = diary.name
        loadWeight = diary.fat
        userWeight = diary.uglevod
        time = diary.weight
        // Stores kcal per kg of total weight per hour. Example: 300 kcal over 60 minutes at 75 kg
        // gives 300 / 75 / 1 = 4. It falls back to 1 when time or weight is zero. The weights and
        // time must be set first.
        calorie = if (time != 0 && totalWeight != 0f) diary.calorie / totalWeight / hours else 1f // искали сколько нагрузки на весь вес приходится за 1 час
    }

    // суммарный вес: пользователь плюс нагрузка
    private val totalWeight: Float
        get() = userWeight + loadWeight

    private val hours: Float
        get() = time.toFloat() / 60f

    fun getExpense(): Float {
        // This is the inverse of the constructor's division: 4 * 1 h * 75 kg = 300 kcal.
        return calorie * hours * totalWeight
    }

    /**
     * Reads a physical-load row of the diary as the day page stores it (see app.model.SportRecord):
     * protein holds the load, fat the user weight, basis the minutes and carbs the calories.
     */
    fun fromRecord(diary: app.model.DiaryRecord) {
        id = diary.amount
        name = diary.subtitle
        loadWeight = diary.protein.toFloat()
        userWeight = diary.fat.toFloat()
        time = diary.basis
        calorie = if (time != 0 && totalWeight != 0f) diary.carbs.toFloat() / totalWeight / hours else 1f
    }

    /** Writes this exercise into a diary row in the form fromRecord reads. date must be non-null. */
    fun toRecord(diary: app.model.DiaryRecord, date: String?) {
        diary.amount = id
        diary.date = date!!
        diary.category = "Физическая нагрузка"
        diary.subtitle = name
        diary.energy = 0.0
        diary.protein = loadWeight.toDouble()
        diary.fat = userWeight.toDouble()
        diary.basis = time
        diary.carbs = getExpense().toDouble()
        diary.fiber = userWeight.toDouble()
    }

    /**
     * Переносит данные из дневника в поля
     * @param diary - дневник для переноса
     */
    fun extract(diary: Diary) {
        id = diary.id
        name = diary.name
        loadWeight = diary.fat
        userWeight = diary.uglevod
        time = diary.weight
        calorie = if (time != 0 && totalWeight != 0f) diary.calorie / totalWeight / hours else 1f
    }

    /**
     * обновление строки для дневника перед добавлением в дневник
     * @param diary - строка для обновления
     * @param date - строка даты
     */
    fun prepareDiaryLine(diary: Diary, date: String?) {
        diary.id = id
        // A null date throws here.
        diary.date = date!!
        diary.eating = "Физическая нагрузка"
        diary.name = name
        diary.protein = 0f
        // These are the diary fields that extract() reads back: fat is the load, uglevod is the
        // user weight, and weight is minutes.
        diary.fat = loadWeight
        diary.uglevod = userWeight
        diary.weight = time
        diary.calorie = getExpense()
        diary.fiber = userWeight
    }

    /**
     * Возвращает, существует ли данное упражнение (является обманкой для не записанного ещё в базу)
     * @return - существует ли данное упражнение
     */
    fun isExists(): Boolean {
        // Zero or a negative id marks an exercise not yet written to the base.
        return id > 0
    }

    /**
     * Возвращает, равен ли расход заданному
     * @param sport - упражнение с расходом для сверки
     * @return - равен ли расход заданному
     */
    fun isEqualExpense(sport: SportStopwatch): Boolean {
        // Rounds to two decimals with a fixed '.' separator, so the locale cannot change the
        // result. For example, 4.001 and 4.004 compare equal.
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        val formatter = DecimalFormat("0.00", symbols)
        val mystr = formatter.format(calorie.toDouble())
        val diary = formatter.format(sport.calorie.toDouble())
        return mystr == diary // возвращаем сравнение двух строк
    }

    /**
     * Возвращает, имеет ли данное упражнение такое же имя, как заданное
     * @param sport - упражнение для сверки
     * @return - равны ли имена упражнений
     */
    fun isEqualName(sport: Sport): Boolean {
        return name == sport.name
    }
}
