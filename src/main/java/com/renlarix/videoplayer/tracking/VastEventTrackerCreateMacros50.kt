/*
 * Builds a tracking macro value by converting the supported VAST versions in VideoPlayerSettings
 * with enumCollectionToString.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.enumCollectionToString

internal object VastEventTrackerCreateMacros50 : (VastError?) -> String {

    /**
     * The error argument is unused, so the output depends only on the settings.
     */
    override fun invoke(errorReceived: VastError?): String {
        return VideoPlayerSettings.getSupportedVastVersions().enumCollectionToString()
    }
}
