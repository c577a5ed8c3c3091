/*
 * A frame task that dispatches on kind. Kinds 0 and 1 refresh a BaseDivView with false and true.
 * Any other kind runs one tick of a CountdownView: it advances the timer while the view counts,
 * updates progress and seconds left when visible, and fires the finish listener once. Otherwise it
 * reposts itself after 16 ms.
 */
package unnamed;

import android.os.SystemClock;

public final class RunnableTask implements FrameTask {
    public final int kind;
    public final Object target;

    public RunnableTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // unnamed.FrameTask
    public final void execute() {
        long elapsedRealtime;
        switch (this.kind) {
            case 0:
                ((BaseDivView) this.target).refresh(false);
                return;
            case 1:
                ((BaseDivView) this.target).refresh(true);
                return;
            default:
                CountdownView view = (CountdownView) this.target;
                CountdownTimer timer = view.timer;
                // The view counts when it does not require being shown or is currently shown.
                boolean visible = !view.countOnlyWhenShown || view.isShown();
                if (visible) {
                    if (timer.running) {
                        elapsedRealtime = SystemClock.elapsedRealtime();
                        // Elapsed grows by the real time since the last tick and is capped at
                        // duration.
                        timer.elapsed = Math.min(timer.duration, timer.elapsed + (elapsedRealtime - timer.lastTick));
                        timer.lastTick = elapsedRealtime;
                    }
                } else {
                    timer.getClass();
                    // While hidden, lastTick moves forward, so hidden time is not added on the
                    // next visible tick.
                    timer.lastTick = SystemClock.elapsedRealtime();
                }
                long duration = timer.duration;
                long elapsed = timer.elapsed;
                if (visible) {
                    // Example: duration 10000 and elapsed 2500 give progress 25 and ceil(7.5) = 8
                    // seconds left.
                    float f = (((float) elapsed) * 100.0f) / ((float) duration);
                    int ceil = (int) Math.ceil((duration - elapsed) / 1000.0d);
                    if (f >= 0.0f || f <= 100.0f) {
                        view.progress = f;
                    }
                    view.secondsLeft = ceil;
                    view.postInvalidate();
                }
                if (timer.elapsed >= timer.duration) {
                    // compareAndSet ensures only the first tick past the end notifies the
                    // listener. A finished timer is never reposted.
                    if (view.finished.compareAndSet(false, true)) {
                        CountdownListener listener = view.listener;
                        if (listener != null) {
                            listener.onFinished();
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Schedules the next tick about one 60 Hz frame (16 ms) later.
                MainThread.postDelayed(this, 16L);
                return;
        }
    }
}
