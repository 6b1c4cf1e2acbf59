package com.taldalix.bronetsales.Globals;

import android.location.Location;

/**
 * Process-wide singleton that holds flags and the last GPS fix shared between screens.
 */
public class Utils {

    private Utils() {

    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Utils utils=new Utils();

    public static Utils getInstance(){

        return utils;
    }

    private boolean isCheckInDistance, isErrorLog;
    /**
     * Set by GpsLocation on each fix; it stays null until the first one.
     */
    private Location location;

    public boolean isCheckInDistance() {
        return isCheckInDistance;
    }

    public void setCheckInDistance(boolean checkInDistance) {
        isCheckInDistance = checkInDistance;
    }

    public boolean isErrorLog() {
        return isErrorLog;
    }

    public void setErrorLog(boolean errorLog) {
        isErrorLog = errorLog;
    }

    public Location getGlobalLocation() {
        return location;
    }

    public void setGlobalLocation(Location loc) {
        location = loc;
    }
}
