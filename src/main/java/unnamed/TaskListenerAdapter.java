package unnamed;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;

/**
 * Kind 18: a task's result handed to target (a function). Kind 19: the task is over, the frame (target, an
 * ImageProxy) it analysed is closed so the camera sends the next one.
 */
public final class TaskListenerAdapter implements OnSuccessListener<Object>, OnCompleteListener<Object> {
    public final Object target;
    public final int kind;

    public TaskListenerAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        ((Function1<Object, Object>) target).invoke(result);
    }

    @Override
    public void onComplete(@NonNull Task<Object> task) {
        ((ImageProxy) target).close();
    }
}
