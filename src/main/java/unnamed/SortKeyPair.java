/*
 * Orders pairs by primaryKey and then secondaryKey, using the sign of their difference; the two
 * strings play no part in the order.
 */
package unnamed;

public final class SortKeyPair implements Comparable {
   public final int primaryKey;
   public final int secondaryKey;
   public final String first;
   public final String second;

   public SortKeyPair(int primaryKey, int secondaryKey, String first, String second) {
      this.primaryKey = primaryKey;
      this.secondaryKey = secondaryKey;
      this.first = first;
      this.second = second;
   }

   @Override
   public final int compareTo(Object o) {
      SortKeyPair other = (SortKeyPair)o;
      int difference = this.primaryKey - other.primaryKey;
      if (difference == 0) {
         // A tie on primaryKey falls through to secondaryKey: (3, 1) against (3, 5) gives 0 and
         // then 1 - 5 = -4, so the first pair sorts earlier.
         difference = this.secondaryKey - other.secondaryKey;
      }

      return difference;
   }
}
