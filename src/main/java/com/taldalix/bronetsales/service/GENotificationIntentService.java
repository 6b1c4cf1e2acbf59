/*
 * A JobIntentService whose only work is one reminder notification. It posts through
 * GMNotificationIntentService.postReminder, so both daily reminders share one channel and one
 * builder setup.
 */
package com.taldalix.bronetsales.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Run by NotificatonAlarmReceiver for the evening (19:00) alarm: posts the daily reminder.
 */
public class GENotificationIntentService extends JobIntentService {

    private static final int JOB_ID = 1003;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GENotificationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // JOB_ID also serves as the notification id: 1003 here and 1002 in the morning service, so
        // this reminder replaces only an earlier evening one.
        GMNotificationIntentService.postReminder(this, JOB_ID, "Good evening", "Remember to go off duty.");
    }
}
