package unnamed

import android.widget.NumberPicker

/** Tells the callback when the wheel (0 thousands ... 3 units) stops scrolling. */
class PickerScrollListener(val callback: PickerChangeCallback, val wheel: Int) : NumberPicker.OnScrollListener {
    override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            callback.onWheelStopped(wheel)
        }
    }
}
