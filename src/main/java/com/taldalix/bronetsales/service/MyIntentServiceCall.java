package com.taldalix.bronetsales.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;

/**
 * Run by CallReceiver at the end of each call: copies the newest entry of the system call log
 * into the local call_log table.
 */
public class MyIntentServiceCall extends JobIntentService {

    private static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyIntentServiceCall.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return;
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            new SQLiteHandler_Bronet(this).addCallLog(
                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)),
                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)),
                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)),
                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
        }
        cursor.close();
    }
}
