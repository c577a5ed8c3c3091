/*
 * Forwards each callback to one of two static methods on analytics.d, picked once by the eventType
 * given to the constructor. The argument is cast to analytics.b and passed along with the stored
 * analytics and player objects.
 */
package unnamed;

/**
 * Passes an analytics callback to one of two handlers, chosen by {@code eventType}.
 */
public final class AnalyticsEventListener implements com.zmaticoo.sdk.video.exo.util.m {

	public final com.zmaticoo.sdk.video.exo.analytics.a analytics;
	public final com.zmaticoo.sdk.video.exo.u1 player;
	public final int eventType;

	public AnalyticsEventListener(
			com.zmaticoo.sdk.video.exo.analytics.a analytics,
			com.zmaticoo.sdk.video.exo.u1 player,
			int eventType) {
		this.analytics = analytics;
		this.player = player;
		this.eventType = eventType;
	}

	@Override
	public final void a(Object obj) {
		// Only 0 selects d.b; every other value goes to d.a.
		switch (eventType) {
			case 0:
				com.zmaticoo.sdk.video.exo.analytics.b b = (com.zmaticoo.sdk.video.exo.analytics.b) obj;
				com.zmaticoo.sdk.video.exo.analytics.d.b(analytics, player, b);
				break;
			default:
				com.zmaticoo.sdk.video.exo.analytics.b b2 = (com.zmaticoo.sdk.video.exo.analytics.b) obj;
				com.zmaticoo.sdk.video.exo.analytics.d.a(analytics, player, b2);
				break;
		}
	}
}
