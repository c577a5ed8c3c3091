/*
 * Kotlin one-argument function bound to a View: each call casts its argument to ki and passes the
 * view and that state to a Gn helper, whose result it returns.
 */
package unnamed;

import android.view.View;

import com.inmobi.media.Gn;

import kotlin.jvm.functions.Function1;

public final class ViewFunction implements Function1 {
    public final int kind;
    public final View view;

    public ViewFunction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        View view = this.view;
        com.inmobi.media.ki state = (com.inmobi.media.ki) obj;
        // Kind 0 uses Gn.b; any other kind uses Gn.a.
        switch (kind) {
            case 0:
                return Gn.b(view, state);
            default:
                return Gn.a(view, state);
        }
    }
}
