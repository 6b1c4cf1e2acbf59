package com.taldalix.bronetsales;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.db.SQLiteHandler_Bronet;
import com.taldalix.bronetsales.session.SessionManagerGPS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Shared steps of the tests: the backend stand-in, waiting for replies, and signing in as a user does. */
public final class TestSupport {
    public static final String USER = "field.user";
    public static final String PASSWORD = "secret123";

    private TestSupport() {
    }

    public static void startBackend() {
        BackendServer.start();
        // SpotsDialog animates forever: a paused Choreographer lets the looper go idle
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps the storage folders of an earlier test's sandbox
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier what, String message) {
        long end = System.currentTimeMillis() + 15000;
        while (!what.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out: " + message);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the launcher and signs in with the stand-in's seed user; returns the field home. */
    public static MainActivity signIn() {
        startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText(USER);
        ((EditText) main.findViewById(R.id.password)).setText(PASSWORD);
        main.findViewById(R.id.signin_button).performClick();
        SQLiteHandler_Bronet db = new SQLiteHandler_Bronet(main);
        waitFor(() -> db.getLoginDetails().containsKey("user_id"), "sign-in");
        return main;
    }

    /** Signs in with a GPS fix in the location stand-in and waits until the home has stored it. */
    public static MainActivity signInWithFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        giveFix();
        MainActivity home = signIn();
        SessionManagerGPS gps = new SessionManagerGPS(home);
        waitFor(() -> gps.getUserDetails().get("longitude") != 0.0, "location fix");
        return home;
    }

    /** The device reports a GPS fix at 12.9716, 77.5946 to the location stand-in and its listeners. */
    public static void giveFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The device's geocoding service (the Geocoder stand-in) answers this address line for every position. */
    public static void geocodeTo(String line) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        stub.location.ShadowGeocoder.setFromLocation(Collections.singletonList(address));
    }

    /** The list's row at that position, scrolled into view. */
    public static View rowAt(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, "row " + position);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row whose text view shows the text, scrolled into view once the list has loaded. */
    public static View rowShowing(RecyclerView rv, int id, String text) {
        waitFor(() -> rv.getChildCount() > 0, "list rows");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rowAt(rv, i);
            TextView shown = row.findViewById(id);
            if (shown != null && text.equals(shown.getText().toString())) return row;
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Taps the row in its middle, as a finger does. */
    public static void tap(RecyclerView rv, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static Intent startedActivity(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
