/*
 * Records item moves and changes as pending work and can cancel or end that work. Method a and
 * animateMoveImpl offset an item view so it still appears where it was, then add a ChangeInfo or
 * MoveInfo to the pending lists. Before any offset, prepareForAnimation calls d, which drops every
 * record for that holder from the pending, in-progress and dispatched lists and calls c for each
 * one. e ends all work at once. f reports whether any of the eleven lists holds work, and
 * dispatchFinishedWhenDone acts only once all of them are empty.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.m;
import androidx.recyclerview.widget.v;

import java.util.ArrayList;

public final class PendingItemAnimator extends m {

    /**
     * Shared by all instances; prepareForAnimation fills it once from a new ValueAnimator's
     * default interpolator.
     */
    public static TimeInterpolator sDefaultInterpolator;

    /**
     * Records not yet started; a appends to pendingChanges and animateMoveImpl to pendingMoves.
     */
    public ArrayList<v> pendingRemovals;
    public ArrayList<v> pendingAdditions;
    public ArrayList<MoveInfo> pendingMoves;
    public ArrayList<ChangeInfo> pendingChanges;

    /**
     * Batches of records, one inner list per batch; d and e drop an inner list from its outer list
     * once it is empty.
     */
    public ArrayList<ArrayList<v>> additionsInProgress;
    public ArrayList<ArrayList<MoveInfo>> movesInProgress;
    public ArrayList<ArrayList<ChangeInfo>> changesInProgress;

    /**
     * Holders whose views may still be animating; d only removes entries here, while e cancels
     * their view animations through cancelAll.
     */
    public ArrayList<v> dispatchedRemovals;
    public ArrayList<v> dispatchedAdditions;
    public ArrayList<v> removalsInProgress;
    public ArrayList<v> dispatchedChanges;

    public boolean hasPendingAnimations;

    /**
     * Walks from the last holder to the first and leaves the list itself unchanged.
     */
    public static void cancelAll(ArrayList<v> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }

    /**
     * Records a change from oldHolder to newHolder and returns true. The same holder on both sides
     * is passed to animateMoveImpl, and its result is returned instead.
     */
    @Override
    public final boolean a(v oldHolder, v newHolder, ItemBounds preInfo, ItemBounds postInfo) {
        final int fromLeft = preInfo.left;
        final int fromTop = preInfo.top;
        int toLeft;
        int toTop;
        // With shouldIgnore() true the end position is taken from preInfo, so the new view just
        // takes over the old view's translation, truncated to int.
        if (newHolder.shouldIgnore()) {
            toLeft = preInfo.left;
            toTop = preInfo.top;
        } else {
            toLeft = postInfo.left;
            toTop = postInfo.top;
        }
        if (oldHolder == newHolder) {
            return animateMoveImpl(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Read before prepareForAnimation because its call to d can reset translation to 0 and
        // alpha to 1 for a holder that already has records; the values are put back right after.
        float prevTranslationX = oldHolder.itemView.getTranslationX();
        float prevTranslationY = oldHolder.itemView.getTranslationY();
        float prevAlpha = oldHolder.itemView.getAlpha();
        prepareForAnimation(oldHolder);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        prepareForAnimation(newHolder);
        // Shifts the new view back to where the old one appears. With fromLeft 100, toLeft 160 and
        // an old translationX of 10 it gets -(int)(60 - 10) = -50, so it shows at 110. Alpha 0
        // makes it start fully transparent.
        newHolder.itemView.setTranslationX(-(int) ((toLeft - fromLeft) - prevTranslationX));
        newHolder.itemView.setTranslationY(-(int) ((toTop - fromTop) - prevTranslationY));
        newHolder.itemView.setAlpha(0);

        // Layout positions are stored, not translations, so the full distance can be derived from
        // the record later.
        ArrayList<ChangeInfo> changes = this.pendingChanges;
        ChangeInfo changeInfo = new ChangeInfo();
        changeInfo.oldHolder = oldHolder;
        changeInfo.newHolder = newHolder;
        changeInfo.fromX = fromLeft;
        changeInfo.fromY = fromTop;
        changeInfo.toX = toLeft;
        changeInfo.toY = toTop;
        changes.add(changeInfo);
        return true;
    }

    /**
     * Ends everything recorded for one holder. It cancels the view animation, undoes the
     * translation or alpha that a matching record had set, calls c per record and removes it, and
     * finally checks whether all work is done.
     */
    @Override
    public final void d(v viewHolder) {
        ArrayList<ArrayList<v>> additionsLists = this.additionsInProgress;
        ArrayList<ArrayList<MoveInfo>> movesLists = this.movesInProgress;
        ArrayList<ArrayList<ChangeInfo>> changesLists = this.changesInProgress;
        View view = viewHolder.itemView;
        view.animate().cancel();
        ArrayList<MoveInfo> moves = this.pendingMoves;
        // Walks backward so removing at the current index does not skip unvisited entries; every
        // pending move for this holder is dropped.
        for (int size = moves.size() - 1; size >= 0; size--) {
            MoveInfo moveInfo = moves.get(size);
            if (moveInfo.holder == viewHolder) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                c(viewHolder);
                moves.remove(size);
            }
        }
        // A change record is removed only once both of its holders have been cleared; see
        // clearChangeInfos.
        clearChangeInfos(pendingChanges, viewHolder);
        // ArrayList.remove drops the first equal element and reports whether it found one, so
        // alpha is restored and c called only for a holder that was really queued.
        if (pendingAdditions.remove(viewHolder)) {
            view.setAlpha(1);
            c(viewHolder);
        }
        if (pendingRemovals.remove(viewHolder)) {
            view.setAlpha(1);
            c(viewHolder);
        }

        // Emptied batches are removed by index, which works because the walk runs from the end.
        for (int i = changesLists.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changeInfos = changesLists.get(i);
            clearChangeInfos(changeInfos, viewHolder);
            if (changeInfos.isEmpty()) {
                changesLists.remove(i);
            }
        }
        for (int i = movesLists.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moveInfos = movesLists.get(i);
            // Within each batch only the first match from the end is removed, then the walk moves
            // on to the next batch.
            int j = moveInfos.size() - 1;
            while (true) {
                if (j < 0) {
                    break;
                } else if (moveInfos.get(j).holder == viewHolder) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    c(viewHolder);
                    moveInfos.remove(j);
                    if (moveInfos.isEmpty()) {
                        movesLists.remove(i);
                    }
                    break;
                } else {
                    j--;
                }
            }
        }
        for (int i = additionsLists.size() - 1; i >= 0; i--) {
            ArrayList<v> additions = additionsLists.get(i);
            if (additions.remove(viewHolder)) {
                view.setAlpha(1);
                c(viewHolder);
                if (additions.isEmpty()) {
                    additionsLists.remove(i);
                }
            }
        }
        // Dispatched entries are dropped without touching the view, whose animation was already
        // cancelled above.
        dispatchedRemovals.remove(viewHolder);
        removalsInProgress.remove(viewHolder);
        dispatchedChanges.remove(viewHolder);
        dispatchedAdditions.remove(viewHolder);
        // May report that all animations are finished if this holder carried the last recorded
        // work.
        dispatchFinishedWhenDone();
    }

    /**
     * Ends all animations at once. Pending records are settled first: each view is set to
     * translation 0 or alpha 1 and c is called. Only if f() still finds work are the in-progress
     * batches settled and the dispatched views' animations cancelled.
     */
    @Override
    public final void e() {
        ArrayList<ChangeInfo> changes = pendingChanges;
        ArrayList<ArrayList<ChangeInfo>> changesLists = changesInProgress;
        ArrayList<ArrayList<v>> additionsLists = additionsInProgress;
        ArrayList<ArrayList<MoveInfo>> movesLists = movesInProgress;
        ArrayList<v> removals = pendingRemovals;
        ArrayList<v> additions = pendingAdditions;
        ArrayList<MoveInfo> moves = pendingMoves;
        for (int i = moves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = moves.get(i);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            c(moveInfo.holder);
            moves.remove(i);
        }
        for (int i = additions.size() - 1; i >= 0; i--) {
            v viewHolder = additions.get(i);
            viewHolder.itemView.setAlpha(1);
            c(viewHolder);
            additions.remove(i);
        }
        for (int i = removals.size() - 1; i >= 0; i--) {
            v viewHolder = removals.get(i);
            viewHolder.itemView.setAlpha(1);
            c(viewHolder);
            removals.remove(i);
        }
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changes.get(i);
            v oldHolder = changeInfo.oldHolder;
            if (oldHolder != null) {
                endChangeAnimationIfNecessary(changeInfo, oldHolder);
            }
            v newHolder = changeInfo.newHolder;
            if (newHolder != null) {
                endChangeAnimationIfNecessary(changeInfo, newHolder);
            }
        }
        // Both holders of every pending change were settled above, so the list is emptied in one
        // step.
        changes.clear();
        // The pending lists are empty by now, so f() is true only when in-progress or dispatched
        // lists still hold work.
        if (f()) {
            for (int i = movesLists.size() - 1; i >= 0; i--) {
                ArrayList<MoveInfo> moveInfos = movesLists.get(i);
                for (int j = moveInfos.size() - 1; j >= 0; j--) {
                    MoveInfo moveInfo = moveInfos.get(j);
                    View view = moveInfo.holder.itemView;
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    c(moveInfo.holder);
                    moveInfos.remove(j);
                    if (moveInfos.isEmpty()) {
                        movesLists.remove(moveInfos);
                    }
                }
            }
            for (int i = additionsLists.size() - 1; i >= 0; i--) {
                ArrayList<v> additionInfos = additionsLists.get(i);
                for (int j = additionInfos.size() - 1; j >= 0; j--) {
                    v viewHolder = additionInfos.get(j);
                    viewHolder.itemView.setAlpha(1);
                    c(viewHolder);
                    additionInfos.remove(j);
                    if (additionInfos.isEmpty()) {
                        additionsLists.remove(additionInfos);
                    }
                }
            }
            for (int i = changesLists.size() - 1; i >= 0; i--) {
                ArrayList<ChangeInfo> changeInfos = changesLists.get(i);
                for (int j = changeInfos.size() - 1; j >= 0; j--) {
                    ChangeInfo changeInfo = changeInfos.get(j);
                    v oldHolder = changeInfo.oldHolder;
                    if (oldHolder != null) {
                        endChangeAnimationIfNecessary(changeInfo, oldHolder);
                    }
                    v newHolder = changeInfo.newHolder;
                    if (newHolder != null) {
                        endChangeAnimationIfNecessary(changeInfo, newHolder);
                    }
                    if (changeInfos.isEmpty()) {
                        changesLists.remove(changeInfos);
                    }
                }
            }
            // cancelAll stops the view animations but leaves these four lists as they are.
            cancelAll(dispatchedRemovals);
            cancelAll(dispatchedAdditions);
            cancelAll(removalsInProgress);
            cancelAll(dispatchedChanges);
            // Notify the finished-listeners, or drop them when there are none
            ArrayList listeners = b;
            if (listeners.size() > 0) {
                listeners.get(0).getClass();
                EndOfStreamHandler.onAnimationsFinished();
                return;
            }
            listeners.clear();
        }
    }

    /**
     * True while any of the eleven record lists is non-empty; the pending lists are tested first.
     */
    @Override
    public final boolean f() {
        return !pendingRemovals.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty()
                || !dispatchedAdditions.isEmpty()
                || !dispatchedRemovals.isEmpty()
                || !removalsInProgress.isEmpty()
                || !dispatchedChanges.isEmpty()
                || !movesInProgress.isEmpty()
                || !additionsInProgress.isEmpty()
                || !changesInProgress.isEmpty();
    }

    /**
     * Queues a move from (fromX, fromY) to (toX, toY). It returns false and records nothing when
     * the view already appears at the target.
     */
    public final boolean animateMoveImpl(v holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the current translation, truncated to int, so the move starts where the view
        // appears. For example, fromX 0 with translationX 20 and toX 50 gives fromX 20, deltaX 30
        // and a new translationX of -30, keeping the view visually at 20.
        fromX = fromX + (int) view.getTranslationX();
        fromY = fromY + (int) holder.itemView.getTranslationY();
        prepareForAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance to cover, c is called at once and no MoveInfo is queued.
        if (deltaX == 0 && deltaY == 0) {
            c(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        ArrayList<MoveInfo> moves = pendingMoves;
        MoveInfo moveInfo = new MoveInfo();
        moveInfo.holder = holder;
        moveInfo.fromX = fromX;
        moveInfo.fromY = fromY;
        moveInfo.toX = toX;
        moveInfo.toY = toY;
        moves.add(moveInfo);
        return true;
    }

    /**
     * Acts only when f() finds no recorded work. If b has entries,
     * EndOfStreamHandler.onAnimationsFinished() is called and b is left as is; otherwise b is
     * cleared.
     */
    public final void dispatchFinishedWhenDone() {
        if (!f()) {
            ArrayList listeners = b;
            if (listeners.size() > 0) {
                listeners.get(0).getClass();
                EndOfStreamHandler.onAnimationsFinished();
                return;
            }
            listeners.clear();
        }
    }

    /**
     * Clears viewHolder from each matching record and drops a record once both its holders are
     * null; the backward walk keeps remove-by-object from skipping entries.
     */
    public final void clearChangeInfos(ArrayList<ChangeInfo> changeInfos, v viewHolder) {
        for (int i = changeInfos.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changeInfos.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, viewHolder) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                changeInfos.remove(changeInfo);
            }
        }
    }

    /**
     * Clears the slot that holds viewHolder, resets its view to alpha 1 and translation 0, calls
     * c, and returns false when neither slot matches.
     */
    public final boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, v viewHolder) {
        boolean processed = false;
        // newHolder is tested first, so when one holder fills both slots only newHolder is cleared
        // on this call.
        if (changeInfo.newHolder == viewHolder) {
            changeInfo.newHolder = null;
            processed = true;
        } else if (changeInfo.oldHolder == viewHolder) {
            changeInfo.oldHolder = null;
            processed = true;
        }
        if (processed) {
            viewHolder.itemView.setAlpha(1);
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
            c(viewHolder);
        }
        return processed;
    }

    /**
     * Must run before new offsets are set, because d resets the view of a holder that already has
     * records; every view animator gets the same cached interpolator.
     */
    public final void prepareForAnimation(v viewHolder) {
        if (sDefaultInterpolator == null) {
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        viewHolder.itemView.animate().setInterpolator(sDefaultInterpolator);
        d(viewHolder);
    }
}
