/*
 * Declares a class whose one constructor takes a nullable DefaultConstructorMarker and keeps
 * nothing from it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

class ConstructorMarker2(marker: DefaultConstructorMarker?)
