package com.taldalix.bronetsales.Globals;

public interface LocSuccessListener {

    /**
     * Coordinates arrive as strings, "0.0" without a fix; strAddress may be null.
     */
    public void onSuccess(String strLatitude, String strLongitude, String strAddress);
}
