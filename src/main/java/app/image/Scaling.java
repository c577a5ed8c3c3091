package app.image;

import size.Scale;

import errors.UnmatchedBranchException;

/**
 * Scaling calculations for image decoding.
 * 
 */
public final class Scaling {
    public static final Scaling INSTANCE = new Scaling();

    private Scaling() {}

    /**
     * Calculate the sample size for decoding.
     * 
     * - FILL: the smaller of the two ratios, so the decoded image still covers the requested size
     * - FIT: the larger of the two ratios
     * The result is never below 1.
     */
    public static final int calculateInSampleSize(
        int width,
        int height,
        int reqWidth,
        int reqHeight,
        Scale scale
    ) {
        // Each ratio is rounded down to a power of two, so 1000 / 300 = 3 becomes 2. A source
        // smaller than the request gives 0. reqWidth and reqHeight must be nonzero, or the integer
        // division throws.
        final int widthRatio = Integer.highestOneBit(width / reqWidth);
        final int heightRatio = Integer.highestOneBit(height / reqHeight);

        final int sampleSize;
        switch (scale) {
            case FILL:
                sampleSize = Math.min(widthRatio, heightRatio);
                break;
            case FIT:
                sampleSize = Math.max(widthRatio, heightRatio);
                break;
            default:
                throw new UnmatchedBranchException();
        }

        return kotlin.ranges.g.e(sampleSize, 1);
    }
    /** Overload accepting doubles for dimensions. */
    public static final double computeScaleDoubles(
        double srcWidth,
        double srcHeight,
        double reqWidth,
        double reqHeight,
        Scale scale
    ) {
        // Floating division: a zero source side yields Infinity or NaN instead of throwing.
        final double widthScale = reqWidth / srcWidth;
        final double heightScale = reqHeight / srcHeight;

        switch (scale) {
            case FILL:
                return Math.max(widthScale, heightScale);
            case FIT:
                return Math.min(widthScale, heightScale);
            default:
                throw new UnmatchedBranchException();
        }
    }

    /**
     * Compute scale factor for resizing.
     */
    public static final double computeScale(
        int srcWidth,
        int srcHeight,
        int reqWidth,
        int reqHeight,
        Scale scale
    ) {
        // The cast keeps the fraction; without it 100 / 400 would be 0.
        double widthScale = (double) reqWidth / srcWidth;
        double heightScale = (double) reqHeight / srcHeight;

        // Example: a 400x200 source and a 100x100 request give 0.25 and 0.5. FILL returns 0.5 so
        // both sides cover the request; FIT returns 0.25 so both fit inside.
        switch (scale) {
            case FILL:
                return Math.max(widthScale, heightScale);
            case FIT:
                return Math.min(widthScale, heightScale);
            default:
                throw new UnmatchedBranchException();
        }
    }

}
