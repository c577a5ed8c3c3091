package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Coroutine starts and weight saves. */
object ViewFinder {

    /**
     * Starts block in scope. Bit 1 of mask takes the default context (none added) instead of
     * context, bit 2 the default start instead of start.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Any?,
        mask: Int
    ): Job {
        val launchContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val launchStart = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.launch(launchContext, launchStart) { block() }
    }

    /** Runs block on context and returns its result. */
    @JvmStatic
    suspend fun withContext(block: suspend CoroutineScope.() -> Any?, context: CoroutineContext): Any? =
        kotlinx.coroutines.withContext(context, block)
    /**
     * Stores a weight point: the "Вес" diary row of the day of date (the value as text with a "."
     * in the meal-time column, as the points screen reads it) and, for today, the profile weight.
     */
    @JvmStatic
    fun saveWeight(date: Long, value: Float, userDb: UserDatabase) {
        val day = java.sql.Date(date).toString()
        val entry = FoodItem()
        entry.date = day
        entry.category = "Вес"
        entry.mealTime = java.text.DecimalFormat("0.0", FormatUtils.decimalSymbols('.')).format(value.toDouble())
        userDb.mealsDao.updateDiaryEntry(entry)
        if (day == java.sql.Date(System.currentTimeMillis()).toString()) {
            userDb.settingsRepo.saveWeight(value.toDouble())
        }
    }

    /** The weight graph's point (graph id 0): see saveWeight. */
    @JvmStatic
    fun saveMeasurement(date: Long, value: Float, userDb: UserDatabase) = saveWeight(date, value, userDb)
}
