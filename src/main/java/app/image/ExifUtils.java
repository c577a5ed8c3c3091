package app.image;

import java.util.Set;

import kotlin.collections.SetsKt;

import errors.UnmatchedBranchException;

/**
 * EXIF orientation helpers.
 */
public abstract class ExifUtils {

    /**
     * Matches are exact and case-sensitive, so a value with parameters or in upper case is not
     * rotatable.
     */
    private static final Set<String> ROTATABLE_MIME_TYPES = SetsKt.setOf(
        "image/jpeg",
        "image/webp",
        "image/heic",
        "image/heif"
    );

    /**
     * Check if a rotation is needed.
     */
    public static final boolean hasRotation(ExifData data) {
        // Zero or a negative rotation means none.
        return data.getRotation() > 0;
    }

    /**
     * Check if a quarter turn rotation is needed (90° or 270°).
     */
    public static final boolean isQuarterTurn(ExifData data) {
        // Only these exact values count; 180 still needs rotation but keeps width and height.
        return data.getRotation() == 90 || data.getRotation() == 270;
    }

    /**
     * Determine if EXIF orientation should be applied based on policy and MIME type.
     */
    public static final boolean shouldApplyExif(ExifOrientationPolicy policy, String mimeType) {
        switch (policy) {
            case IGNORE:
                return false;

            case RESPECT_ALL:
                return true;

            case RESPECT_PERFORMANCE:
                // A null MIME type never gets rotation under this policy.
                return mimeType != null && ROTATABLE_MIME_TYPES.contains(mimeType);

            default:
                throw new UnmatchedBranchException();
        }
    }

}
