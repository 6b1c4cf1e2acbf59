/*
 * Schedules two daily repeating alarms that broadcast to NotificatonAlarmReceiver, one at 8:00
 * with alarm_type "morning" and one at 19:00 with "evening". The two PendingIntents use request
 * codes 11 and 22. PendingIntent matching ignores extras, so the distinct codes keep the second
 * from replacing the first. The intent action is not checked. After scheduling, it stores a
 * "firstTime" flag in the default shared preferences.
 */
package com.taldalix.bronetsales.broadcastreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class DeviceBootReceiverNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intent alarmIntent = new Intent(context, NotificatonAlarmReceiver.class);
        alarmIntent.putExtra("alarm_type", "morning");
        // Flags 0 mean an existing matching PendingIntent is reused as is.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 11, alarmIntent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The date stays today. If 8:00 has already passed, the first trigger time is in the past
        // and AlarmManager fires it immediately. Milliseconds are not cleared.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm then repeats every
        // INTERVAL_DAY.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Log.d("DeviceBootReceiver", "---------------DeviceBootReceiver from sales logics ----------------");

        Intent alarmIntent2 = new Intent(context, NotificatonAlarmReceiver.class);
        alarmIntent2.putExtra("alarm_type", "evening");
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 22, alarmIntent2, 0);
        AlarmManager manager2 = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        calendar2.set(Calendar.HOUR_OF_DAY, 19);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);

        manager2.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent2);

        // apply() writes asynchronously and does not report failure.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTime", true);
        editor.apply();

    }

}
