/*
 * Exposes the default SerializationModule from SerializationModuleFactory through a static getter.
 */
package app.serialization;

public abstract class SerializationModules {
  public static final SerializationModule getModule() {
    return SerializationModuleFactory.getDefaultModule();
  }
}
