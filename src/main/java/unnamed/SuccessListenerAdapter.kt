package unnamed

import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to a handler; kind only tags which call site made it. */
class SuccessListenerAdapter(val handler: Function1<Any?, Unit>, val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        handler(result)
    }
}
