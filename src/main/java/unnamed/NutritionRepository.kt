package unnamed

/**
 * The open User.db's stores as the meal dialogs reach them without a context: the Preferences rows
 * (nutritionDao), the Meals rows (eatingLookup, whose getAllItems reads Meals; mealRepository adds
 * the meals a day's diary names that are missing), the diary (nutritionDatabase) and the portions
 * stored for products (dao), and Partner.db's portions (portionTable). They are taken, when first
 * used, from the User.db the app has open: every dialog opens it on attach (UserDatabase.getInstance).
 */
object NutritionRepository {
    private val userDatabase: UserDatabase = checkNotNull(UserDatabase.instance) { "User.db is not open" }

    @JvmField
    val nutritionDao: NutritionDao = userDatabase.settingsRepo

    /** Variant 6: getAllItems reads the Meals table. */
    @JvmField
    val eatingLookup: NutritionDao = userDatabase.formulaRepo

    @JvmField
    val mealRepository: NutritionDao = userDatabase.ratingRepo

    @JvmField
    val nutritionDatabase: NutritionDatabase = userDatabase.diaryDao

    /** Variant 10: the Portion table. */
    @JvmField
    val dao: NutritionDao = userDatabase.editedRepo

    @JvmField
    val portionTable: PortionTable =
        PartnerDatabaseHelper.converter.getPartnerDatabase(userDatabase.context).sportDao
}
