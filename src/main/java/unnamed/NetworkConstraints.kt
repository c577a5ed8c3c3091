package unnamed

import android.net.NetworkRequest

/** The network request a work waits for; null leaves it to the network type. */
class NetworkConstraints(val request: NetworkRequest?)
