/*
 * Pairs a step count with its calorie value on a Sport; isEmpty is true if either is zero.
 */
package com.obvolix.caloriecount.`object`

class StepSport : Sport {
    var steps = 0
    var calorie = 0f

    constructor(steps: Int, calorie: Float) : super() {
        this.steps = steps
        this.calorie = calorie
    }

    constructor() : super()

    val isEmpty: Boolean
        get() = steps == 0 || calorie == 0f
}
