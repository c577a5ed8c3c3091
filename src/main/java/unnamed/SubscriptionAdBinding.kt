package unnamed

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Views of fragment_subscription that SubscriptionAdFragment keeps; fragmentContainer is the root
 * itself.
 */
class SubscriptionAdBinding(
    val root: RelativeLayout,
    val alternativeLine: RelativeLayout,
    val empty: TextView,
    val extensions: LinearLayout,
    val fragmentContainer: RelativeLayout,
    val subscriptionExtension1: TextView,
    val subscriptionExtension2: TextView,
    val subscriptionExtension3: TextView,
    val subscriptionExtension4: TextView,
    val subscriptionExtension5: TextView,
    val subscriptionExtension6: TextView,
    val subscriptionExtension7: TextView,
    val subscriptionRules: TextView,
    val subscriptions: LinearLayout
)
