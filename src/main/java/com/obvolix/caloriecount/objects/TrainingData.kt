package com.obvolix.caloriecount.objects

class TrainingData {
    var exercises: List<Diary> = ArrayList()
    var calorie = 0.0

    /**
     * Возвращает, есть ли упражнения.
     * @return - есть ли упражнения
     */
    fun isHaveExercises(): Boolean {
        return exercises.isNotEmpty()
    }

    /**
     * Собирает данные на основе списка с данными
     * @param diaries - список с данными
     */
    fun analyze(diaries: List<Diary>) {
        resetTotals()
        // The cast requires exercises to be a mutable list. resetTotals clears only calorie, so
        // exercises already in the list stay and are summed again.
        for (diary in diaries) if (diary.isExercise()) (exercises as MutableCollection<Diary>).add(diary)
        calculateTotals()
    }

    private fun calculateTotals() {
        // Adds to calorie, so resetTotals must run first.
        for (exercise in exercises) calorie += exercise.calorie
    }

    private fun resetTotals() {
        calorie = 0.0
    }

}
