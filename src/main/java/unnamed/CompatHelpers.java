/*
 * Static one-line wrappers around newer Android and Material APIs, so callers reach them through a
 * single class; none of them keeps state.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.EditText;
import android.window.SurfaceSyncGroup;

import com.google.android.material.search.SearchBar;

public abstract class CompatHelpers
{
    public static void disableActivityTransitions(Activity activity) {
        // Overrides the open transition with enter and exit animation 0 and background color 0.
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0, 0);
    }

    public static void enableActivityTransitions(Activity activity) {
        // Makes the same override as above, applied to the close transition instead.
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0, 0);
    }

    public static MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer(context);
    }

    public static void setAudioContext(AudioTrack.Builder builder, Context context) {
        builder.setContext(context);
    }

    public static ActivityOptions enableBackgroundStartMode(ActivityOptions options) {
        return options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }

    public static ActivityOptions enableForegroundStartMode(ActivityOptions options) {
        // Passes the literal mode 3 rather than a named constant.
        return options.setPendingIntentBackgroundActivityStartMode(3);
    }

    public static BroadcastOptions enableShareIdentity(BroadcastOptions options) {
        return options.setShareIdentityEnabled(true);
    }

    public static void sendBroadcast(Context context, Intent intent, Bundle options) {
        // A null receiverPermission means receivers need no permission; the Bundle carries the
        // broadcast options.
        context.sendBroadcast(intent, null, options);
    }

    public static void sendBroadcastWithOptions(Context context, Intent intent, Bundle options) {
        // Makes exactly the same call as sendBroadcast.
        context.sendBroadcast(intent, null, options);
    }

    public static void enableHandwriting(EditText view) {
        view.setIsHandwritingDelegate(true);
    }

    public static void setHandwritingBoundsOffsets(SearchBar searchBar, float left, float right) {
        // Top and bottom offsets are fixed at 0; only left and right come from the caller.
        searchBar.setHandwritingBoundsOffsets(left, 0, right, 0);
    }

    public static Context createDeviceContextFor(int deviceId, Context context) {
        // The device id comes first here, unlike the Context-first order of the other helpers.
        return context.createDeviceContext(deviceId);
    }

    public static SurfaceSyncGroup createSurfaceSyncGroup() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }
}
