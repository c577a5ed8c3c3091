/*
 * Runs once a day, shortly before the earliest reminder, and re-arms every enabled reminder whose
 * alarm is no longer registered. setRepeatAlarm reads the notification entries and sets an inexact
 * daily RTC alarm with request code 1000, 90 minutes before the smallest start time.
 * isRepeatAlarmSet probes for that same request code. onReceive records "last.notification.time",
 * then asks NotificationAlarmReceiver.scheduleAlarm for each enabled entry that has no
 * PendingIntent under its id. On boot actions it also sets the daily alarm again.
 */
package com.obvolix.caloriecount;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ContentValuesFactory2;
import unnamed.NotificationEntry;
import unnamed.NutritionDao;
import unnamed.UserDatabase;

// Repeat alarm receiver
public class RepeatAlarmReceiver extends BroadcastReceiver {
  // Is repeat alarm set;
  public static boolean isRepeatAlarmSet(Context context) {
    // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so the result
    // only reports whether request code 1000 to this receiver is already registered.
    int flags = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flags |= PendingIntent.FLAG_MUTABLE;
    }
    PendingIntent pIntent = PendingIntent.getBroadcast(context, 1000, new Intent(context, RepeatAlarmReceiver.class), flags | PendingIntent.FLAG_NO_CREATE);

    return pIntent != null;
  }

  // Set repeat alram
  public static void setRepeatAlarm(Context context) {
    UserDatabase db = UserDatabase.Instances.get(context);
    // Only the smallest start time decides when the alarm fires. atLeastOne becomes true only when
    // the list has entries, so an empty list arms nothing.
    ArrayList<NotificationEntry> notifications = db.deletedRepo.getNotifications();
    boolean atLeastOne = false;

    // Get maximum time point
    int maxTime = 0;
    for (int i = 0; i < notifications.size(); i++) {
      int time = notifications.get(i).getStartTime();
      if (maxTime < time) {
        maxTime = time;
      }
      atLeastOne = true;
    }


    // Get min time point
    int minTime = 10000;
    for (int i = 0; i < notifications.size(); i++) {
      int time = notifications.get(i).getStartTime();
      if (minTime > time) {
        minTime = time;
      }
      atLeastOne = true;
    }

    // Initialize alarm to run 90 minutes before the earliest notification time.
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


    if (!atLeastOne) return;
    if (am == null) return;

    {
      // For example, minTime 480 (08:00) gives 06:30 today, and minTime 30 rolls back to 23:00 of
      // the previous day. A start time already in the past makes AlarmManager fire soon after,
      // then once every day.
      Calendar calendarAlarm = Calendar.getInstance();
      calendarAlarm.set(Calendar.HOUR_OF_DAY, minTime / 60);
      calendarAlarm.set(Calendar.MINUTE, minTime % 60);
      calendarAlarm.set(Calendar.SECOND, 0);
      calendarAlarm.add(Calendar.MINUTE, -90);

      // Set alarm to repeat everyday
      // Create intent to request this class
      int flags = PendingIntent.FLAG_UPDATE_CURRENT;
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flags |= PendingIntent.FLAG_IMMUTABLE;
      }

      Intent intent = new Intent(context, RepeatAlarmReceiver.class);
      PendingIntent pIntent = PendingIntent.getBroadcast(context, 1000, intent, flags);
      // RTC does not wake the device, so the broadcast may wait until the device is awake.
      am.setRepeating(AlarmManager.RTC, calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
      Log.w("RepeatAlarm", "Repeat alarm is set. " + calendarAlarm.get(Calendar.HOUR_OF_DAY) + ":" + calendarAlarm.get(Calendar.MINUTE));
    }
  }

  // Message receiver
  @Override
  public void onReceive(Context context, Intent intent) {
    Calendar now = Calendar.getInstance();
    UserDatabase db = UserDatabase.Instances.get(context);
    ArrayList<NotificationEntry> notifications = db.deletedRepo.getNotifications();

    // Save last notification time for timeline calculation
    long timeInMillis = now.getTimeInMillis();
    // Uses the same upsert of "last.notification.time" as NotificationAlarmReceiver.
    NutritionDao nutritionDao = db.getSettingsRepo();
    String[] whereArgs = {"last.notification.time"};
    ContentValues values = ContentValuesFactory2.create("Name", "last.notification.time", "Type", "Long");
    values.put("Value", String.valueOf(timeInMillis));
    values.put("Action", Integer.valueOf(1));
    SQLiteDatabase writableDatabase = nutritionDao.getDbHelper().getWritableDatabase();
    if (writableDatabase.update("Preferences", values, "Name = ?", whereArgs) == 0) {
      writableDatabase.insert("Preferences", null, values);
    }

    // Set notifications
    for (NotificationEntry entry : notifications) {
      Intent intentAlarm = new Intent(context, NotificationAlarmReceiver.class);
      int flags = 0;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flags |= PendingIntent.FLAG_MUTABLE;
      }
      // The probe intent has no extra, but extras do not affect matching, so it finds alarms
      // created by scheduleAlarm under the entry's id. Disabled entries are never scheduled here.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, entry.getId(), intentAlarm, flags | PendingIntent.FLAG_NO_CREATE);
      if (pendingIntent == null) {
        if (entry.getEnabled()) {
          NotificationAlarmReceiver alarmReceiver = new NotificationAlarmReceiver();
          alarmReceiver.scheduleAlarm(context, entry);
        }
      }
    }

    if (intent != null && intent.getAction() != null) {
      // After a reboot the registered alarms are gone, so the loop above re-arms every enabled
      // entry, and the daily alarm is set again here.
      if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
        setRepeatAlarm(context);
      }

      Log.w("RepeatAlarm", "Receive repeat alarm.");
    }
  }
}
