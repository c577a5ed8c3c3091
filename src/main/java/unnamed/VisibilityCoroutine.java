/*
 * Runs as a coroutine body. invoke builds a fresh copy bound to the given continuation and runs it
 * at once; the copy finds the tagged view and hands a VisibilityChangeTask to UiPoster rather than
 * changing visibility itself.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Coroutine that hides (mode 0) or shows (other modes) a view found by its tag
public final class VisibilityCoroutine extends SuspendLambdaBase implements Function2 {
    /**
     * Key passed to manager.getView and to the log calls.
     */
    public final String tag;
    public final VisibilityManager manager;
    /**
     * Passed unchanged to VisibilityChangeTask.
     */
    public final VisibilityManager targetManager;
    /**
     * Passed unchanged to VisibilityChangeTask and may be null.
     */
    public final Integer visibilityDelay;
    public final int mode;

    public VisibilityCoroutine(VisibilityManager visibilityManager, String str, Continuation continuation, VisibilityManager visibilityManager2, Integer num, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.manager = visibilityManager;
        this.tag = str;
        this.targetManager = visibilityManager2;
        this.visibilityDelay = num;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies carry every field, and any non-zero mode becomes 1, so VisibilityChangeTask only
        // ever gets 0 or 1.
        return switch (mode) {
            case 0 -> new VisibilityCoroutine(manager, tag, continuation, targetManager, visibilityDelay, 0);
            default -> new VisibilityCoroutine(manager, tag, continuation, targetManager, visibilityDelay, 1);
        };
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3;
        switch (mode) {
            case 0:
                // The body never suspends, so invoke returns Unit directly; create ignores the
                // scope argument.
                obj3 = create((CoroutineScope) obj, (Continuation) obj2);
                return ((VisibilityCoroutine) obj3).invokeSuspend(Unit.INSTANCE);
            default:
                obj3 = create((CoroutineScope) obj, (Continuation) obj2);
                return ((VisibilityCoroutine) obj3).invokeSuspend(Unit.INSTANCE);
        }
    }

    // Run coroutine for hiding or showing the view
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0:
                Common.throwOnFailure(obj);
                // A missing view and a view of the wrong type are only logged, naming the action
                // and the expected type.
                Object viewById = this.manager.getView(this.tag);
                if (viewById == null) {
                    VisibilityManager.logMissing(this.manager, "hide", this.tag);
                } else if (VisibilityChanger.class.isInstance(viewById)) {
                    if (VisibilityChanger.class.isInstance(viewById)) {
                        UiPoster.post(new VisibilityChangeTask(viewById, this.targetManager, this.visibilityDelay, 0));
                    }
                } else {
                    VisibilityManager.logWrongType(this.manager, "hide", this.tag, "VisibilityChanger");
                }
                return Unit.INSTANCE;
            default:
                Common.throwOnFailure(obj);
                // Same lookup as mode 0, but logged as "show" and passed mode 1.
                Object viewById2 = this.manager.getView(this.tag);
                if (viewById2 == null) {
                    VisibilityManager.logMissing(this.manager, "show", this.tag);
                } else if (VisibilityChanger.class.isInstance(viewById2)) {
                    if (VisibilityChanger.class.isInstance(viewById2)) {
                        UiPoster.post(new VisibilityChangeTask(viewById2, this.targetManager, this.visibilityDelay, 1));
                    }
                } else {
                    VisibilityManager.logWrongType(this.manager, "show", this.tag, "VisibilityChanger");
                }
                return Unit.INSTANCE;
        }
    }
}
