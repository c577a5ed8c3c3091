/*
 * Holds one DelegateA given at construction and adds no behavior.
 */
package unnamed;

public final class SourceWrapper02 extends ActionMenuItems {
   public final DelegateA delegate;

   public SourceWrapper02(DelegateA delegate) {
      this.delegate = delegate;
   }
}
