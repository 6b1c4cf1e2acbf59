/*
 * Keeps a user's session values in the app-private SharedPreferences file "SalesLogics". These
 * include duty, check-in and login flags, credentials, region, branch, company and user ids,
 * contact details and a saved search query. Each setter puts one value through the single editor
 * made in the constructor and commits it synchronously, and each getter reads the same key back
 * with a fixed default. SessionManager opens the same file, so "company_name" is shared with
 * SessionManager.setUser, and SessionManager.logoutUser clears every key kept here.
 */
package com.taldalix.bronetsales.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionLite {
    // LogCat tag
    private static final String TAG = SessionLite.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * One editor serves every setter for the object's life, so anything put but not yet committed
     * is written by the next commit.
     */
    SharedPreferences.Editor editor;

    Context context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    public SessionLite(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = context.getSharedPreferences("SalesLogics", PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    public void setDuty(boolean isOnDuty) {
        // "onDutykey" is a different key from SessionManager's "onDuty", so setting one duty flag
        // leaves the other unchanged.
        editor.putBoolean("onDutykey", isOnDuty);
        editor.commit();
    }

    public boolean getDuty() {
        return pref.getBoolean("onDutykey", false);
    }

    public void setClientCheckIn(boolean isCheckedIn) {
        editor.putBoolean("client_check_in", isCheckedIn);
        editor.commit();
    }

    public boolean getClientCheckIn() {
        return pref.getBoolean("client_check_in", false);
    }

    public void setgeneralcheckin(boolean isCheckedIn) {
        editor.putBoolean("ischecked", isCheckedIn);
        editor.commit();
    }
    public boolean getGeneralcheckin() {
        return pref.getBoolean("ischecked", false);
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean("loginkey", isLoggedIn);
        editor.commit();
    }

    public boolean isLoggedin() {
        return pref.getBoolean("loginkey", false);
    }

    public void setlitePassword(String liteuserPassword) {
        editor.putString("litepassword", liteuserPassword);
        editor.commit();
    }

    public String getlitePassword() {
        return pref.getString("litepassword", "");
    }

    public void setliteUsername(String liteuserName) {
        editor.putString("liteusername", liteuserName);
        editor.commit();
    }

    public String getliteUsername() {
        return pref.getString("liteusername", "");
    }

    public void setliteRegionid(String liteRegionid) {
        editor.putString("literegionid", liteRegionid);
        editor.commit();
    }

    public String getliteRegionid() {
        return pref.getString("literegionid", "");
    }

    public void setliteregionname(String literegionname) {
        editor.putString("literegionname", literegionname);
        editor.commit();
    }

    public String getliteregionname() {
        // Unlike the other string getters, a missing region name reads as "none" rather than an
        // empty string.
        return pref.getString("literegionname", "none");
    }

    public void setliteBranchid(String liteBranchid) {
        editor.putString("litebranchid", liteBranchid);
        editor.commit();
    }

    public String getliteBranchid() {
        return pref.getString("litebranchid", "");
    }

    public void setliteUserid(int liteUserid) {
        editor.putInt("liteuserid", liteUserid);
        editor.commit();
    }

    public int getliteUserid() {
        // A missing id reads as 0, so callers cannot tell it apart from a stored 0.
        return pref.getInt("liteuserid", 0);
    }

    public void setliteCompanyid(int liteCompanyid) {
        editor.putInt("litecompanyid", liteCompanyid);
        editor.commit();
    }

    public int getliteCompanyid() {
        return pref.getInt("litecompanyid", 0);
    }

    public void setliteuserfullname(String liteuserfullname) {
        editor.putString("liteuserfullname", liteuserfullname);
        editor.commit();
    }

    public String getliteuserfullname() {
        // A missing full name reads as "Unknown".
        return pref.getString("liteuserfullname", "Unknown");
    }

    public void setliteuseremail(String liteuseremail) {
        editor.putString("liteuseremail", liteuseremail);
        editor.commit();
    }

    public String getliteuseremail() {
        return pref.getString("liteuseremail", "");
    }

    public void setlitesearchquery(String litesearchquery) {
        editor.putString("litesearchquery", litesearchquery);
        editor.commit();
    }

    public String getlitesearchquery() {
        return pref.getString("litesearchquery", "");
    }

    public void setCompanyName(String company_name) {
        // Writes the same "company_name" key as SessionManager.setUser, so the later commit wins
        // for both classes.
        editor.putString("company_name", company_name);
        editor.commit();
    }

    public String getCompanyName() {
        return pref.getString("company_name", "");
    }

}
