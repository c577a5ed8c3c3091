/*
 * Holds a replaceable list of fitness sessions and reports whether any exist and their summed
 * distance.
 */
package app.model

class GoogleFitStore {

  val items = mutableListOf<FitnessSession>()

  fun setItems(googleFits: List<FitnessSession>) {
    items.clear()
    items.addAll(googleFits)
  }

  fun getTotalDistance(): Double {
    var distance = 0.0
    for (item in items) {
      distance += item.distance
    }
    return distance
  }

  fun hasItems(): Boolean {
    return (items.isNotEmpty())
  }
}
