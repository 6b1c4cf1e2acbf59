package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import com.google.gson.JsonObject;
import com.taldalix.bronetsales.Globals.BaseActivity;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.service.GENotificationIntentService;
import com.taldalix.bronetsales.service.GMNotificationIntentService;
import com.taldalix.bronetsales.service.MyIntentServiceCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;
import stub.backend.Store;

/** The parts the system starts: call tracking, daily reminders, and error reports. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** The system call log, newest entry first. */
    public static class FakeCallLog extends ContentProvider {
        static MatrixCursor rows;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetJobSchedulersOfEarlierTests() throws Exception {
        // JobIntentService keeps each service's enqueuer, and with it the JobScheduler, in a static map
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void missedCallIsStoredFromTheCallLog() throws Exception {
        String number = "9000" + System.nanoTime() % 1000000;
        callLogHolds(number, CallLog.Calls.MISSED_TYPE, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("Missed call from  " + number, ShadowToast.getTextOfLatestToast());

        runJob(1001, MyIntentServiceCall.class);
        JSONObject call = storedCall(number);
        assertEquals(String.valueOf(CallLog.Calls.MISSED_TYPE), call.getString("callType"));
        assertEquals("0", call.getString("duration"));
    }

    @Test
    public void answeredCallEndsAndIsStored() throws Exception {
        String number = "9100" + System.nanoTime() % 1000000;
        callLogHolds(number, CallLog.Calls.INCOMING_TYPE, 42);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("Call ended " + number, ShadowToast.getTextOfLatestToast());

        runJob(1001, MyIntentServiceCall.class);
        assertEquals("42", storedCall(number).getString("duration"));
    }

    @Test
    public void bootSetsTheDailyRemindersThatPostNotifications() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            boolean morning = at.get(Calendar.HOUR_OF_DAY) == 8;
            assertTrue(morning || at.get(Calendar.HOUR_OF_DAY) == 19);
            assertEquals(0, at.get(Calendar.MINUTE));

            shadowOf(alarms).fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            int job = morning ? 1002 : 1003;
            runJob(job, morning ? GMNotificationIntentService.class : GENotificationIntentService.class);
            Notification posted = shadowOf(notifications).getNotification(job);
            assertNotNull(posted);
            assertEquals(morning ? "Good morning" : "Good evening", posted.extras.getString(Notification.EXTRA_TITLE));
            assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        }
    }

    @Test
    public void errorReportReachesTheServer() {
        TestSupport.signIn();
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String message = "report " + System.nanoTime();
        base.errorLog("Sync", message);
        Store store = BackendServer.store();
        TestSupport.waitFor(() -> Store.find(store.errorLogs, "message", message) != null, "error report");
        JsonObject log = Store.find(store.errorLogs, "message", message);
        assertEquals("Demo Traders", Store.s(log, "company"));
        assertEquals("Field User - 1 - 2.0.0", Store.s(log, "username"));
        assertEquals("BaseActivity Sync", Store.s(log, "module"));
    }

    private void callLogHolds(String number, int type, int duration) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        FakeCallLog.rows = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE});
        FakeCallLog.rows.addRow(new Object[]{number, type, duration, System.currentTimeMillis()});
        Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the job was enqueued, then runs its work the way JobScheduler would hand it over. */
    private void runJob(int jobId, Class<? extends Service> service) throws Exception {
        assertNotNull("job " + jobId + " enqueued", app.getSystemService(JobScheduler.class).getPendingJob(jobId));
        Service s = Robolectric.buildService(service).create().get();
        Method work = service.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(s, new Intent(app, service));
    }

    private JSONObject storedCall(String number) throws Exception {
        JSONArray calls = new JSONArray(new SQLiteHandler_Bronet(app).getFullCallLogJson());
        for (int i = 0; i < calls.length(); i++)
            if (number.equals(calls.getJSONObject(i).getString("number"))) return calls.getJSONObject(i);
        throw new AssertionError("call " + number + " not stored");
    }
}
