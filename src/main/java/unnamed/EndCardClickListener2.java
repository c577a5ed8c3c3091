/*
 * Click listener that forwards each click to the stored template's d method, passing the stored
 * end card and the clicked view, so one template can serve clicks for that end card.
 */
package unnamed;

import android.view.View;

import com.zmaticoo.sdk.flow.components.endcard.h;
import com.zmaticoo.sdk.flow.components.endcard.o;
import com.zmaticoo.sdk.flow.components.endcard.template.f;

public final class EndCardClickListener2 implements View.OnClickListener {

    public final f template;
    public final o endCard;

    public EndCardClickListener2(f eCT, h eCL) {
        this.template = eCT;
        this.endCard = eCL;
    }

    @Override
    public final void onClick(View v) {
        template.d(endCard, v);
    }
}
