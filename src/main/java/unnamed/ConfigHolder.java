/*
 * Interface exposing the single ConfigHolderCompanion instance as its constant defaults field.
 */
package unnamed;

public interface ConfigHolder {
    ConfigHolderCompanion defaults = ConfigHolderCompanion.INSTANCE;
}
