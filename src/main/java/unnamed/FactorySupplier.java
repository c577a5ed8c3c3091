/*
 * Returns whatever ComponentFactory.create gives for the stored type and registry on every get
 * call; all three switch branches make the same call, so kind does not change the result.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class FactorySupplier implements Supplier {
  public final int kind;
  public final Class type;
  public final ServiceRegistry registry;

  public FactorySupplier(Class type, ServiceRegistry registry, int i) {
    this.kind = i;
    this.type = type;
    this.registry = registry;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
        return ComponentFactory.create(type, registry);
      case 1:
        return ComponentFactory.create(type, registry);
      default:
        return ComponentFactory.create(type, registry);
    }
  }
}
