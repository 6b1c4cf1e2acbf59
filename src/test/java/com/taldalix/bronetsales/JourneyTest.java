package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taldalix.bronetsales.activity.LeadActivity;
import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.activity.StopSummaryActivity;
import com.taldalix.bronetsales.session.SessionManager;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Journeys from the field home: start one to a lead, stop it, start a long one (J13, J14). */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    @Test
    public void startJourneyToALeadSendsTheFixAndShowsItStarted() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 77));
        MainActivity home = TestSupport.signInWithFix();
        LeadActivity leads = (LeadActivity) follow(home, R.id.start_journey_button, LeadActivity.class);
        RecyclerView list = leads.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0, "lead list");
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // scrolling to the end pages in the rest (12 seed leads and the footer row)
        list.scrollBy(0, 5000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13, "second page");
        // the list hears of the rows the page added after the first ten: two leads and the footer
        assertEquals("10+3", inserted.get(0));
        list.scrollToPosition(0);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, "first rows");

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String lead = text(row, R.id.lead_id);
        TestSupport.tap(list, row);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(row, R.id.client_company_customer_name), shadowOf(confirm).getMessage().toString());
        JsonObject r = sent(1, () -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()).get(0);

        assertEquals("start", r.get("action").getAsString());
        assertEquals(lead, r.get("lead_id").getAsString());
        assertEquals("", r.get("visit_mode").getAsString());
        assertEquals("", r.get("travel_mode").getAsString());
        assertEquals("12.9716", r.get("latitude").getAsString());
        assertEquals("77.5946", r.get("longitude").getAsString());
        assertEquals(77, r.get("battery").getAsInt());
        assertTrue(r.get("network").getAsBoolean() && r.get("gps").getAsBoolean());
        assertEquals("Off duty\nJourney started to lead " + lead, homeStatus(leads));
        SessionManager session = new SessionManager(home);
        assertTrue(session.isStartJourney() && session.isJourney());
    }

    @Test
    public void withoutAFixContinueSendsTheStartAnyway() throws InterruptedException {
        MainActivity home = TestSupport.signIn();
        LeadActivity leads = (LeadActivity) follow(home, R.id.start_journey_button, LeadActivity.class);
        RecyclerView list = leads.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0, "lead list");
        String lead = text(list.getChildAt(0), R.id.lead_id);
        TestSupport.tap(list, list.getChildAt(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen waits ten times two seconds for a fix before it asks, and as long again after Continue
        awaitLong(() -> "GPS Not Available".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        List<JsonObject> records = BackendServer.store().dutyRecords;
        int before = records.size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLong(leads::isFinishing);
        JsonObject r = records.get(before);

        assertEquals("start", r.get("action").getAsString());
        assertEquals(lead, r.get("lead_id").getAsString());
        assertEquals("0.0", r.get("latitude").getAsString());
        assertTrue(new SessionManager(home).isStartJourney());
    }

    @Test
    public void leadListClosedWhileTheStartWaitsForAFixStillSendsIt() {
        MainActivity home = TestSupport.signIn();
        ActivityController<LeadActivity> leads = open(home, R.id.start_journey_button, LeadActivity.class);
        RecyclerView list = leads.get().findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0, "lead list");
        String lead = text(list.getChildAt(0), R.id.lead_id);
        TestSupport.tap(list, list.getChildAt(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen is closed before the wait for a fix has answered; then the home stores its fix
        leads.pause().stop().destroy();
        new SessionManagerGPS(home).setLocation(12.9716, 77.5946);
        JsonObject r = sent(1, () -> { }).get(0);

        assertEquals("start", r.get("action").getAsString());
        assertEquals(lead, r.get("lead_id").getAsString());
        TestSupport.waitFor(() -> new SessionManager(home).isStartJourney(), "journey started");
    }

    @Test
    public void stopShortJourneySendsVisitAndTravelInTheirFieldsAndHidesTheKeyboard() {
        MainActivity home = TestSupport.signInWithFix();
        SessionManager session = new SessionManager(home);
        session.setLeadIdOfJourney("105");
        session.setJourney(false, true, false, false);
        session.setOnJourney(true);
        StopSummaryActivity stop = (StopSummaryActivity) follow(home, R.id.stop_journey_button, StopSummaryActivity.class);
        chooseFollowUpVisitByBus(stop);
        EditText summary = stop.findViewById(R.id.summary_textArea);
        summary.setText("Left the quote at the desk");
        InputMethodManager imm = (InputMethodManager) stop.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(summary, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        JsonObject r = sent(1, () -> stop.findViewById(R.id.submit_button).performClick()).get(0);

        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("stop", r.get("action").getAsString());
        assertEquals("105", r.get("lead_id").getAsString());
        assertEquals("Left the quote at the desk", r.get("comment").getAsString());
        assertEquals("2", r.get("visit_mode").getAsString());
        assertEquals("3", r.get("travel_mode").getAsString());
        assertEquals("12.9716", r.get("latitude").getAsString());
        assertEquals("Off duty\nJourney stopped", homeStatus(stop));
        assertTrue(session.isStopJourney() && !session.isJourney());
    }

    @Test
    public void stopScreenClosedWhileTheStopWaitsForAFixStillSendsIt() {
        MainActivity home = TestSupport.signIn();
        SessionManager session = new SessionManager(home);
        session.setLeadIdOfJourney("105");
        session.setJourney(false, true, false, false);
        ActivityController<StopSummaryActivity> stop = open(home, R.id.stop_journey_button, StopSummaryActivity.class);
        chooseFollowUpVisitByBus(stop.get());
        stop.get().findViewById(R.id.submit_button).performClick();
        // the screen is closed before the wait for a fix has answered; then the home stores its fix
        stop.pause().stop().destroy();
        new SessionManagerGPS(home).setLocation(12.9716, 77.5946);
        JsonObject r = sent(1, () -> { }).get(0);

        assertEquals("stop", r.get("action").getAsString());
        assertEquals("105", r.get("lead_id").getAsString());
        TestSupport.waitFor(session::isStopJourney, "journey stopped");
    }

    @Test
    public void stopSaysWhichFieldIsMissingAndSendsNothing() {
        MainActivity home = TestSupport.signIn();
        StopSummaryActivity stop = (StopSummaryActivity) follow(home, R.id.stop_journey_button, StopSummaryActivity.class);
        Spinner visit = stop.findViewById(R.id.view_type_spinner);
        TestSupport.waitFor(() -> visit.getAdapter() != null, "visit types");
        choose(visit, 1);
        int before = BackendServer.store().dutyRecords.size();
        stop.findViewById(R.id.submit_button).performClick();
        assertEquals("Select Travel Mode", ShadowToast.getTextOfLatestToast());
        assertTrue(stop.findViewById(R.id.submit_button).isEnabled());
        assertEquals(before, BackendServer.store().dutyRecords.size());
    }

    @Test
    public void longJourneySendsStartAndReachAndSetsTheLongFlags() {
        MainActivity home = TestSupport.signInWithFix();
        StopSummaryActivity start = (StopSummaryActivity) follow(home, R.id.long_journey_button, StopSummaryActivity.class);
        Spinner type = start.findViewById(R.id.activity_type_spinner);
        Spinner travel = start.findViewById(R.id.travel_mode_spinner);
        TestSupport.waitFor(() -> type.getAdapter() != null && travel.getAdapter() != null, "journey types and travel modes");
        choose(type, 3);    // Site survey, id 3
        choose(travel, 2);  // Car, id 2
        ((EditText) start.findViewById(R.id.destinationEditText)).setText("Depot");
        ((EditText) start.findViewById(R.id.summary_textArea)).setText("Survey at the depot");
        List<JsonObject> rs = sent(2, () -> start.findViewById(R.id.submit_button).performClick());

        assertEquals("start", rs.get(0).get("action").getAsString());
        assertEquals("reach", rs.get(1).get("action").getAsString());
        assertEquals(rs.get(0).get("time").getAsLong() + 1, rs.get(1).get("time").getAsLong());
        for (JsonObject r : rs) {
            assertEquals("0", r.get("lead_id").getAsString());
            assertEquals("3", r.get("activity_type").getAsString());
            assertEquals("2", r.get("travel_mode").getAsString());
            assertEquals("", r.get("visit_mode").getAsString());
            assertEquals("77.5946", r.get("longitude").getAsString());
        }
        assertEquals("Survey at the depot@@@Depot", rs.get(0).get("comment").getAsString());
        assertEquals("Off duty\nReached", homeStatus(start));
        SessionManager session = new SessionManager(home);
        assertTrue(session.isReachJourney() && session.isLongJourney());
    }

    /** Once the stop screen's lists have come: a follow-up visit (id 2) by bus (id 3). */
    private static void chooseFollowUpVisitByBus(Activity stop) {
        Spinner visit = stop.findViewById(R.id.view_type_spinner);
        Spinner travel = stop.findViewById(R.id.travel_mode_spinner);
        TestSupport.waitFor(() -> visit.getAdapter() != null && travel.getAdapter() != null, "visit types and travel modes");
        choose(visit, 2);
        choose(travel, 3);
    }

    private static Activity follow(Activity from, int button, Class<? extends Activity> cls) {
        return open(from, button, cls).get();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> cls) {
        TestSupport.waitFor(() -> from.findViewById(button).isShown(), "home");
        from.findViewById(button).performClick();
        Intent next = TestSupport.startedActivity(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like TestSupport.waitFor, for the screens' 20 s wait for a fix. */
    private static void awaitLong(BooleanSupplier what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!what.getAsBoolean()) {
            assertTrue("timed out waiting for the GPS wait", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    /** Runs the action and returns the duty records it made the app send. */
    private static List<JsonObject> sent(int count, Runnable action) {
        List<JsonObject> records = BackendServer.store().dutyRecords;
        int before = records.size();
        action.run();
        TestSupport.waitFor(() -> records.size() >= before + count, "duty records");
        return records.subList(before, before + count);
    }

    /** The field home the finished screen went back to, and its status line. */
    private static String homeStatus(Activity finished) {
        TestSupport.waitFor(finished::isFinishing, "back to the home");
        Intent back = TestSupport.startedActivity(finished);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        return ((TextView) home.findViewById(R.id.status_text)).getText().toString();
    }
}
