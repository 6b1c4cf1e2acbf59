package com.taldalix.bronetsales.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

/**
 * Run by NotificatonAlarmReceiver for the evening (19:00) alarm: posts the daily reminder.
 */
public class GENotificationIntentService extends JobIntentService {

    private static final int JOB_ID = 1003;
    private static final String CHANNEL_ID = "daily_reminders";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GENotificationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Good evening")
                .setContentText("Remember to go off duty.")
                .setAutoCancel(true);
        manager.notify(JOB_ID, builder.build());
    }
}
