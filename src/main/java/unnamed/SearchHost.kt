package unnamed

/** The screen a ProductListFragment lives in (FoodSearchActivity and its subclasses). */
interface SearchHost
