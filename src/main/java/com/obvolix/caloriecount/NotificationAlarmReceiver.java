/*
 * Posts a daily reminder notification when its exact alarm fires, and arms or cancels those
 * per-entry alarms. scheduleAlarm sends a broadcast back to this receiver that carries the entry
 * id as the extra "notification.id" and also uses that id as the PendingIntent request code, and
 * cancelAlarm rebuilds the same request to cancel it. When an alarm arrives, onReceive first makes
 * sure the daily repeat alarm from RepeatAlarmReceiver exists. It then records the current time
 * under "last.notification.time" in the Preferences table, finds the entry with the received id,
 * and posts that entry on the sound channel. Each alarm is set once with
 * setExactAndAllowWhileIdle, and nothing here sets it again after it fires.
 */
package com.obvolix.caloriecount;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import androidx.core.content.ContextCompat;
import unnamed.ContentValuesFactory2;
import androidx.core.app.NotificationCompat;
import unnamed.NotificationEntry;
import androidx.core.app.NotificationManagerCompat;
import unnamed.NutritionDao;
import unnamed.UserDatabase;

// Notifications alarm receiver
public class NotificationAlarmReceiver extends RepeatAlarmReceiver {
  /**
   * Reassigned from the system service on every cancelAlarm and scheduleAlarm call, so it holds no
   * state between calls.
   */
  public AlarmManager alarmManager;

  // Message receiver
  @Override
  public final void onReceive(Context context, Intent intent) {
    {
      // An id of 0 is read as "no id sent", so an entry whose id is 0 can never be shown through
      // this path.
      int notifID = intent.getIntExtra("notification.id", 0);
      // No action need
      if (notifID == 0) return;

      {
        new RepeatAlarmReceiver();
        // The daily repeat alarm (request code 1000) is armed here if it is missing, so a single
        // entry alarm firing is enough to restore the daily chain.
        if (!isRepeatAlarmSet(context)) setRepeatAlarm(context);
      }

      Log.w("NotificationAlarm", "Receive notification");

      UserDatabase db = UserDatabase.Instances.get(context);
      Calendar currentTime = Calendar.getInstance();
      NotificationManagerCompat helper = NotificationManagerCompat.from(context);

      // Save last notification time for timeline calculation
      long timeInMillis = currentTime.getTimeInMillis();
      // Acts as an upsert on the row named "last.notification.time": the update runs first, and a
      // new row is inserted only when no row matched.
      NutritionDao nutritionDao = db.getSettingsRepo();
      String[] whereArgs = {"last.notification.time"};
      ContentValues values = ContentValuesFactory2.create("Name", "last.notification.time", "Type", "Long");
      values.put("Value", String.valueOf(timeInMillis));
      values.put("Action", Integer.valueOf(1));
      SQLiteDatabase writableDatabase = nutritionDao.getDbHelper().getWritableDatabase();
      if (writableDatabase.update("Preferences", values, "Name = ?", whereArgs) == 0) {
        writableDatabase.insert("Preferences", null, values);
      }

      // Show the notification with the received ID
      {
        // Scans the whole list and posts every entry whose id equals the received one.
        ArrayList<NotificationEntry> notifications = db.deletedRepo.getNotifications();

        for (int i = 0; i < notifications.size(); i++) {
          NotificationEntry entry = notifications.get(i);
          if (entry.getId() != notifID) continue;

          {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String channelId = context.getString(R.string.notificationChannelId);
            String soundChannelId = context.getString(R.string.notificationSoundChannelId);
            String channelName = context.getString(R.string.notificationChannelName);
            NotificationManagerCompat mNotificationManager = helper;
            NotificationChannel pre = mNotificationManager.getNotificationChannel(channelId);
            NotificationChannel nc = mNotificationManager.getNotificationChannel(soundChannelId);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

            // The plain channel is deleted and only the sound channel is used, so once the sound
            // channel exists later runs skip creating it.
            if (pre != null) mNotificationManager.deleteNotificationChannel(channelId);
            if (nc == null) {
              NotificationChannel mChannel
                      = new NotificationChannel(soundChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
              mChannel.setSound(alarmSound, audioAttributes);
              // The importance is raised before createNotificationChannel, so the channel is
              // registered as high importance and uses the default notification sound.
              mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
              mNotificationManager.createNotificationChannel(mChannel);
            }

            // Calculate time text
            int hours = entry.getStartTime() / 60;
            // The start time is minutes past midnight, padded to "HH:MM". For example, 545 gives
            // hours 9 and minutes 5, which becomes "09:05".
            StringBuilder builder = new StringBuilder();
            if (hours < 10) builder.append("0");
            builder.append(hours);
            builder.append(":");
            int minutes = entry.getStartTime() % 60;
            if (minutes < 10) builder.append("0");
            builder.append(minutes);
            String time = builder.toString();

            // Create notification
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, soundChannelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_addfood);
            notificationBuilder.setContentTitle(time);
            notificationBuilder.setContentText(entry.getText());
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setAutoCancel(true);

            // Set intent for opening activity
            {
              // Opens the app's launcher activity. Request code 0 is used for every entry, so all
              // these notifications share one PendingIntent for that launch intent.
              Intent intentStart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              if (intentStart != null) {
                int flags = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                  flags |= PendingIntent.FLAG_MUTABLE;
                }

                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intentStart, flags));
              }
            }

            // Show
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
              // The entry id is used as the notification id, so a later alarm for the same entry
              // replaces the one already showing. Without POST_NOTIFICATIONS granted, nothing is
              // posted and nothing is reported.
              helper.notify(notifID, notificationBuilder.build());
            }
          }
        }
      }
    }
  }

  /**
   * Cancels the alarm by building an equal PendingIntent: the same target class and the entry id
   * as request code. Extras are not part of intent matching, so the missing "notification.id"
   * extra does not stop the match.
   */
  public final void cancelAlarm(Context context, NotificationEntry entry) {
    this.alarmManager =
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flags |= PendingIntent.FLAG_IMMUTABLE;
    }

    PendingIntent intent
            = PendingIntent.getBroadcast(context, entry.getId(), new Intent(context, NotificationAlarmReceiver.class), flags);
    if (this.alarmManager != null) {
      this.alarmManager.cancel(intent);
    }
  }

  /**
   * Schedules the next run of the entry's start time, using the entry id as request code and
   * extra. On API 31 and above it returns early when exact alarms are not allowed.
   */
  public final void scheduleAlarm(Context context, NotificationEntry entry) {
    boolean canScheduleExact = true;
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      canScheduleExact = ((AlarmManager) Objects.requireNonNull(context.getSystemService(Context.ALARM_SERVICE))).canScheduleExactAlarms();
    } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.TIRAMISU) {
      canScheduleExact = ((AlarmManager) Objects.requireNonNull(context.getSystemService(Context.ALARM_SERVICE))).canScheduleExactAlarms();
    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      canScheduleExact = ((AlarmManager) Objects.requireNonNull(context.getSystemService(Context.ALARM_SERVICE))).canScheduleExactAlarms();
    }

    if (!canScheduleExact) return;
    {
      this.alarmManager =
              (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      int flags = PendingIntent.FLAG_UPDATE_CURRENT;
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flags |= PendingIntent.FLAG_IMMUTABLE;
      }

      // Create intent to request this class
      Intent intent = new Intent(context, NotificationAlarmReceiver.class);

      // Send notification ID
      intent.putExtra("notification.id", entry.getId());

      // Create pending intent
      PendingIntent pIntent = PendingIntent.getBroadcast(context, entry.getId(), intent, flags);

      // Initialize alarm to run at notification time.
      // If time is before current, move it to tomorrow
      Calendar now = Calendar.getInstance();
      // Takes today's date at the entry's hour and minute. If that moment is not after now, it
      // moves one day ahead. For example, a start time of 450 (07:30) checked at 09:00 fires
      // tomorrow at 07:30.
      Calendar calendarAlarm = Calendar.getInstance();
      calendarAlarm.set(Calendar.HOUR_OF_DAY, entry.getStartTime() / 60);
      calendarAlarm.set(Calendar.MINUTE, entry.getStartTime() % 60);
      calendarAlarm.set(Calendar.SECOND, 0);
      if (calendarAlarm.before(now) || calendarAlarm.equals(now)) {
        calendarAlarm.add(Calendar.DAY_OF_YEAR, 1);
      }

      // Below API 31 no exact-alarm permission is needed. From API 31 on, the check is made again
      // just before scheduling.
      if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), pIntent);
      } else {
        if (this.alarmManager.canScheduleExactAlarms()) {
          this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), pIntent);
        }
      }
      Log.w("NotificationAlarm", "Set notification " + calendarAlarm.get(Calendar.HOUR_OF_DAY) + " " + calendarAlarm.get(Calendar.MINUTE) + " " + calendarAlarm.get(Calendar.DAY_OF_MONTH));
    }
  }
}
