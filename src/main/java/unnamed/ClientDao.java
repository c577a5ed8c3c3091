package unnamed;

/**
 * The partner database's client rows, as PartnerDatabaseHelper builds it: bound to that helper.
 */
public final class ClientDao {
    public final PartnerDatabaseHelper database;

    public ClientDao(PartnerDatabaseHelper database) {
        this.database = database;
    }

    /** Removes the partner's Ratings rows. */
    public void deleteByOwner(PartnerInfo partnerInfo) {
        this.database.getWritableDatabase().delete("Ratings", "Owner = ?", new String[]{partnerInfo.uniqueId});
    }

    /** The partner's rating of a product (its Ratings row; rating 0 when there is none). */
    public RatingEntry lookup(FoodEntry product) {
        RatingEntry rating = new RatingEntry();
        android.database.Cursor cursor = this.database.getReadableDatabase().query("Ratings", new String[]{"Rating"},
                "Category = ? AND ItemId = ? AND DatabaseName = ?",
                new String[]{"Продукт", Integer.toString(product.getId()), product.getDatabaseName()}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            rating.setRating(cursor.getInt(0));
        }
        cursor.close();
        return rating;
    }
}
