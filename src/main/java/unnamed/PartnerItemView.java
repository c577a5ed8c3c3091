/*
 * Displays a PartnerInfo as a list row: setPartner stores it, puts its name in the bound title and
 * its summary in the subtitle, and always hides the icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class PartnerItemView extends PartnerView {
    public PartnerInfo partner;

    @Override
    @NotNull
    public PartnerInfo getPartner() {
        return this.partner;
    }

    @Override
    public void setPartner(@NotNull PartnerInfo partner) {
        this.partner = partner;

        this.getBinding().subtitle.setText(partner.getSummary());
        this.getBinding().title.setText(partner.name);

        // The subtitle is hidden only when both given and family are empty.
        int visibility = partner.given.length() == 0 && partner.family.length() == 0 ? View.GONE : View.VISIBLE;
        this.getBinding().subtitle.setVisibility(visibility);

        this.getBinding().icon.setVisibility(View.GONE);
    }

    public PartnerItemView(Context context) {
        super(context);
    }
}
