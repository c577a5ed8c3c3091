package unnamed

/** The localized labels PfcBalanceFormulaLayout shows, read once by setWords. */
class Words {
    var notific: String = ""
    var proteinHint: String = ""
    var fatHint: String = ""
    var uglevodHint: String = ""
    var gramUnit: String = ""
    var kcalUnit: String = ""
    var currentWeight: String = ""
    var targetWeight: String = ""
    var kgUnit: String = ""
}
