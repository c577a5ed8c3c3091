/*
 * Holds two possibly null values as a Pair with value equality.
 */
package unnamed;

import com.smaato.sdk.core.util.Pair;

public final class ImmutablePair extends Pair {
   public final Object firstValue;
   public final Object secondValue;

   public ImmutablePair(Object first, Object second) {
      this.firstValue = first;
      this.secondValue = second;
   }

   @Override
   public final Object first() {
      return this.firstValue;
   }

   @Override
   public final Object second() {
      return this.secondValue;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof Pair) {
         Pair pair = (Pair)other;
         // Equality goes through first() and second(), so any Pair with equal components matches,
         // and null matches only null.
         if ((this.firstValue == null ? pair.first() == null : this.firstValue.equals(pair.first())) && (this.secondValue == null ? pair.second() == null : this.secondValue.equals(pair.second()))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      int firstHash = this.firstValue == null ? 0 : this.firstValue.hashCode();
      int secondHash = this.secondValue == null ? 0 : this.secondValue.hashCode();
      // Example: with both values null this is 1000003 times 1000003 wrapped to int, giving
      // -721379959; the second hash is XORed in last.
      return (firstHash ^ 1000003) * 1000003 ^ secondHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Pair{first=");
      builder.append(this.firstValue);
      builder.append(", second=");
      // For values a and b the text built so far is "Pair{first=a, second=", and the helper is
      // given b and the closing brace.
      return MessageBuilder.finish(builder, this.secondValue, "}");
   }
}
