/*
 * Failure callback for HMF tasks that ignores every exception it receives.
 */
package unnamed;

import com.huawei.hmf.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {

    public final void onFailure(Exception exc) {
    }
}
