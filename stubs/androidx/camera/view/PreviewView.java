// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// a View that shows the picture the camera sees.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView pictureView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        // The stub shows a still bitmap in an ImageView, unlike CameraX, which renders the stream
        // to a surface.
        return request -> post(() -> pictureView.setImageBitmap(request.getPicture()));
    }
}
