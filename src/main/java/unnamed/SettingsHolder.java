package unnamed;

public final class SettingsHolder {
   /**
    * Starts null, and nothing in this class assigns it.
    */
   public Settings settings;

   static {
      // Makes sure CharTable is initialised together with this class
      char[] chars = CharTable.chars;
   }
}
