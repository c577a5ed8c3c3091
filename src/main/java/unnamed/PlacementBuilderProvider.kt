/*
 * Each call returns a new asset-format builder preset with id 101 and req set to false.
 */
package unnamed

import com.explorestack.protobuf.adcom.Placement

val PlacementBuilderProvider = {
    Placement.DisplayPlacement.NativeFormat.AssetFormat.newBuilder()
        .setId(101)
        .setReq(false)
}
