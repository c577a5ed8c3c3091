/*
 * Runnable that, when run, calls one static method of a2 on the stored owner, chosen by the kind
 * code fixed at construction.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final int kind;

    public final com.applovin.impl.a2 owner;

    public ActionRunnable(com.applovin.impl.a2 a2Var, int i) {
        this.kind = i;
        this.owner = a2Var;
    }

    @Override
    public final void run() {
        // Kinds 0 to 5 each select their own method; any other value, including negatives, falls
        // through to J.
        switch (this.kind) {
            case 0:
                com.applovin.impl.a2.F(this.owner);
                return;
            case 1:
                com.applovin.impl.a2.L(this.owner);
                return;
            case 2:
                com.applovin.impl.a2.G(this.owner);
                return;
            case 3:
                com.applovin.impl.a2.I(this.owner);
                return;
            case 4:
                com.applovin.impl.a2.E(this.owner);
                return;
            case 5:
                com.applovin.impl.a2.C(this.owner);
                return;
            default:
                com.applovin.impl.a2.J(this.owner);
                return;
        }
    }
}
