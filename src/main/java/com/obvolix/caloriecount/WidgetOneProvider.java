/*
 * Fills each home-screen widget instance with today's calorie figures: the remaining amount, the
 * amount eaten, and the amount spent. The day's DayItem is computed once from the database
 * singleton and the same values are applied to every widget id. Widget ids with no provider info
 * are skipped. Tapping the widget opens the app's launcher activity.
 */
package com.obvolix.caloriecount;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import unnamed.DayItem;
import unnamed.DaysListAdapter;
import unnamed.FormatUtils;
import unnamed.UserDatabase;

public class WidgetOneProvider extends AppWidgetProvider {

  final public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    DecimalFormatSymbols nf_out = FormatUtils.createSymbols('.');
    // The "0" pattern prints whole numbers with no fraction, using the symbols from FormatUtils.
    NumberFormat nfd_out = new DecimalFormat("0", nf_out);
    String[] daysOfWeek = context.getResources().getStringArray(R.array.Days);
    DateFormat df_out = new SimpleDateFormat("EE, dd.MM", Locale.getDefault());
    Calendar currentTime = Calendar.getInstance();

    // Get statistic;
    UserDatabase db = UserDatabase.Instances.get(context);
    DayItem entry = new DayItem();
    entry.timestamp = currentTime.getTimeInMillis();
    // Computed once before the loop, so every widget id shows the same snapshot.
    DaysListAdapter.fillDayItem(entry, db);

    for (int appWidgetId : appWidgetIds) {
      AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
      if (info == null) continue;

      // Get the layout for the App Widget and attach an on-click listener
      // to the container
      RemoteViews views = new RemoteViews(context.getPackageName(), info.initialLayout);


      // Set text
      views.setTextViewText(R.id.deficitData, nfd_out.format(Math.abs(entry.remaining()))); // Deficit

      // Shows the absolute value and uses color for the sign: green when remaining is zero or
      // more, red otherwise. For example, -123.6 is shown as "124" in red.
      if (entry.remaining() >= 0.0)
        views.setTextColor(R.id.deficitData, ContextCompat.getColor(context, R.color.text_norma_green_widget));
      else views.setTextColor(R.id.deficitData, ContextCompat.getColor(context, R.color.text_norma_red_widget));

      views.setTextViewText(R.id.poluchenoData, "+" + nfd_out.format(entry.earned)); // Eaten
      views.setTextViewText(R.id.potrachenoData, "-" + nfd_out.format(entry.totalSpent()));  // Spent
      // Takes the second string of R.array.Days as the label in front of the formatted date, such
      // as "Mon, 05.03".
      views.setTextViewText(R.id.date, daysOfWeek[1] + ": " + df_out.format(currentTime.getTime()));

      int appIcon = context.getApplicationInfo().logo;
      views.setImageViewResource(R.id.logo, appIcon);

      // Подключаем к виджету обработчик нажатий (тот же, что и для всего приложения)
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (launchIntent != null) {

        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          flags |= PendingIntent.FLAG_MUTABLE;
        }

        // Request code 0 with the launch intent, the same pair used by the reminder notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, flags);

        views.setOnClickPendingIntent(R.id.widgetContainer, pendingIntent);
      }

      // Instruct the widget manager to update the widget
      appWidgetManager.updateAppWidget(appWidgetId, views);
    }
  }
}
