/*
 * Holds one SourceB13 given at construction and adds no behavior.
 */
package unnamed;

public final class SourceWrapper13 extends SourceBase13 {
   public final SourceB13 source;

   public SourceWrapper13(SourceB13 source) {
      this.source = source;
   }
}
