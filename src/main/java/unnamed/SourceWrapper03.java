/*
 * Holds one DelegateB given at construction and adds no behavior.
 */
package unnamed;

public final class SourceWrapper03 extends ArrayElement {
   public final DelegateB delegate;

   public SourceWrapper03(DelegateB delegate) {
      this.delegate = delegate;
   }
}
