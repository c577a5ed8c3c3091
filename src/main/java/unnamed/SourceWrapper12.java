/*
 * Holds one SourceA12 given at construction and adds no behavior.
 */
package unnamed;

public final class SourceWrapper12 extends SourceBase12 {
   public final SourceA12 source;

   public SourceWrapper12(SourceA12 source) {
      this.source = source;
   }
}
