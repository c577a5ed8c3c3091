/*
 * Node whose type selects its attribute keys: 0 gives apiFramework, 1 gives creativeType, and any
 * other type gives event.
 */
package unnamed;

public final class VastAttributeList extends VastNode {
   /**
    * getKeys returns these shared arrays themselves, so changing an element changes it for every
    * instance.
    */
   public static final String[] apiFrameworkKeys = {"apiFramework"};
   public static final String[] creativeTypeKeys = {"creativeType"};
   public static final String[] eventKeys = {"event"};
   public final int type;

   @Override
   public boolean isNullable() {
      boolean result = true;
      int type = this.type;
      if (type != 0) {
         if (type == 1) {
            result = true;
         } else {
            result = super.isNullable();
         }
      }

      return result;
   }

   @Override
   public final String[] getKeys() {
      String[] keys;
      switch (this.type) {
      case 0:
         keys = apiFrameworkKeys;
         break;
      case 1:
         keys = creativeTypeKeys;
         break;
      default:
         keys = eventKeys;
      }

      return keys;
   }

   public VastAttributeList(int type) {
      super(0);
      this.type = type;
   }
}
