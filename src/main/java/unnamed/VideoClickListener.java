/*
 * On click, hands an inline video over to the full-screen VideoPlayerActivity. It checks that a
 * source file path and a MediaPlayer exist, records the playback position and releases the inline
 * player. It then passes the player and its ad data through static fields on the activity and
 * starts it with the path and position as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import io.bidmachine.nativead.view.VideoPlayerActivity;

public final class VideoClickListener implements View.OnClickListener {

	public final VideoPlayer player;
	public final TextureView textureView;

	public VideoClickListener(VideoPlayer player, TextureView textureView) {
		this.player = player;
		this.textureView = textureView;
	}

	@Override
	public final void onClick(View v) {
		if (player.source != null) {
			// source must be a FileVideoSource, or the cast fails.
			Uri sourceUri = ((FileVideoSource) player.source).uri;
			if (sourceUri == null) {
				return;
			}
			String path = sourceUri.getPath();
			if (path == null) {
				return;
			}
			MediaPlayer mediaPlayer = player.mediaPlayer;
			if (mediaPlayer == null) {
				return;
			}
			Logger3.debug("Video has been clicked");
			player.clicked = true;
			// The position is kept only if the player is prepared and playing; otherwise 0 is
			// sent.
			int seekTo = 0;
			if (player.isPrepared() && mediaPlayer.isPlaying()) {
				seekTo = mediaPlayer.getCurrentPosition();
			}
			player.releaseInline();

			Context activityContext = textureView.getContext();

			Context context = textureView.getContext();

			final AdObject adObject = player.adObject;
			final PlayerData playerData = adObject != null ? adObject.getData() : null;

			VideoPlayerActivity.f = player;
			VideoPlayerActivity.g = playerData;

			Intent intent = new Intent(context, VideoPlayerActivity.class);
			intent.putExtra("io.bidmachine.fileUri", path);
			intent.putExtra("io.bidmachine.seekTo", seekTo);

			Handler handler = ThreadRunner.handler;
			try {
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(activityContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				activityContext.startActivity(intent);
			} catch (Throwable e) {
				Logger3.error(e);
			}
		}
	}

}
