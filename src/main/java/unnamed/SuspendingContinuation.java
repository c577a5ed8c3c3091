/*
 * Continuation frame for StateMachine2.process that keeps the resume value, a state int, a long
 * and a state machine reference between suspensions.
 */
package unnamed;

public final class SuspendingContinuation extends Continuation2 {
    public final StateMachine2 owner;
    public int resultState;
    public Object savedResult;
    public long savedLong;
    public StateMachine2 stateHolder;

    public SuspendingContinuation(StateMachine2 stateMachine2, Continuation2 continuation) {
        super(continuation);
        this.owner = stateMachine2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedResult = obj;
        // Sets the sign bit of resultState, then re-enters owner.process with 0 and this frame,
        // which now carries the saved result.
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.process(0L, this);
    }
}
