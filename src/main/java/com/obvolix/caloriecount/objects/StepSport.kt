package com.obvolix.caloriecount.objects

class StepSport : Sport {
    var steps = 0
    var calorie = 0f

    /**
     * Конструктор с нуля.
     */
    constructor()

    /**
     * Конструктор с заданными шагами и калориями.
     * @param steps - шаги
     * @param calorie - калории, соответствующие шагам
     */
    constructor(steps: Int, calorie: Float) {
        this.steps = steps
        this.calorie = calorie
    }

    /**
     * Возвращает, пуста ли запись шагов.
     * @return - нет ли шагов или калорий
     */
    val isEmpty: Boolean
        get() = steps == 0 || calorie == 0f
}
