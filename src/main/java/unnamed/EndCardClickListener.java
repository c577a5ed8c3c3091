/*
 * Forwards each click to the template's b method, passing the stored listener and the clicked
 * view, so the template decides how the click is handled.
 */
package unnamed;

import android.view.View;

import com.zmaticoo.sdk.flow.components.endcard.h;
import com.zmaticoo.sdk.flow.components.endcard.o;
import com.zmaticoo.sdk.flow.components.endcard.template.f;

public final class EndCardClickListener implements View.OnClickListener {
    public final f template;
    public final o endCard;

    public EndCardClickListener(f endCardTemplate, h endCardListener) {
        this.template = endCardTemplate;
        this.endCard = endCardListener;
    }

    @Override
    public final void onClick(View view) {
        this.template.b(this.endCard, view);
    }
}
