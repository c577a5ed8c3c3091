/*
 * Entity that only keeps a reference to its parent ActionTemplate.
 */
package unnamed;

public final class ScopedActionTemplate extends BaseEntity {
   public final ActionTemplate parent;

   public ScopedActionTemplate(ActionTemplate parent) {
      super();
      this.parent = parent;
   }
}
