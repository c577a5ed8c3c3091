package unnamed

import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to [action]; [kind] names the caller (24: the diary's Fit read). */
class ActivityCallbacksSuccess(val action: (Any?) -> Any?, val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        action(result)
    }
}
