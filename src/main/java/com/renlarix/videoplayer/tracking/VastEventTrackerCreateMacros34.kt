/*
 * Builds a tracking macro value from the supported video containers in VideoPlayerSettings,
 * encoded as a URI component.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

internal object VastEventTrackerCreateMacros34 : (VastError?) -> String {

    /**
     * The error argument is ignored, so every call reflects only the current settings.
     */
    override fun invoke(errorReceived: VastError?): String {
        // "-1" stands in when the encoded container list is empty
        return encodeUriComponent(VideoPlayerSettings.getSupportedVideoContainers())
            .ifEmpty { "-1" }
    }
}
