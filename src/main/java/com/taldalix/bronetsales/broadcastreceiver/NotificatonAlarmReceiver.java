/*
 * Handles the scheduled notification alarms by reading the "alarm_type" extra and enqueueing work
 * on one of two notification services.
 */
package com.taldalix.bronetsales.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taldalix.bronetsales.service.GENotificationIntentService;
import com.taldalix.bronetsales.service.GMNotificationIntentService;

public class NotificatonAlarmReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("onReceive", "---------------- inintent");

        String alarmType = intent.getStringExtra("alarm_type");
        Log.d("onReceive", "---------------- type : "+alarmType);

        // Only the exact string "morning" selects GMNotificationIntentService; every other value,
        // such as "evening", goes to GENotificationIntentService.
        if (alarmType.equals("morning"))
        {
            GMNotificationIntentService.enqueueWork(context, new Intent(context, GMNotificationIntentService.class));
        }else {
            GENotificationIntentService.enqueueWork(context, new Intent(context, GENotificationIntentService.class));
        }
    }
}
