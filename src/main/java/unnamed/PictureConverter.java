package unnamed;

import android.graphics.Bitmap;
import android.graphics.Picture;

/**
 * Converts a {@link Picture} to a {@link Bitmap}.
 *
 * @see Bitmap
 * @see Picture
 */
public abstract class PictureConverter {

    /**
     * Creates a {@link Bitmap} from the given {@link Picture}.
     *
     * @param picture The picture to be converted to a bitmap.
     * @return A bitmap
     */
    public static Bitmap toBitmap(
            final Picture picture
    ) {
        // Bitmap.createBitmap(Picture) needs API level 28 or later; the bitmap takes the picture's
        // width and height.
        return Bitmap.createBitmap(picture);
    }
}
