package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Kind 10: the client's diary returns RESULT_OK with an empty Intent; the community screen takes nothing from it. */
class ClientDiaryResultCallback(val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
    }
}
