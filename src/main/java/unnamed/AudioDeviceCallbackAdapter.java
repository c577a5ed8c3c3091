/*
 * Forwards platform audio-device callbacks to an AudioRouteHolder owner. Whenever devices are
 * added or removed, it rebuilds a snapshot from the holder's context, audio attributes and routed
 * device, then hands that snapshot back to the holder. With type 0 it builds an AudioRouteState
 * and passes it to updateState. Any other type builds an AudioRouteDevices and passes it to
 * updateDevices. Each branch casts the holder's attributes and routed device to different types,
 * so the owner's fields must hold the types that match the chosen type.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioDeviceCallbackAdapter extends AudioDeviceCallback {
    public final Object owner;
    public final int type;

    public AudioDeviceCallbackAdapter(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        switch (this.type) {
            case 0:
                AudioRouteHolder holder = (AudioRouteHolder) this.owner;
                AudioRouteState appState = AudioRouteState.fromDevices(holder.context, (AudioAttributesHolder) holder.audioAttributes, (CalendarWrapper) holder.routedDevice);
                holder.updateState(appState);
                return;
            default:
                AudioRouteHolder holder2 = (AudioRouteHolder) this.owner;
                AudioRouteDevices devices = AudioRouteDevices.fromDevices(holder2.context, (AudioAttributesInfo) holder2.audioAttributes, (RoutedDevice) holder2.routedDevice);
                holder2.updateDevices(devices);
                return;
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        switch (this.type) {
            case 0:
                AudioRouteHolder holder = (AudioRouteHolder) this.owner;
                // If the routed device is among the removed ones, it is cleared first so the
                // rebuilt snapshot no longer refers to a device that is gone.
                if (BuildInfo.containsDevice(removedDevices, (CalendarWrapper) holder.routedDevice)) {
                    holder.routedDevice = null;
                }
                AudioRouteState appState = AudioRouteState.fromDevices(holder.context, (AudioAttributesHolder) holder.audioAttributes, (CalendarWrapper) holder.routedDevice);
                holder.updateState(appState);
                return;
            default:
                AudioRouteHolder holder2 = (AudioRouteHolder) this.owner;
                if (MediaUtil.containsDevice(removedDevices, (RoutedDevice) holder2.routedDevice)) {
                    holder2.routedDevice = null;
                }
                AudioRouteDevices devices = AudioRouteDevices.fromDevices(holder2.context, (AudioAttributesInfo) holder2.audioAttributes, (RoutedDevice) holder2.routedDevice);
                holder2.updateDevices(devices);
        }
    }
}
