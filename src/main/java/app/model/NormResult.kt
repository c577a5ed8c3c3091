package app.model

/** The daily norm the DAOs read and write: the same class as NutritionNorm. */
typealias NormResult = NutritionNorm
