/*
 * Queues work with JobIntentService under a fixed job id and posts a reminder notification when
 * that work runs. postReminder has package visibility so the evening service can post through the
 * same channel and builder. From Android O on, a notification needs an existing channel, so the
 * channel is created on every post.
 */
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
 * Run by NotificatonAlarmReceiver for the morning (08:00) alarm: posts the daily reminder.
 */
public class GMNotificationIntentService extends JobIntentService {

    /**
     * Also used as the notification id, so a new morning reminder replaces the previous one
     * instead of stacking beside it.
     */
    private static final int JOB_ID = 1002;
    private static final String CHANNEL_ID = "daily_reminders";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GMNotificationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        postReminder(this, JOB_ID, "Good morning", "Remember to go on duty.");
    }

    static void postReminder(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name and description, so
            // repeating this on each post keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
