/*
 * Posts the daily reminder when the repeating alarm fires, but only on weekdays that the alarm's
 * intent marks as ticked. The "days" array is indexed Sunday first, so subtracting Calendar.SUNDAY
 * maps Sunday to 0 and Saturday to 6. The intent must carry a seven-entry "days" extra.
 */
package com.pribemex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * The daily alarm that daily_naficitions sets: posts the reminder when today is one of its checked
 * days ("days", Sunday first).
 */
public class DailyNaficitionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] days = intent.getBooleanArrayExtra("days");
        // Example: on a Tuesday DAY_OF_WEEK is 3, so days[2] decides whether anything is posted.
        if (!days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every firing; creating a channel whose id already exists
        // leaves the existing one in place.
        manager.createNotificationChannel(
                new NotificationChannel("daily", "תזכורת יומית", NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 1 makes each day's notification replace the previous one instead of
        // stacking.
        manager.notify(1, new NotificationCompat.Builder(context, "daily")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("תזכורת יומית")
                .setContentText("הגיע הזמן ללמוד את הדף היומי")
                .build());
    }
}
