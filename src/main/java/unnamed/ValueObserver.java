/*
 * Callback interface receiving a subscription, each value, and completion.
 */
package unnamed;

public interface ValueObserver {
    void onSubscribe(Subscription subscription);

    void onNext(Object obj);

    void onCompleted();
}
