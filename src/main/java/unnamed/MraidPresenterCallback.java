/*
 * Routes a consumer callback to one of six static presenter methods, chosen by field, and passes
 * the presenter along with the value. Case 0 and the default expect a RichMediaAdContentView,
 * cases 1 to 3 expect a Whatever, and case 4 expects a Boolean. A value of another type fails at
 * the cast.
 */
package unnamed;

import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;

public final class MraidPresenterCallback implements Consumer {

    public final MraidPresenterImpl presenter;
    public final int field;

    public MraidPresenterCallback(MraidPresenterImpl presenter, int field) {
        this.field = field;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object t) {
        switch(field) {
        case 0: MraidPresenterImpl.d(presenter, (RichMediaAdContentView)t); break;
        case 1: MraidPresenterImpl.h(presenter, (Whatever)t); break;
        case 2: MraidPresenterImpl.e(presenter, (Whatever)t); break;
        case 3: MraidPresenterImpl.l(presenter, (Whatever)t); break;
        case 4: MraidPresenterImpl.c(presenter, (Boolean)t); break;
        default: MraidPresenterImpl.i(presenter, (RichMediaAdContentView)t); break;
        }
    }
}
