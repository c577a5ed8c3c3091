// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// hands the camera's frames to the analyzer on its executor, one at a time: a frame that
// arrives while the analyzer still holds the last one (not closed yet) is dropped.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private boolean busy;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
        StandInCamera.deliverTo(this);
    }

    public synchronized void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    @Override
    void onPicture(StandInCamera.Picture picture) {
        Executor e;
        Analyzer a;
        synchronized (this) {
            if (analyzer == null || busy) {
                return;
            }
            busy = true;
            e = executor;
            a = analyzer;
        }
        ImageProxy frame = picture.newFrame();
        ImageProxy tracked = new ImageProxy() {
            @Override
            public android.media.Image getImage() {
                return frame.getImage();
            }

            @Override
            public ImageInfo getImageInfo() {
                return frame.getImageInfo();
            }

            @Override
            public int getWidth() {
                return frame.getWidth();
            }

            @Override
            public int getHeight() {
                return frame.getHeight();
            }

            @Override
            public void close() {
                frame.close();
                synchronized (ImageAnalysis.this) {
                    busy = false;
                }
            }
        };
        e.execute(() -> a.analyze(tracked));
    }

    public static final class Builder {
        /** Both strategies behave alike here: a frame is dropped while the last one is still open. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
