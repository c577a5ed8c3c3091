package unnamed

/** Partner.db's Portions table: the servings kept for a partner's (trainer's or client's) products. */
object ServingRepository {
    @JvmStatic
    val dao: PortionTable
        get() = NutritionRepository.portionTable
}
