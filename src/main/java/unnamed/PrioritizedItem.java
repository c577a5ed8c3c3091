/*
 * Orders wrapped items by ascending priority and ignores the item itself.
 */
package unnamed;

/**
 * A wrapper for items with priority.
 */


public final class PrioritizedItem implements Comparable {

  public final int priority;

  public final Item item;

  public PrioritizedItem(int priority, Item item) {

    this.priority = priority;
    this.item = item;

  }

  @Override
  public int compareTo(Object other) {

    // An argument that is not a PrioritizedItem throws ClassCastException, and equal priorities
    // compare as 0.
    PrioritizedItem that = (PrioritizedItem) other;
    return Integer.compare(this.priority, that.priority);

  }

}
