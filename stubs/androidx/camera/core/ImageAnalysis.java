/* Stand-in for CameraX (androidx.camera.core), which no registry serves: the analysis use case.
 * Each camera frame (the stand-in camera's image, at its own size, rotation 0) goes to the
 * analyzer on its executor as an ImageProxy; while the last one is still open, frames are
 * dropped (keep only latest). */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private final AtomicBoolean frameOpen = new AtomicBoolean();
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void onFrame(final Bitmap frame) {
        final Analyzer target = analyzer;
        if (target == null || !frameOpen.compareAndSet(false, true)) {
            return;
        }
        final long timestamp = System.nanoTime();
        final ImageInfo info = new ImageInfo() {
            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getRotationDegrees() {
                return 0;
            }
        };
        final ImageProxy image = new ImageProxy() {
            private final AtomicBoolean closed = new AtomicBoolean();

            @Override
            public void close() {
                if (closed.compareAndSet(false, true)) {
                    frameOpen.set(false);
                }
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
            public ImageInfo getImageInfo() {
                return info;
            }

            @Override
            public Bitmap toBitmap() {
                return frame.copy(Bitmap.Config.ARGB_8888, true);
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.analyze(image);
            }
        });
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /** The stand-in camera has one resolution: its image's. */
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
