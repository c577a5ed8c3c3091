/*
 * Lets a disposable child job be cancelled with a cause and report its parent Job.
 */
package unnamed;

import kotlinx.coroutines.Job;

public interface ChildJob extends Disposable {
    boolean childCancelled(Throwable cause);

    Job getParent();
}
