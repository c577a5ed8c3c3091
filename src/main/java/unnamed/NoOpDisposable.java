/*
 * Implements Disposable with a close that only calls Disposable.T.
 */
package unnamed;

import com.yandex.div.core.Disposable;

public final class NoOpDisposable implements Disposable {
   @Override
   public final void close() {
      Disposable.T();
   }
}
