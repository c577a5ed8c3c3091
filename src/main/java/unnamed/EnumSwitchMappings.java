/*
 * Builds, once at class load, an int table sized to the FeatureType constant count, which a switch
 * over FeatureType reads; slots 0 to 3 get case numbers 1 to 4.
 */
package unnamed;

public abstract class EnumSwitchMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[FeatureType.values().length];
      // Each slot is filled in its own try, so a NoSuchFieldError leaves only that slot at zero.
      try {
         FeatureType type = FeatureType.DYNAMIC_RANGE;
         mapping[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         FeatureType type = FeatureType.DYNAMIC_RANGE;
         mapping[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         FeatureType type = FeatureType.DYNAMIC_RANGE;
         mapping[2] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         FeatureType type = FeatureType.DYNAMIC_RANGE;
         mapping[3] = 4;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}
