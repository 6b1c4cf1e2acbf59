/*
 * Holds the sales session in the same "SalesLogics" SharedPreferences file as SessionLite. It
 * keeps login and duty flags, the current journey's state and mode, the user profile and feature
 * switches saved by setUser, a notification id and a token string. Setters write through the one
 * editor made in the constructor and commit synchronously, some also logging to LogCat, while
 * getters read each key with a fixed default. getUserDetails and getAppActivity read parts of the
 * setUser profile back, and logoutUser wipes the whole file, SessionLite's values included.
 */
package com.taldalix.bronetsales.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taldalix.bronetsales.bean.AppActivityBean;

import java.util.HashMap;

public class SessionManager {
    // LogCat tag
    private static final String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * Shared by every setter, so pending puts from one call are written by whichever commit comes
     * next.
     */
    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences("SalesLogics", PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    public void setNotificationIDPush(int notificationId) {
        editor.putInt("notiiication_id_push_notification", notificationId);
        editor.commit();
        Log.d(TAG, "-----setFirstCoordinates session modified!");
    }

    public int getNotificationIDPush() {
        // Reads 0 until an id has been stored.
        return pref.getInt("notiiication_id_push_notification", 0);
    }


    public void setFirstCoordinates(boolean isfirstcoordinates) {
        editor.putBoolean("isFirstCoordinates", isfirstcoordinates);
        editor.commit();
        Log.d(TAG, "-----setFirstCoordinates session modified!");
    }

    public boolean isFirstCoordinates() {
        return pref.getBoolean("isFirstCoordinates", false);
    }

    public void setDuty(boolean isOnDuty) {
        // "onDuty" is separate from SessionLite's "onDutykey", and isOnDuty reads only this key.
        editor.putBoolean("onDuty", isOnDuty);
        editor.commit();
        Log.d(TAG, "User onDuty session modified!");
    }

    public boolean isOnDuty() {
        return pref.getBoolean("onDuty", false);
    }

    public void setLeadIdOfJourney(String leadId) {
        editor.putString("lead_id", leadId);
        editor.commit();
        Log.d(TAG, "User setLeadIdOfJourney session modified!");
    }

    public String getLeadIdOfJourney() {
        // A missing lead id reads as the string "0", not null or empty.
        return pref.getString("lead_id", "0");
    }

    public void setFirstForPermission(Boolean isfirstforPermission) {
        editor.putBoolean("firstPermission", isfirstforPermission);
        editor.commit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean("isLoggedIn", false);
    }

    /**
     * The four flags are put together and written by one commit, so isIdealJourney,
     * isStartJourney, isReachJourney and isStopJourney change together, and the code here does not
     * stop more than one of them being true.
     */
    public void setJourney(boolean isIdeal, boolean isStart, boolean isReach, boolean isStop) {
        editor.putBoolean("isIdeal", isIdeal);
        editor.putBoolean("isStart", isStart);
        editor.putBoolean("isReach", isReach);
        editor.putBoolean("isStop", isStop);
        editor.commit();
    }

    public void setLongJourney(boolean isLongJourney) {
        editor.putBoolean("isLong", isLongJourney);
        editor.commit();
    }

    public void setOnJourney(boolean isOnJourney) {
        editor.putBoolean("isJourney", isOnJourney);
        editor.commit();
    }

    public void setOnCheckIn(boolean isOnCheckIn) {
        editor.putBoolean("isCheckinJourney", isOnCheckIn);
        editor.commit();
    }

    public void setJourneyMode(String modeOfJourney) {
        editor.putString("journeyMode", modeOfJourney);
        editor.commit();
    }

    public String getJourneyMode() {
        // A missing mode reads as the string "0".
        return pref.getString("journeyMode", "0");
    }
    public void setActivityType(String activity_type) {
        editor.putString("activity_type", activity_type);
        editor.commit();
    }

    /**
     * All 21 values are applied by one commit. The four track flags, b2b_b2c and products feed
     * getAppActivity, and seven of the strings feed getUserDetails. The int ids and both logo
     * uuids are only stored here.
     */
    public void setUser(int region_id, String company_name, String company_logo_uuid, String user_logo_uuid, int company_role_id, String full_name, String contact_number, String contact_address, String contact_email, int designation_id, int display_designation_id, String designation_name, int reporting_user_id, int status_id, boolean gps_track, boolean on_off_track, boolean call_track, boolean check_in, String b2b_b2c, String first_name, boolean products) {
        editor.putInt("region_id", region_id);
        editor.putString("company_name", company_name);
        editor.putString("company_logo_uuid", company_logo_uuid);
        editor.putString("user_logo_uuid", user_logo_uuid);
        editor.putInt("company_role_id", company_role_id);
        editor.putString("full_name", full_name);
        editor.putString("contact_number", contact_number);
        editor.putString("contact_address", contact_address);
        editor.putString("contact_email", contact_email);
        editor.putInt("designation_id", designation_id);
        editor.putInt("display_designation_id", display_designation_id);
        editor.putString("designation_name", designation_name);
        editor.putInt("reporting_user_id", reporting_user_id);
        editor.putInt("status_id", status_id);
        editor.putBoolean("gps_track", gps_track);
        editor.putBoolean("on_off_track", on_off_track);
        editor.putBoolean("call_track", call_track);
        editor.putBoolean("check_in", check_in);
        editor.putString("b2b_b2c", b2b_b2c);
        editor.putString("first_name", first_name);
        editor.putBoolean("products", products);
        editor.commit();
    }

    public void setCallLogAvailable(boolean isAvailable) {
        editor.putBoolean("isAvailabe", isAvailable);
        editor.commit();
        Log.d(TAG, "Call Log session modified!");
    }

    /**
     * Each journey getter reads false until setJourney or setLongJourney or setOnJourney has
     * stored its key, and again after logoutUser.
     */
    public boolean isIdealJourney() {
        return pref.getBoolean("isIdeal", false);
    }

    public boolean isStartJourney() {
        return pref.getBoolean("isStart", false);
    }

    public boolean isReachJourney() {
        return pref.getBoolean("isReach", false);
    }

    public boolean isStopJourney() {
        return pref.getBoolean("isStop", false);
    }

    public boolean isLongJourney() {
        return pref.getBoolean("isLong", false);
    }

    public boolean isJourney() {
        return pref.getBoolean("isJourney", false);
    }
    public String getActivityType() {
        // A missing activity type reads as the string "0".
        return pref.getString("activity_type", "0");
    }

    public String getFirebaseToken() {
        // Unlike the other string getters here, this returns null when no token is stored, so
        // callers must check for null.
        return pref.getString("token", null);
    }

    public void setFirebaseToken(String firebaseToken) {
        editor.putString("token", firebaseToken);
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        // A new map is built on each call, so changing it leaves the stored values alone. An entry
        // is null for any key setUser has not stored, for example every value before the first
        // setUser.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("company_name", pref.getString("company_name", null));
        user.put("full_name", pref.getString("full_name", null));
        user.put("contact_number", pref.getString("contact_number", null));
        user.put("contact_address", pref.getString("contact_address", null));
        user.put("contact_email", pref.getString("contact_email", null));
        user.put("designation_name", pref.getString("designation_name", null));
        user.put("first_name", pref.getString("first_name", null));
        return user;
    }

    public AppActivityBean getAppActivity() {
        AppActivityBean appActivityBean = new AppActivityBean();
        // Every switch defaults to true and b2b_b2c to "both", so before setUser runs or after
        // logoutUser all switches read as true.
        appActivityBean.setGps_track(pref.getBoolean("gps_track", true));
        appActivityBean.setOn_off_duty(pref.getBoolean("on_off_track", true));
        appActivityBean.setCall_track(pref.getBoolean("call_track", true));
        appActivityBean.setB2bb2c(pref.getString("b2b_b2c", "both"));
        appActivityBean.setProduct(pref.getBoolean("products", true));
        appActivityBean.setCheck_in(pref.getBoolean("check_in", true));
        return appActivityBean;
    }

    public boolean logoutUser() {
        // clear() is applied before any puts in the same edit, so this commit removes every key in
        // "SalesLogics", including the journey state, the token and all SessionLite values.
        editor.clear();
        editor.commit();
        Log.d(TAG, "User logout!");
        // Returns true whatever commit() reported.
        return true;
    }
}
