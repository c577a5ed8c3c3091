/*
 * Runnable with two unrelated jobs; the constructor picks the job and stores different objects in
 * the same untyped fields. Mode 0 decodes a downscaled image from a content URI on the calling
 * thread, keeps it in drawable and posts a DispatchRunnable to the main thread; failures go to
 * PreparationErrors. Mode 1 settles a batch: it completes every other lease as superseded, cancels
 * two futures and removes its task from the owner's pending set. Once that set is empty, it
 * delivers the pending result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.Future;

public final class ThumbnailLoader implements Runnable {
    public final int mode;
    public final Object context;
    public final Object uri;
    public final Object imageViewRef;
    public final Object callback;
    public Object drawable;

    public ThumbnailLoader(Context context, Uri uri, ImageView imageView, ImagePreparationListener preparationListener) {
        mode = 0;
        this.context = context;
        this.uri = uri;
        // Held through a WeakReference, so a queued task does not keep the view reachable.
        imageViewRef = new WeakReference<>(imageView);
        this.callback = preparationListener;
    }

    /**
     * The fields are reused here: drawable holds the task, uri the leases, context the kept lease,
     * and imageViewRef and callback the two futures.
     */
    public ThumbnailLoader(BatchTask task, Collection<Lease> leases, Lease keptLease, Future<?> future, Future<?> future2) {
        mode = 1;
        this.drawable = task;
        this.uri = leases;
        this.context = keptLease;
        this.imageViewRef = future;
        this.callback = future2;
    }

    public final void run() {
        int mode = this.mode;
        Result result = null;
        switch (mode) {
            case 0: {
                ImagePreparationListener listener = (ImagePreparationListener) this.callback;
                Uri uri = (Uri) this.uri;
                Context context = (Context) this.context;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int sampleSize = 1;
                    // The first pass reads only the dimensions. The stream is then reopened for
                    // the real decode, because this pass consumed it.
                    options.inJustDecodeBounds = true;
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    try {
                        BitmapFactory.decodeStream(inputStream, null, options);
                    } finally {
                        ThreadRunner.closeQuietly(inputStream);
                    }
                    if (options.outWidth != 0 && options.outHeight != 0) {
                        Size screenSize = ThreadRunner.screenSize(context);
                        // Example: a 1080x2340 screen gives maxWidth 1080 and maxHeight 700. A
                        // 4000x3000 image then ends with sample size 8, because at 4 its height of
                        // 750 still exceeds 700. A screen whose short side is 600 gives bounds of
                        // 600 by 600.
                        int maxWidth = Math.min(1200, Math.min(screenSize.getWidth(), screenSize.getHeight()));
                        int maxHeight = 700;
                        if (maxWidth <= 700) {
                            maxHeight = maxWidth;
                        }
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        // Halve the image until it fits the target bounds.
                        for (; outWidth / sampleSize > maxWidth || outHeight / sampleSize > maxHeight; sampleSize *= 2) {}
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        InputStream inputStream2 = context.getContentResolver().openInputStream(uri);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, options);
                            this.drawable = new BitmapDrawable(context.getResources(), bitmap);
                        } finally {
                            ThreadRunner.closeQuietly(inputStream2);
                        }
                        ThreadRunner.postToMain(new DispatchRunnable(this, 21));
                        return;
                    }
                    // The getClass call throws if listener is null. The error itself goes to
                    // PreparationErrors.report, not to the listener.
                    listener.getClass();
                    PreparationErrors.report("Image size is (0;0)");
                } catch (Throwable e) {
                    String message = e.getMessage();
                    String str = message == null ? "ImagePreparation error" : message;
                    listener.getClass();
                    PreparationErrors.report(str);
                }
                return;
            }
            default: {
                for (Lease lease : (Collection<Lease>) this.uri) {
                    // Leases are compared by identity; only the kept lease is left uncompleted.
                    if (lease != (Lease) this.context) {
                        lease.future.complete(BatchTask.SUPERSEDED);
                    }
                }
                Future future = (Future) this.imageViewRef;
                if (future != null) {
                    // cancel(false) does not interrupt a task that has already started. A null
                    // future is skipped.
                    future.cancel(false);
                }
                Future future2 = (Future) this.callback;
                if (future2 != null) {
                    future2.cancel(false);
                }
                BatchTask task = (BatchTask) this.drawable;
                CallbackSet callbackSet = ((Status) task.owner.host).pendingTasks;
                // The removal, the emptiness check, taking the pending result and replacing the
                // set all happen under one lock. The result is delivered only after that lock is
                // released.
                synchronized (callbackSet.lock) {
                    ((HashSet) callbackSet.activeTasks).remove(task);
                    if (((HashSet) callbackSet.activeTasks).isEmpty()) {
                        result = (Result) callbackSet.pendingResult;
                        callbackSet.activeTasks = new HashSet<>();
                    }
                }
                if (result != null) {
                    ((Status) callbackSet.owner).dispatcher.deliver(result);
                }
                return;
            }
        }
    }
}
