/*
 * Builds a display name for a media Format from localized string resources. getTrackName sorts the
 * format into video, audio or other, then joins the non-empty pieces with a resource-formatted
 * separator. Video uses role flags, resolution and bitrate; audio uses language or label, channels
 * and bitrate; other tracks use language or label alone. If every piece is empty, it falls back to
 * a string built from the language code, or to string D.
 */
package trackformat;

import android.content.res.Resources;
import android.text.TextUtils;

import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.ui.R;

import java.util.Locale;

import media.MimeTypeHelper;
import util.Checks;
import util.PlatformUtil;

public class DefaultTrackNameProvider implements TrackNameProvider {

    private final Resources resources;

    public DefaultTrackNameProvider(Resources resources) {
        this.resources = Checks.checkNotNull(resources);
    }

    @Override
    public String getTrackName(Format format) {
        int trackType = getTrackType(format);
        String label;
        if (trackType == 2) { // video
            label =
                    joinNonEmpty(
                            getRoleFlagsLabel(format),
                            getResolutionLabel(format),
                            getBitrateLabel(format));
        } else if (trackType == 1) { // audio
            label = joinNonEmpty(buildLabel(format), getChannelDescription(format), getBitrateLabel(format));
        } else {
            label = buildLabel(format);
        }
        // All pieces were empty. A null or blank language gives string D; otherwise string E is
        // formatted with the raw language code.
        if (label.length() == 0) {
            String language = format.language;
            label =
                    language == null || language.trim().isEmpty() ?
                            resources.getString(R.string.D) : resources.getString(R.string.E, language);
        }
        return label;
    }


    private String getChannelDescription(Format format) {
        int channelCount = format.channelCount;
        if (channelCount == -1 || channelCount < 1) {
            return "";
        }
        // Counts map to strings: 1 to q, 2 to z, 6 or 7 to B, 8 to C. Any other positive count,
        // such as 3 or 9, gives A.
        switch (channelCount) {
            case 1:
                return resources.getString(R.string.q);
            case 2:
                return resources.getString(R.string.z);
            case 6:
            case 7:
                return resources.getString(R.string.B);
            case 8:
                return resources.getString(R.string.C);
            default:
                return resources.getString(R.string.A);
        }
    }

    private String getBitrateLabel(Format format) {
        int bitrate = format.j;
        // The value is divided by 1,000,000 before formatting with string p, so 2500000 gives 2.5.
        // A value of -1 gives an empty piece.
        return bitrate == -1 ? "" : resources.getString(R.string.p, bitrate / 1000000f);
    }

    private String getRawLabel(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }

    private String buildLabel(Format format) {
        String label = joinNonEmpty(getLanguageName(format), getRoleFlagsLabel(format));
        // The language name and role flags are preferred; the Format's own label is used only when
        // both are empty.
        return TextUtils.isEmpty(label) ? getRawLabel(format) : label;
    }

    private String getLanguageName(Format format) {
        String language = format.language;
        // The tag und and an empty tag give no language name.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            return "";
        }
        Locale languageLocale = Locale.forLanguageTag(language);
        Locale displayLocale = PlatformUtil.getDisplayLocale();
        String languageName = languageLocale.getDisplayName(displayLocale);
        if (TextUtils.isEmpty(languageName)) {
            return "";
        }
        try {
            // Upper-cases the first code point in the display locale, so a surrogate pair stays
            // whole; français becomes Français.
            int cutPointPlus1 = languageName.offsetByCodePoints(0, 1);
            return languageName.substring(0, cutPointPlus1).toUpperCase(displayLocale)
                    + languageName.substring(cutPointPlus1);
        } catch (IndexOutOfBoundsException e) {
            return languageName;
        }
    }

    private String getResolutionLabel(Format format) {
        int width = format.width;
        int height = format.height;
        // Both width and height must be set; 1920 and 1080 are passed together to string r.
        return width == -1 || height == -1 ? "" : resources.getString(R.string.r, width, height);
    }

    private String getRoleFlagsLabel(Format format) {
        String trackNameString = "";
        // Flag bits are checked in order: 2 gives s, 4 gives v, 8 gives u, and either bit of 0x440
        // gives t. Matches are joined in that order.
        if ((format.roleFlags & 2) != 0) {
            trackNameString = resources.getString(R.string.s);
        }
        if ((format.roleFlags & 4) != 0) {
            trackNameString =
                    joinNonEmpty(trackNameString, resources.getString(R.string.v));
        }
        if ((format.roleFlags & 8) != 0) {
            trackNameString =
                    joinNonEmpty(trackNameString, resources.getString(R.string.u));
        }
        if ((format.roleFlags & 0x440) != 0) {
            trackNameString =
                    joinNonEmpty(trackNameString, resources.getString(R.string.t));
        }
        return trackNameString;
    }

    // 2 = video, 1 = audio, -1 = unknown
    private static int getTrackType(Format format) {
        // Checks fall through in order: the track type of field o, then codecs that map to a video
        // type, then to an audio type, then any set width or height, then channelCount or F set.
        int trackType = MimeTypeHelper.getTrackType(format.o);
        if (trackType != -1) {
            return trackType;
        }
        if (MimeTypeHelper.getVideoMimeType(format.codecs) != null) {
            return 2;
        }
        if (MimeTypeHelper.getAudioMimeType(format.codecs) != null) {
            return 1;
        }
        if (format.width != -1 || format.height != -1) {
            return 2;
        }
        if (format.channelCount != -1 || format.F != -1) {
            return 1;
        }
        return -1;
    }

    /**
     * The first non-empty part is taken as is, and each later one is combined through string o, so
     * A, empty and B give o(A, B). No parts give an empty string, and every part must be non-null.
     */
    private String joinNonEmpty(String... parts) {
        String joined = "";
        for (String part : parts) {
            if (part.length() > 0) {
                if (TextUtils.isEmpty(joined)) {
                    joined = part;
                } else {
                    joined = resources.getString(R.string.o, joined, part);
                }
            }
        }
        return joined;
    }
}
