package unnamed

/** A recipe's details: its name and its video (instructions) link. */
class RecipeDetails {
    var name = ""
    var video = ""

    val link: String
        get() = video
}
