package unnamed

/** The localized labels MifflinFormulaLayout shows, read once by setWords. */
class WordSet {
    var normNotification: String = ""
    var gender: String = ""
    var birthday: String = ""
    var height: String = ""
    var weight: String = ""
    var normTitle: String = ""
    var protein: String = ""
    var fat: String = ""
    var carbs: String = ""
    var macroNotification: String = ""
    var grams: String = ""
    var kcal: String = ""
}
