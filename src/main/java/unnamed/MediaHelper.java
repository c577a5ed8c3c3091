/*
 * Static wrappers around Android platform calls. They read video and audio properties from a
 * MediaFormat, returning -1 when a key is absent, and provide small factories for performance
 * points, media sessions and an inspection exception, plus helpers for windows and property
 * mappers. The calls wrapped here were added in API level 29, so callers should guard on that
 * level.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.Window;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

public abstract class MediaHelper {
    /**
     * A result of -1 means the key was absent, so callers must treat a negative value as unknown
     * rather than as a size.
     */
    public static int getWidth(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_WIDTH, -1);
    }

    public static int getHeight(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_HEIGHT, -1);
    }

    /**
     * The frame rate defaults to -1.0f, the float form of the same missing-value marker.
     */
    public static float getFrameRate(MediaFormat format) {
        return format.getFloat(MediaFormat.KEY_FRAME_RATE, -1.0f);
    }

    public static int getColorStandard(MediaFormat format) {
        // The color keys are passed as raw strings rather than MediaFormat constants, and a
        // missing key gives -1 like the other getters.
        return format.getInteger("color-standard", -1);
    }

    public static int getColorRange(MediaFormat format) {
        return format.getInteger("color-range", -1);
    }

    public static int getColorTransfer(MediaFormat format) {
        return format.getInteger("color-transfer", -1);
    }

    public static int getBitrate(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_BIT_RATE, -1);
    }

    public static int getChannelCount(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT, -1);
    }

    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static int mapIconPadding(PropertyMapper mapper, int i) {
        // Registers the iconPadding attribute and returns the id that PropertyMapper gives it;
        // later property reads use that id.
        return mapper.mapInt("iconPadding", i);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPerformancePoint() {
        // A fixed point of 1280 by 720 at 60 frames per second; createPerformancePoint builds any
        // other size and rate.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaSession createMediaSession(Context context, String str, Bundle bundle) {
        return new MediaSession(context, str, bundle);
    }

    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void noOp() {
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }
}
