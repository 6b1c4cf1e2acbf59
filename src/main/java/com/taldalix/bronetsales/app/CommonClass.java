/*
 * Wraps system services behind yes/no answers. An instance bound to one Context reports whether a
 * network is connected and whether the GPS provider is on. The static keyboard helper takes its
 * own Context. Nothing is cached, so each call asks the system afresh.
 */
package com.taldalix.bronetsales.app;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Network, GPS and keyboard helpers shared by the screens.
 */
public class CommonClass {

    private Context context;

    public CommonClass(Context context) {
        this.context = context;
    }

    public boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network or it is not connected.
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the GPS provider, so network-based location being on still gives false.
     */
    public boolean checkGPSConnection() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * A null view or a missing input method service makes this do nothing; the view only supplies
     * its window token.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
