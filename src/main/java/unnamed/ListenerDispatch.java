/*
 * Bridges a callback to one of two static methods on com.my.target.o7, passing the stored owner
 * and slot. Which method runs is fixed by action at construction.
 */
package unnamed;

public final class ListenerDispatch implements com.my.target.m2.a, com.my.target.l2.c {

    public final int action;
    public final com.my.target.o7 owner;
    public final int slot;

    /**
     * Takes slot before action, and the owner is passed on unchanged to whichever method action
     * selects.
     */
    public ListenerDispatch(com.my.target.o7 owner, int slot, int action) {
        this.action = action;
        this.owner = owner;
        this.slot = slot;
    }

    @Override // com.my.target.m2.a
    public final void c() {
        int action = this.action;
        int slot = this.slot;
        com.my.target.o7 owner = this.owner;
        // Action 0 calls o7.b and every other action calls o7.a, both with the same owner and
        // slot.
        switch (action) {
            case 0:
                com.my.target.o7.b(owner, slot);
                break;
            default:
                com.my.target.o7.a(owner, slot);
                break;
        }
    }
}
