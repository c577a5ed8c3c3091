/*
 * Runs NotificationTable against an empty in-memory SQLite database whose Notification table is
 * made by hand. It checks that reminders come back ordered by start time, that an update changes
 * the stored enabled flag and that a delete leaves one row.
 */
package com.obvolix.caloriecount.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.database.user.table.NotificationTable;
import com.obvolix.caloriecount.objects.Notification;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationTableTest {

  @Test
  public void remindersComeBackByStartTimeAndFollowUpdatesAndDeletes() {
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE Notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, Text TEXT, StartTime INTEGER, Enabled INTEGER)");
    NotificationTable table = new NotificationTable(db);
    Notification lunch = new Notification();
    lunch.setText("Lunch");
    lunch.setStartTime(13 * 60);
    lunch.setEnabled(true);
    Notification breakfast = new Notification();
    breakfast.setText("Breakfast");
    breakfast.setStartTime(8 * 60);
    breakfast.setEnabled(true);
    // Lunch goes in first with 13 * 60 = 780, above breakfast's 8 * 60 = 480, so Breakfast coming
    // back first shows ordering by StartTime rather than by insertion.
    table.insertNotification(lunch);
    table.insertNotification(breakfast);

    List<Notification> all = table.getAllNotifications();
    assertEquals("Breakfast", all.get(0).getText());
    assertEquals("Lunch", all.get(1).getText());

    Notification first = all.get(0);
    first.setEnabled(false);
    table.updateNotification(first);
    assertFalse(table.getAllNotifications().get(0).isEnabled());

    // The row deleted is the object read back from the table, as the update above also used.
    table.deleteNotification(all.get(1));
    assertEquals(1, table.getAllNotifications().size());
  }
}
