package unnamed

/**
 * The open User.db's stores as the meal dialogs reach them without a context: the Preferences rows
 * (nutritionDao), the Meals rows (eatingLookup, whose getAllItems reads Meals; mealRepository adds
 * the meals a day's diary names that are missing), the diary (nutritionDatabase) and the portions
 * stored for products (dao), and Partner.db's portions (portionTable). They are taken, when first
 * used, from the User.db the app has open: every dialog opens it on attach (UserDatabase.getInstance),
 * and again by reopen whenever the app opens User.db or Partner.db anew (CalorieCount.reopenUserDatabase
 * and releaseDatabase, on sign-in and its failure), so they serve the databases now open.
 */
object NutritionRepository {
    lateinit var nutritionDao: NutritionDao

    /** Variant 6: getAllItems reads the Meals table. */
    lateinit var eatingLookup: NutritionDao

    lateinit var mealRepository: NutritionDao

    lateinit var nutritionDatabase: NutritionDatabase

    /** Variant 10: the Portion table. */
    lateinit var dao: NutritionDao

    lateinit var portionTable: PortionTable

    init {
        reopen()
    }

    @JvmStatic
    fun reopen() {
        val userDatabase = checkNotNull(UserDatabase.instance) { "User.db is not open" }
        nutritionDao = userDatabase.settingsRepo
        eatingLookup = userDatabase.formulaRepo
        mealRepository = userDatabase.ratingRepo
        nutritionDatabase = userDatabase.diaryDao
        dao = userDatabase.editedRepo
        portionTable = PartnerDatabaseHelper.converter.getPartnerDatabase(userDatabase.context).sportDao
    }
}
