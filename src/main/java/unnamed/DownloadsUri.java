package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

/** The MediaStore collection of the public Downloads folder (API 29+), where backups and exports go. */
public final class DownloadsUri {
    private DownloadsUri() {
    }

    public static Uri getCollectionUri() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }
}
