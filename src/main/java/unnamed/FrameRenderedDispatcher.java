/*
 * Adapts MediaCodec's frame-rendered callback to one of three targets, chosen by the kind fixed at
 * construction. It passes on the codec, the presentation time in microseconds and the system time
 * in nanoseconds.
 */
package unnamed;

import android.media.MediaCodec;

import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.SynchronousMediaCodecAdapter;

public final class FrameRenderedDispatcher implements MediaCodec.OnFrameRenderedListener {
    public final int kind;
    public final Object target;
    public final Object listener;
    public FrameRenderedDispatcher(int whichListener, Object target, Object listener) {
        kind =whichListener;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void onFrameRendered(MediaCodec mediaCodec, long presentationTimeUs, long systemTimeNs) {
        // Kind 0 calls the static SynchronousMediaCodecAdapter.a with the adapter as target. Kind
        // 1 calls yads.ij, and any other value calls yads.q23, both with the listener cast to
        // yads.oi1. If the stored objects do not match the kind, the callback fails with
        // ClassCastException.
        switch (kind) {
            case 0:
                SynchronousMediaCodecAdapter.a((SynchronousMediaCodecAdapter)target, (MediaCodecAdapter.OnFrameRenderedListener)listener, mediaCodec, presentationTimeUs, systemTimeNs);
                break;
            case 1:
                ((yads.ij) target).a((yads.oi1) listener, mediaCodec, presentationTimeUs, systemTimeNs);
                break;
            default:
                ((yads.q23) target).a((yads.oi1) listener, mediaCodec, presentationTimeUs, systemTimeNs);
                break;
        }
    }
}
