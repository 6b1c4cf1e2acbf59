/*
 * Checks the sign-in home screen under Robolectric against a local backend. It covers a good
 * sign-in and its refusals, where the login is stored in the database and the two session stores,
 * GPS fix storage and listener cleanup, the duty toggle, and the intent each home button starts.
 * Most tests begin with TestSupport.signIn or typeAndSignIn, then poll with TestSupport.waitFor,
 * because backend answers and fixes arrive on other threads. Stored state is read back through new
 * SQLiteHandler_Bronet, SessionManager and SessionLite objects built on the activity. tap relies
 * on the login an earlier sign-in stored, so each fresh MainActivity opens straight to the home.
 */
package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldalix.bronetsales.Globals.Utils;
import com.taldalix.bronetsales.activity.AllLeadActivity;
import com.taldalix.bronetsales.activity.LeadActivity;
import com.taldalix.bronetsales.activity.Main2Activity;
import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.activity.StopSummaryActivity;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.session.SessionLite;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.backend.BackendServer;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void signInStoresTheLoginInBothSessionsAndShowsHome() {
        // The duty button becomes visible only once the sign-in answer has been handled, so
        // waiting for it comes before any stored value is read.
        MainActivity main = TestSupport.signIn();
        TestSupport.waitFor(() -> main.findViewById(R.id.duty_button).isShown(), "home");
        // getLoginDetails returns string values, including the user and company ids.
        HashMap<String, String> login = new SQLiteHandler_Bronet(main).getLoginDetails();
        assertEquals("12", login.get("user_id"));
        assertEquals("3", login.get("company_id"));
        assertEquals(TestSupport.PASSWORD, login.get("password"));
        SessionManager session = new SessionManager(main);
        assertTrue(session.isLoggedIn());
        assertEquals("Demo Traders", session.getUserDetails().get("company_name"));
        // SessionLite returns the user and company ids as ints but the region id as a string, so
        // the three checks compare different types.
        SessionLite lite = new SessionLite(main);
        assertEquals(12, lite.getliteUserid());
        assertEquals(3, lite.getliteCompanyid());
        assertEquals("1", lite.getliteRegionid());
        assertEquals("North", lite.getliteregionname());
        assertEquals("Field User", lite.getliteuserfullname());
        assertTrue(lite.isLoggedin());
        // The sign-in button hidden and the duty button shown together confirm the screen switched
        // to the home view.
        assertFalse(main.findViewById(R.id.signin_button).isShown());
    }

    @Test
    public void wrongPasswordStoresNothing() {
        // The user name is correct and only the password differs, so any refusal comes from the
        // backend's password check.
        MainActivity main = typeAndSignIn(TestSupport.USER, "wrong");
        // The refusal toast arrives asynchronously, so the test waits for any toast before
        // comparing its text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "refusal");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // An empty map means no login row was written for the refused attempt.
        assertTrue(new SQLiteHandler_Bronet(main).getLoginDetails().isEmpty());
        assertFalse(new SessionManager(main).isLoggedIn());
        assertTrue(main.findViewById(R.id.signin_button).isShown());
    }

    @Test
    public void emptyFieldSaysSoWithoutCalling() {
        // No waitFor follows, because the empty-field check and its toast run during the click
        // itself.
        typeAndSignIn(TestSupport.USER, "");
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        // no progress dialog: nothing was sent
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void locationFixIsStoredAsTheReadersReadIt() {
        // the location stand-in holds the fix 12.9716, 77.5946
        SessionManagerGPS gps = new SessionManagerGPS(TestSupport.signInWithFix());
        // every reader sends the value under "longitude" as the latitude
        assertEquals(12.9716, gps.getUserDetails().get("longitude"), 1e-9);
        assertEquals(77.5946, gps.getUserDetails().get("latitude"), 1e-9);
    }

    @Test
    public void fixArrivingAfterSignInIsStored() {
        // no fix cached yet: the home shows its location dialog while the GPS looks for one
        Utils.getInstance().setGlobalLocation(null);
        // Location permissions are granted before the home is built, so the home can register for
        // GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SessionManagerGPS gps = new SessionManagerGPS(TestSupport.signIn());
        // The dialog counts as the location dialog only once its continue button exists, which
        // separates it from other dialogs the sign-in may show.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btncontinueid) != null, "location dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is captured before giveFix, so the later check refers to the dialog that was
        // showing while no fix was cached.
        TestSupport.giveFix();
        // A longitude of 0.0 is taken as "not stored yet", so the wait ends when the fix reaches
        // SessionManagerGPS.
        TestSupport.waitFor(() -> gps.getUserDetails().get("longitude") != 0.0, "location fix");
        // Continue is pressed only after the fix is stored, and the dialog must then close.
        dialog.findViewById(R.id.btncontinueid).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(12.9716, gps.getUserDetails().get("longitude"), 1e-9);
        assertEquals(77.5946, gps.getUserDetails().get("latitude"), 1e-9);
    }

    @Test
    public void closedHomeNoLongerListensToTheGps() {
        TestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup runs create, start and resume, so the home has registered its GPS listener before
        // the count is read.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE));
        // Exactly one listener on the GPS provider before closing. Together with the empty list
        // afterwards, this shows that destroy removes the listener the home added.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // closed before any fix arrived
        home.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void dutyToggleKeepsTheFlagAndSendsTheRecord() {
        MainActivity main = TestSupport.signIn();
        TestSupport.waitFor(() -> main.findViewById(R.id.duty_button).isShown(), "home");
        Store store = BackendServer.store();
        // The count is taken before the tap, so the wait below only passes for a record sent by
        // this toggle.
        int before = store.dutyRecords.size();
        main.findViewById(R.id.duty_button).performClick();
        // The on-duty flag and the status text change during the click, before the backend
        // answers.
        assertTrue(new SessionManager(main).isOnDuty());
        assertTrue(((TextView) main.findViewById(R.id.status_text)).getText().toString().startsWith("On duty"));
        TestSupport.waitFor(() -> store.dutyRecords.size() > before, "duty record");
        // The newest record is the last one in the list, which is the one this tap produced.
        JsonObject record = store.dutyRecords.get(store.dutyRecords.size() - 1);
        assertEquals("onDuty", Store.s(record, "action"));
        assertEquals("12", Store.s(record, "user_id"));
        // the answered record leaves the offline store
        TestSupport.waitFor(() -> new SQLiteHandler_Bronet(main).getFullDutyJson().equals("[]"), "offline store emptied");
    }

    @Test
    public void homeEntriesStartTheirScreensAndHomeReopensSignedIn() {
        MainActivity main = TestSupport.signIn();
        TestSupport.waitFor(() -> main.findViewById(R.id.duty_button).isShown(), "home");

        // tap builds a new home for each button, because each screen except orders finishes the
        // home that started it.
        Intent lead = tap(R.id.start_journey_button, LeadActivity.class);
        assertEquals("0", lead.getStringExtra("priority"));
        assertEquals("", lead.getStringExtra("statusId"));
        assertEquals("L", lead.getStringExtra("show_type"));
        // Both journey buttons open StopSummaryActivity and differ only by the "for" extra.
        assertEquals("short_distance", tap(R.id.stop_journey_button, StopSummaryActivity.class).getStringExtra("for"));
        assertEquals("long_distance", tap(R.id.long_journey_button, StopSummaryActivity.class).getStringExtra("for"));
        Intent all = tap(R.id.leads_button, AllLeadActivity.class);
        assertEquals("all_lead", all.getStringExtra("type"));
        assertEquals("L", all.getStringExtra("show_type"));
        assertEquals("0", all.getStringExtra("priority"));
        assertEquals("", all.getStringExtra("leadName"));
        // The orders entry is checked only for its target class.
        tap(R.id.orders_button, Main2Activity.class);

        // screens come back with a bare intent: the stored login shows the home directly
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Built from an empty intent, the home still shows the duty button, because the stored
        // login is read on creation.
        assertTrue(again.findViewById(R.id.duty_button).isShown());
        assertFalse(again.findViewById(R.id.signin_button).isShown());
    }

    /** Taps the entry on a fresh home (signed in); the home closes unless the screen (Orders) returns to it. */
    private static Intent tap(int button, Class<?> screen) {
        // Uses the default launch intent. A signed-in login must already be stored, or the buttons
        // would not be on screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // TestSupport.startedActivity returns the intent the click started on this activity.
        Intent started = TestSupport.startedActivity(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Expects the home to finish for every screen except Main2Activity, which returns to it.
        assertEquals(screen != Main2Activity.class, main.isFinishing());
        return started;
    }

    private static MainActivity typeAndSignIn(String user, String password) {
        // The backend is started here because this path bypasses TestSupport.signIn.
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText(user);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        // The click runs the home's own field checks. Empty fields stop before any request, and
        // filled ones send the credentials to the backend.
        main.findViewById(R.id.signin_button).performClick();
        return main;
    }
}
