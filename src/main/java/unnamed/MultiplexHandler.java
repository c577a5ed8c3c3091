/*
 * Provides static helpers that build a message from a prefix plus appended values and throw
 * IllegalStateException, AssertionError or IllegalArgumentException. Also implements
 * billing-update and task-failure callbacks that only dereference their first argument. kind is
 * stored but not read by these methods.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obvolix.caloriefree.worker.SubscriptionAdWorker;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiplexHandler implements PurchasesUpdatedListener, OnFailureListener {
    public final int kind;

    public MultiplexHandler(int i) {
        this.kind = i;
    }

    /**
     * The message is the prefix followed by i; for example, "bad index " and 3 give "bad index 3".
     */
    public static void throwIllegalState(int i, String string) {
        String message = new StringBuilder(string).append(i).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwAssertionError(Object message, String string) {
        throw new AssertionError(new StringBuilder(string).append(message).toString());
    }

    /**
     * The three values are appended in order with no separators between them.
     */
    public static void throwIllegalStateWithDetails(String string, Object t1, Object t2, Object t3) {
        String message = new StringBuilder(string).append(t1).append(t2).append(t3).toString();
        throw new IllegalStateException(message);
    }

    /**
     * Appends i and then ch as a character to the caller's builder, which stays modified, before
     * throwing; for example, a builder holding "x=" with 5 and ':' gives "x=5:".
     */
    public static void throwIllegalArgument(StringBuilder sb, int i, int ch) {
        sb.append(i);
        sb.append((char) ch);
        String message = sb.toString();
        throw new IllegalArgumentException(message.toString());
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        // Dereferences exc, so a null exception throws NullPointerException; otherwise nothing
        // happens.
        exc.getClass();
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Reading the static lock field initialises SubscriptionAdWorker if needed; the lock is
        // not acquired, and billingResult is only null-checked.
        ReentrantLock reentrantLock = SubscriptionAdWorker.workLock;
        billingResult.getClass();
    }

}
