/*
 * Wraps a Firebase component factory so that each create call runs inside a named trace.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.tracing.FirebaseTrace;

/** Factory wrapper to trace components. */

public final class TracedComponentFactory implements ComponentFactory {
  public final String traceName;
  public final Component<?> component;

  public TracedComponentFactory(String traceName, Component<?> component) {
    this.component = component;
    this.traceName = traceName;
  }

  @Override
  public Object create(ComponentContainer container) {
    try {
      // The push happens inside the try and the pop is in finally, so the trace is popped even
      // when the wrapped factory throws.
      FirebaseTrace.pushTrace(traceName);
      return component.getFactory().create(container);
    } finally {
      FirebaseTrace.popTrace();
    }
  }
}
