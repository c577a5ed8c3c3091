/*
 * Lazily builds a log message for one lifecycle step of a CachedAd, with the wording picked by the
 * mode given at construction.
 */
package unnamed;

public final class AdLogMessageSupplier implements MessageSupplier {
    public final CachedAd ad;
    public final int mode;

    public AdLogMessageSupplier(CachedAd ad, int n) {
        mode = n;
        this.ad = ad;
    }

    @Override
    public final Object supply() {
        switch (mode) {
            case 0:
                // Only mode 0 formats the whole ad through its string form; the other modes print
                // just its id.
                return String.format("removeFromCaches (%s)", ad);
            case 1:
                return "onAdShown (" + ad.id + ")";
            case 2:
                return "onExpired (" + ad.id + ")";
            case 3:
                return "destroy (" + ad.id + ")";
            case 4:
                return "load (" + ad.id + ")";
            // Any mode outside 0 to 4 yields the onAdLoaded message.
            default:
                return "onAdLoaded (" + ad.id + ")";
        }
    }
}
