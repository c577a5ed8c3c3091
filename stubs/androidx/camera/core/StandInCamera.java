// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// the device camera itself. A test or a run sets the picture it sees; each picture set reaches the
// bound use cases once as a frame (and again when they are bound anew).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class StandInCamera {
    private static Picture picture;
    private static final List<UseCase> bound = new ArrayList<>();

    private StandInCamera() {
    }

    /** Sets what the camera sees (null: nothing) and shows it to the bound use cases. */
    public static void setPicture(Bitmap bitmap, int rotationDegrees) {
        List<UseCase> targets;
        Picture current;
        synchronized (StandInCamera.class) {
            // Each call hands the picture to the bound use cases once. CameraX instead streams
            // frames without stopping, so a test that needs another frame must set a picture
            // again.
            picture = bitmap == null ? null : new Picture(bitmap, rotationDegrees);
            current = picture;
            targets = new ArrayList<>(bound);
        }
        if (current != null) {
            for (UseCase useCase : targets) {
                useCase.onPicture(current);
            }
        }
    }

    public static void bind(UseCase useCase) {
        synchronized (StandInCamera.class) {
            if (!bound.contains(useCase)) {
                bound.add(useCase);
            }
        }
        deliverTo(useCase);
    }

    /** Shows the current picture to a use case, if it is bound. */
    static void deliverTo(UseCase useCase) {
        Picture current;
        synchronized (StandInCamera.class) {
            if (!bound.contains(useCase)) {
                return;
            }
            current = picture;
        }
        if (current != null) {
            useCase.onPicture(current);
        }
    }

    public static synchronized void unbind(UseCase useCase) {
        bound.remove(useCase);
    }

    public static synchronized void unbindAll() {
        bound.clear();
    }

    /** A picture the camera sees, turned into YUV_420_888 frames on demand. */
    public static final class Picture {
        final Bitmap bitmap;
        final int rotationDegrees;
        /**
         * Every frame made from one picture shares this timestamp, taken when the picture was set.
         * A real camera stamps each frame with its own capture time.
         */
        final long timestamp = System.nanoTime();

        Picture(Bitmap bitmap, int rotationDegrees) {
            this.bitmap = bitmap;
            this.rotationDegrees = rotationDegrees;
        }

        ImageProxy newFrame() {
            return new FrameProxy(this);
        }
    }

    private static final class FrameProxy implements ImageProxy {
        private final Picture picture;
        private final FrameImage image;

        FrameProxy(Picture picture) {
            this.picture = picture;
            this.image = new FrameImage(picture);
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public int getRotationDegrees() {
                    return picture.rotationDegrees;
                }

                @Override
                public long getTimestamp() {
                    return picture.timestamp;
                }
            };
        }

        @Override
        public int getWidth() {
            return picture.bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return picture.bitmap.getHeight();
        }

        @Override
        public void close() {
            image.close();
        }
    }

    /** The frame as an android.media.Image in YUV_420_888: Y from the picture's luminance, neutral chroma. */
    private static final class FrameImage extends Image {
        private final Picture picture;
        private final Plane[] planes;

        FrameImage(Picture picture) {
            this.picture = picture;
            int w = picture.bitmap.getWidth();
            int h = picture.bitmap.getHeight();
            byte[] y = new byte[w * h];
            int[] row = new int[w];
            for (int j = 0; j < h; j++) {
                picture.bitmap.getPixels(row, 0, w, 0, j, w, 1);
                for (int i = 0; i < w; i++) {
                    int c = row[i];
                    y[j * w + i] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
                }
            }
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            byte[] u = new byte[cw * ch];
            byte[] v = new byte[cw * ch];
            // The chroma is fixed at 128, so every frame is grey whatever colours the bitmap has,
            // unlike a real camera frame.
            java.util.Arrays.fill(u, (byte) 128);
            java.util.Arrays.fill(v, (byte) 128);
            planes = new Plane[] {new FramePlane(y, w), new FramePlane(u, cw), new FramePlane(v, cw)};
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return picture.bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return picture.bitmap.getHeight();
        }

        @Override
        public long getTimestamp() {
            return picture.timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes.clone();
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final byte[] data;
        private final int rowStride;

        FramePlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data).asReadOnlyBuffer();
        }
    }
}
