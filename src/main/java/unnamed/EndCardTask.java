/*
 * Runnable that calls one of two methods on an end-card object, chosen by an action code fixed at
 * construction.
 */
package unnamed;

public final class EndCardTask implements Runnable {
    public final int action;
    public final com.zmaticoo.sdk.flow.components.endcard.f endCard;

    public EndCardTask(com.zmaticoo.sdk.flow.components.endcard.f endCard, int action) {
        this.action = action;
        this.endCard = endCard;
    }

    @Override
    public final void run() {
        int currentAction = this.action;
        com.zmaticoo.sdk.flow.components.endcard.f card = this.endCard;
        // Action 0 calls e. Any other action calls c.
        switch (currentAction) {
            case 0:
                card.e();
                return;
            default:
                card.c();
                return;
        }
    }
}
