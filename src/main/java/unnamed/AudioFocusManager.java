/*
 * Keeps a player's audio focus in step with whether it should play, and turns the focus state into
 * a volume multiplier. updateAudioFocus is the entry point: in focus mode 1 with playWhenReady
 * set, it builds the focus parameters once and requests focus from the platform AudioManager, then
 * records state 2 on success or state 1 on refusal; other inputs abandon focus and reset the state
 * to 0. setPlaybackState is the only method that writes playbackState. It picks 0.2 in state 4 and
 * 1.0 otherwise, and posts command 34 to the player whenever the multiplier changes.
 * sendPlayerCommand posts message 33 with its argument to the same player.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class AudioFocusManager {
   /**
    * Memoized, so the system AudioManager is looked up once on first use and reused after that.
    */
   public final Supplier audioManagerSupplier;
   public final Handler handler;
   public AudioAttributesHolder audioAttributes;
   /**
    * Built on the first focus request and then kept, so every later request and abandonAudioFocus
    * use the same listener and request object.
    */
   public AudioFocusParams focusRequest;
   public float volumeMultiplier = 1.0F;
   public int focusMode;
   public AudioPlayer playerControl;
   public int playbackState;

   public final void abandonAudioFocus() {
      int playbackState = this.playbackState;
      // States 0 and 1 mean no focus is held (initial, abandoned or refused), so nothing is
      // released.
      if (playbackState != 1 && playbackState != 0 && this.focusRequest != null) {
         AudioManager audioManager = (AudioManager) this.audioManagerSupplier.get();
         AudioFocusParams parameters = this.focusRequest;
         // Focus is abandoned with the same object that requested it: the AudioFocusRequest on API
         // 26 and up, the listener below that.
         if (BuildInfo.sdkInt >= 26) {
            AudioFocusRequest request = parameters.focusRequest;
            audioManager.abandonAudioFocusRequest(request);
            return;
         }
         audioManager.abandonAudioFocus(parameters.listener);
      }
   }

   public final void sendPlayerCommand(int playerCommand) {
      AudioPlayer player = this.playerControl;
      if (player != null) {
         MessagePool messagePool = player.messagePool;
         MessageBuilder builder = MessagePool.obtain();
         // Message what is 33, arg1 carries the command and arg2 is 0.
         builder.message = messagePool.handler.obtainMessage(33, playerCommand, 0);
         builder.send();
      }
   }

   public final void setPlaybackState(int newState) {
      // Returning early on an unchanged state keeps repeated calls from re-sending command 34.
      if (this.playbackState != newState) {
         this.playbackState = newState;
         float newVolumeMultiplier;
         if (newState == 4) {
            newVolumeMultiplier = 0.2F;
         } else {
            newVolumeMultiplier = 1.0F;
         }

         // For example, going from state 4 to 2 turns 0.2 into 1.0 and notifies the player; going
         // from 2 to 3 keeps 1.0 and sends nothing.
         if (this.volumeMultiplier != newVolumeMultiplier) {
            this.volumeMultiplier = newVolumeMultiplier;
            AudioPlayer controller = this.playerControl;
            if (controller != null) {
               controller.messagePool.sendCommand(34);
            }
         }
      }
   }

   /**
    * Returns 1, 0 or -1. With playWhenReady false it gives -1 in state 1, 0 in state 3 and 1
    * otherwise. With playWhenReady true in state 2 it returns 1 without asking again. A
    * playbackState argument of 1, or a focusMode other than 1, abandons focus.
    */
   public final int updateAudioFocus(boolean playWhenReady, int playbackState) {
      if (playbackState != 1) {
         int focusMode = this.focusMode;
         if (focusMode == 1) {
            int state = this.playbackState;
            if (playWhenReady) {
               if (state != 2) {
                  AudioFocusParams params = this.focusRequest;
                  if (params == null) {
                     AudioFocusParamsBuilder builder;
                     if (params == null) {
                        builder = new AudioFocusParamsBuilder(0);
                        builder.attributes = AudioAttributesHolder.DEFAULT_ATTRIBUTES;
                        builder.focusGain = focusMode;
                     } else {
                        builder = new AudioFocusParamsBuilder(0);
                        builder.focusGain = params.focusGain;
                        builder.listener = params.listener;
                        builder.attributes = params.attributes;
                     }
                     AudioAttributesHolder attributes = this.audioAttributes;
                     builder.attributes = attributes;
                     FocusChangeListener listener = new FocusChangeListener(this, 0);
                     Handler handler = this.handler;
                     builder.listener = listener;
                     // The handler made from the constructor's looper is stored with the listener
                     // in the kept parameters.
                     this.focusRequest = new AudioFocusParams(builder.focusGain, listener, handler, (AudioAttributesHolder) builder.attributes);
                  }

                  AudioManager audioManager = (AudioManager) this.audioManagerSupplier.get();
                  AudioFocusParams request = this.focusRequest;
                  int requestResult;
                  if (BuildInfo.sdkInt >= 26) {
                     AudioFocusRequest focusRequest = request.focusRequest;
                     requestResult = audioManager.requestAudioFocus(focusRequest);
                  } else {
                     AudioManager.OnAudioFocusChangeListener listener = request.listener;
                     // Stream 3 is STREAM_MUSIC; the gain is the stored focusGain, which is 1
                     // here.
                     requestResult = audioManager.requestAudioFocus(listener, 3, request.focusGain);
                  }

                  // 1 is AUDIOFOCUS_REQUEST_GRANTED; any other result records state 1 and returns
                  // -1.
                  if (requestResult == 1) {
                     this.setPlaybackState(2);
                     return 1;
                  }

                  this.setPlaybackState(1);
                  return -1;
               }
            } else {
               if (state == 1) {
                  return -1;
               }

               if (state == 3) {
                  return 0;
               }
            }
            return 1;
         }
      }

      this.abandonAudioFocus();
      this.setPlaybackState(0);
      return 1;
   }

   public AudioFocusManager(Context context, Looper looper, AudioPlayer playerController) {
      this.audioManagerSupplier = Suppliers.memoize(new AudioManagerSupplier(context, 0));
      this.playerControl = playerController;
      this.handler = new Handler(looper);
      // Starting in state 0 means abandonAudioFocus does nothing until focus has been granted.
      this.playbackState = 0;
   }
}
