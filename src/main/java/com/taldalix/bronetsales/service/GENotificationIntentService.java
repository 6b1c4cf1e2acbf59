package com.taldalix.bronetsales.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class GENotificationIntentService extends JobIntentService {

    private static final int JOB_ID = 1003;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GENotificationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }
}
