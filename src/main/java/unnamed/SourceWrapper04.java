/*
 * ValueSource that holds one LocationQueryArgs given at construction.
 */
package unnamed;

public final class SourceWrapper04 implements ValueSource {
   public final LocationQueryArgs source;

   public SourceWrapper04(LocationQueryArgs source) {
      this.source = source;
   }
}
