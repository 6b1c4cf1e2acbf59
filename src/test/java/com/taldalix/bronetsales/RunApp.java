/*
 * Launches the app's main activity under Robolectric from a plain main method and prints the
 * visible text of its view tree. If the app.user property is set, it also signs in and prints
 * either the next screen or the refusal toast. main runs the test class through JUnit so that
 * Robolectric's runner builds the Android environment.
 */
package com.taldalix.bronetsales;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taldalix.bronetsales.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the backend stand-in, opens the launcher under Robolectric and prints what the screen shows.
 * With -Dapp.user and -Dapp.password it also signs in and prints the field home.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static void main(String[] args) {
        // Running through JUnitCore lets the RobolectricTestRunner set up the sandbox. The exit
        // code is 0 on success and 1 on any failure.
        Result r = JUnitCore.runClasses(RunApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() {
        // This comes before the activity is built. It also pauses the Choreographer, so the looper
        // idling in waitFor can finish.
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main);
        String user = System.getProperty("app.user");
        // Sign-in happens only for a non-empty app.user; the password falls back to an empty
        // string.
        if (user != null && !user.isEmpty()) {
            ((EditText) main.findViewById(R.id.username)).setText(user);
            ((EditText) main.findViewById(R.id.password)).setText(System.getProperty("app.password", ""));
            main.findViewById(R.id.signin_button).performClick();
            // the home, or the app's own answer (a toast) when it refuses the sign-in
            TestSupport.waitFor(() -> !main.findViewById(R.id.signin_button).isShown() || ShadowToast.getTextOfLatestToast() != null, "sign-in");
            // A still-visible button means the sign-in was refused, so the toast text is printed
            // instead of the screen.
            if (main.findViewById(R.id.signin_button).isShown()) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            else print(main);
        }
    }

    private static void print(MainActivity a) {
        System.out.println("==== " + a.getTitle() + " ====");
        print(a.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // Invisible or gone views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, so an empty field with hint "Name" prints
            // "[(Name)]".
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println(indent + (v instanceof EditText ? "[" + text + "]" : v.isClickable() ? "<" + text + ">" : text));
        }
        if (v instanceof ViewGroup) {
            // The indent is passed on unchanged, so the output is a flat list rather than a nested
            // tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
