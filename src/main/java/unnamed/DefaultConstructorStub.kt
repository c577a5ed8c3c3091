package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Empty holder created through a constructor marker.
 */
class DefaultConstructorStub(marker: DefaultConstructorMarker?)
