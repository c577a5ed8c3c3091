package unnamed

/** Implemented by FoodSearchActivity so that its ProductListFragments take it as their SearchHost. */
interface ProductListHost : SearchHost
