/*
 * A text span that, when clicked, asks the host's accessibility node to perform the stored action
 * and sends this span's id along under the ACCESSIBILITY_CLICKABLE_SPAN_ID key.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int action;
    public final int spanId;
    public final AccessibilityNodeWrapper accessibilityHost;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeWrapper accessibilityHost, int action) {
        this.spanId = spanId;
        this.accessibilityHost = accessibilityHost;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        // The clicked view is ignored; only the stored host, action and span id decide what is
        // performed.
        this.accessibilityHost.node.performAction(this.action, args);
    }
}
