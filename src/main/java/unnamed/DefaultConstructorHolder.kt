/*
 * Empty class whose single constructor takes a nullable marker and does not keep it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultConstructorHolder(marker: DefaultConstructorMarker?)
