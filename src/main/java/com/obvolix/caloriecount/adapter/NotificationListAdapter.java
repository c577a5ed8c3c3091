/*
 * Turns a list of Notification objects into rows that show the notification text, its start time
 * as a zero-padded HH:MM string and its numeric id. Enabled notifications are drawn in the regular
 * text color and disabled ones in the divider color. Both colors are set on every call, so a
 * recycled row never keeps the state of the notification it showed before.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Notification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {
    private ArrayList<Notification> itemsList;
    private Context context;

    private DecimalFormat dec1;

    public NotificationListAdapter(Context context, ArrayList<Notification> itemsList ) {
        this.context = context;
        this.itemsList = itemsList;

        DecimalFormatSymbols decSymbol1 = new DecimalFormatSymbols();
        decSymbol1.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol1);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Notification getItem(int i) {
        return itemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notification_line, null);
        }
        Notification notification = itemsList.get(i);

        TextView notificationText = (TextView) view.findViewById( R.id.notificationText );
        TextView notificationTime = (TextView) view.findViewById( R.id.notificationTime );
        TextView notificationId = (TextView) view.findViewById( R.id.notificationId );

        notificationText.setText(notification.getText());

        {
            // Each part is padded to two digits by hand, e.g. hours 7 and minutes 5 give "07:05",
            // while 14 and 30 give "14:30" with no padding added.
            int hours = notification.getStartTimeHours();
            StringBuilder timeText = new StringBuilder();
            if ( hours < 10 ) timeText.append("0");
            timeText.append(hours);
            timeText.append(":");
            int mins = notification.getStartTimeMinutes();
            if ( mins < 10 ) timeText.append("0");
            timeText.append(mins);
            notificationTime.setText(timeText.toString());
        }
        // The id is written as a plain decimal string with no padding.
        notificationId.setText(Integer.toString(notification.getId()));

        // Only the text and time views change color; the id view keeps whatever color the layout
        // gives it.
        if ( notification.isEnabled() ) {
            notificationText.setTextColor(ContextCompat.getColor(context, R.color.text_income_calorie));
            notificationTime.setTextColor(ContextCompat.getColor(context, R.color.text_income_calorie));
        } else {
            notificationText.setTextColor(ContextCompat.getColor(context, R.color.background_divider));
            notificationTime.setTextColor(ContextCompat.getColor(context, R.color.background_divider));
        }

        return view;
    }

}
