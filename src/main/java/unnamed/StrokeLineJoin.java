/*
 * Wraps an int line-join style with value equality. Values 0, 1 and 2 print as Miter, Round and
 * Bevel, and any other value prints as Unknown.
 */
package unnamed;

public final class StrokeLineJoin {
   public final int value;

   @Override
   public final boolean equals(Object other) {
      if (other instanceof StrokeLineJoin) {
         int otherValue = ((StrokeLineJoin) other).value;
         if (this.value == otherValue) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // The hash uses only value, so it agrees with equals.
      return Integer.hashCode(this.value);
   }

   @Override
   public final String toString() {
      int value = this.value;
      if (value == 0) {
         return "Miter";
      }
      if (value == 1) {
         return "Round";
      }
      if (value == 2) {
         return "Bevel";
      }
      return "Unknown";
   }

   public StrokeLineJoin(int value) {
      this.value = value;
   }
}
