/*
 * Copies the outcome of one task into a TaskCompletionSource, so the source's task ends with the
 * same result or exception. The bridge can be attached as a success listener, a failure listener
 * or a continuation. The success-listener path expects the result to be a Map.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class TaskResultBridge implements Continuation, OnSuccessListener, OnFailureListener {
    public final TaskCompletionSource taskSource;

    public TaskResultBridge(TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public void onSuccess(Object result) {
        taskSource.setResult((Map)result);
    }

    @Override
    public Object then(Task task) {
        if (task.isSuccessful()) {
            taskSource.setResult(task.getResult());
        }
        else {
            taskSource.setException(task.getException());
        }
        return null;
    }
}
