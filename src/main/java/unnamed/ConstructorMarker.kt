/*
 * Class whose constructor takes an optional DefaultConstructorMarker and keeps no state.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

class ConstructorMarker(marker: DefaultConstructorMarker?)
