package unnamed

/**
 * Orders products by their database name (kind 17), so ProductIdentifiersResolveWorker finds the
 * products of one database next to each other. The sort is stable: within a database the load
 * order stays.
 */
class ProductComparator(val kind: Int) : Comparator<Product> {
    override fun compare(a: Product, b: Product): Int = a.database.compareTo(b.database)
}
