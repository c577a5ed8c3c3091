/*
 * Holds the shared DATA key, built by Tags.withPrefix from "Data".
 */
package unnamed;

public abstract class DataKeys {
   public static final String DATA = Tags.withPrefix("Data");
}
