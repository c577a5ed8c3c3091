package app.model

/** A product row of the user's tables (Product, CloudProduct, FavoriteProduct ...): the same class as FoodItem. */
typealias Product = FoodItem
