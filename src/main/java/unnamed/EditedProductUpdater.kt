package unnamed

/**
 * Carries an edited product into the User.db rows that were made from it (matched by the old
 * product's SourceId and SourceDatabase): diary entries, lines of other recipes and the last and
 * favourite product lists.
 */
object EditedProductUpdater {

    /** Diary rows keep values per 100 g beside their Weight. */
    fun updateDiaryEntries(old: FoodEntry, product: FoodEntry, db: UserDatabase) {
        db.writableDatabase.execSQL(
            "UPDATE Diary SET Food_name = ?, Protein = ?, Fat = ?, Uglevod = ?, Calorie = ?, Fiber = ?, Salt = ?" +
                " WHERE SourceId = ? AND SourceDatabase = ?",
            arrayOf<Any>(product.name, product.protein, product.fat, product.carbs, product.calorie,
                product.fiber, product.salt, old.id, old.databaseName)
        )
    }

    /** Recipe lines keep values for their own Weight, so the per-100 g values are scaled. */
    fun updateRecipeLines(old: FoodEntry, product: FoodEntry, db: UserDatabase) {
        db.writableDatabase.execSQL(
            "UPDATE Recipe SET ProductName = ?, Protein = ? * Weight / 100.0, Fat = ? * Weight / 100.0," +
                " Uglevod = ? * Weight / 100.0, Calorie = ? * Weight / 100.0, Fiber = ? * Weight / 100.0," +
                " Salt = ? * Weight / 100.0 WHERE SourceId = ? AND SourceDatabase = ?",
            arrayOf<Any>(product.name, product.protein, product.fat, product.carbs, product.calorie,
                product.fiber, product.salt, old.id, old.databaseName)
        )
    }

    fun updateMenuEntries(old: FoodEntry, product: FoodEntry, db: UserDatabase) =
        updateProductList("LastProduct", old, product, db)

    fun updateFavoriteEntries(old: FoodEntry, product: FoodEntry, db: UserDatabase) =
        updateProductList("FavoriteProduct", old, product, db)

    private fun updateProductList(table: String, old: FoodEntry, product: FoodEntry, db: UserDatabase) {
        db.writableDatabase.execSQL(
            "UPDATE $table SET Name = ?, Protein = ?, Fat = ?, Uglevod = ?, Calorie = ?, Fiber = ?, Salt = ?" +
                " WHERE SourceId = ? AND SourceDatabase = ?",
            arrayOf<Any>(product.name, product.protein, product.fat, product.carbs, product.calorie,
                product.fiber, product.salt, old.id, old.databaseName)
        )
    }
}
