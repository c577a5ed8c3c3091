package app.dao

/**
 * Table names of User.db used by the DAOs.
 */
object TableNames {
    const val PRODUCT = "Product"
}
