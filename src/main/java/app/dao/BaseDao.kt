package app.dao

/**
 * Base class for the data access objects.
 */
abstract class BaseDao {
    /**
     * An empty companion lets extension members be declared on BaseDao.Companion.
     */
    companion object
}
