package app.model

/**
 * One row of the Rating table: amount = _id, label = Category, index = Rating (stars), quantity = ItemId,
 * unit = DatabaseName, note = Document, code = Owner, action = Action.
 */
class RatingItem {
    var amount = 0
    var label: String = ""
    var index = 0
    var quantity = 0
    var unit: String = ""
    var note: String = ""
    var action = 0
    var code: String = ""
}
