/*
 * Keeps one longitude and latitude pair in its own private preferences file "GPS_CORD", apart from
 * the session file. setLocation stores each coordinate as a long and commits both together,
 * getUserDetails decodes them into a map, and clearLocation empties the file.
 */
package com.taldalix.bronetsales.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagerGPS {

    // LogCat tag
    private static String TAG = SessionManagerGPS.class.getSimpleName();

    private SharedPreferences pref;

    private SharedPreferences.Editor editor;

    private static final String PREF_NAME = "GPS_CORD";

    public SessionManagerGPS(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
    }

    /**
     * Both Double arguments are unboxed for putDouble, so a null argument throws
     * NullPointerException.
     */
    public void setLocation(Double longitude, Double latitude) {
        putDouble(editor, "longitude", longitude);
        putDouble(editor, "latitude", latitude);
        editor.commit();
    }

    public HashMap<String, Double> getUserDetails() {
        HashMap<String, Double> location = new HashMap<String, Double>();
        location.put("longitude", getDouble(pref, "longitude"));
        location.put("latitude", getDouble(pref, "latitude"));

        return location;
    }



    public void clearLocation() {
        editor.clear();
        editor.commit();
    }

    // Doubles are stored as their raw long bits
    private void putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    private double getDouble(final SharedPreferences prefs, final String key) {
        // A missing key falls back to the bits of 0.0, so an unset or cleared coordinate reads as
        // 0.0. A stored value comes back bit for bit, so 77.5946 reads as exactly 77.5946.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(0.0)));
    }
}
