/*
 * Calculates daily calories with the Mifflin–St Jeor equation and sets a 20/30/50 protein, fat and
 * carbohydrate split.
 */
package com.obvolix.caloriecount.objects

class MifflinFormula : Formula() {

    init {
        type = Norm.mifflinFormula
        protein = 20.0
        fat = 30.0
        uglevod = 50.0
    }

    fun calculateCalorie(user: User): Int {
        val calorie = if (user.gender == User.female)
            // For a female with weight 60, height 165 and age 30 this is 1320.25, which becomes
            // 1386 after the 5% increase.
            10.0f * user.weight + 6.25f * user.height - 5 * user.getAge() - 161
        else
            10.0f * user.weight + 6.25f * user.height - 5 * user.getAge() + 5

        // Результат формулы увеличиваем на 5%
        return (calorie * 1.05f).toInt()
    }


}
