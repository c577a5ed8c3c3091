/*
 * Gives access to the device's media codec list: a count, lookup by index, and feature queries
 * against a codec's capabilities.
 */
package unnamed;

import android.media.MediaCodecInfo;

public interface CodecListProvider {
    int getCodecCount();

    MediaCodecInfo getCodecInfoAt(int index);

    boolean hasFeature(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities);

    boolean isFeatureSupported(String feature, String type, MediaCodecInfo.CodecCapabilities codecCapabilities);

    boolean secureDecodersExplicit();
}
