package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Kind 0: asks for runtime permissions (input: the permission names as Array<String>; result: Map of name to granted).
 * Kind 1: starts an activity for its result (input: the Intent; result: the ActivityResult).
 */
@Suppress("UNCHECKED_CAST")
class ResultContract(val kind: Int) : ActivityResultContract<Any, Any>() {

    private val delegate: ActivityResultContract<Any, Any> =
        (if (kind == 0) ActivityResultContracts.RequestMultiplePermissions()
        else ActivityResultContracts.StartActivityForResult()) as ActivityResultContract<Any, Any>

    override fun createIntent(context: Context, input: Any): Intent = delegate.createIntent(context, input)

    override fun getSynchronousResult(context: Context, input: Any): SynchronousResult<Any>? =
        delegate.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any = delegate.parseResult(resultCode, intent)
}
