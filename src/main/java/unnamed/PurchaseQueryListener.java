/*
 * Forwards a purchases query response, together with the stored owner and callback, to one of two
 * static methods on the owner's class. A field of 0 picks one of them and any other value picks
 * the other. The listener keeps no state beyond these three values and adds no logic of its own.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PurchaseQueryListener implements PurchasesResponseListener {

    public final com.inmobi.media.jh owner;
    public final Function1 callback;
    public final int field;

    public PurchaseQueryListener(int field, com.inmobi.media.jh owner, Function1 callback) {
        this.field = field;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        switch(field) {
        case 0: com.inmobi.media.jh.b(owner, callback, billingResult, list); break;
        default: com.inmobi.media.jh.a(owner, callback, billingResult, list); break;
        }
    }
}
