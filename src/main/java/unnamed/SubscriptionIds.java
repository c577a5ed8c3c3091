package unnamed;

/**
 * The Play Billing subscription products of the free edition, in the order the subscription
 * screen lists them (the same ids it queries).
 */
public final class SubscriptionIds {
    public static final String[] SUBSCRIPTION_IDS = {
            "calorie.count_per.month.subscription",
            "calorie.count_three.month.subscription",
            "calorie.count_six.month.subscription",
            "calorie.count_one.year.subscription"
    };

    private SubscriptionIds() {
    }
}
