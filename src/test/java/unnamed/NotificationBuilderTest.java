package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationBuilderTest {
    @Test
    public void reminderIsPostedWithTimeTitleTextAndAutoCancel() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationBuilder builder = new NotificationBuilder(context, "calorie_reminders_sound");
        builder.notification.icon = android.R.drawable.ic_dialog_info;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength("08:05");
        builder.contentText = NotificationBuilder.limitCharSequenceLength("Breakfast");
        builder.priority = 1;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);

        NotificationHelper helper = new NotificationHelper(context);
        helper.notify(builder.build(), 7);

        Notification posted = Shadows.shadowOf(helper.notificationManager).getNotification(7);
        assertEquals("08:05", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Breakfast", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals("calorie_reminders_sound", posted.getChannelId());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void longTextsAreCutTo5120Characters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6000; i++) text.append('a');
        assertEquals(5120, NotificationBuilder.limitCharSequenceLength(text).length());
        assertEquals("short", NotificationBuilder.limitCharSequenceLength("short"));
    }
}
