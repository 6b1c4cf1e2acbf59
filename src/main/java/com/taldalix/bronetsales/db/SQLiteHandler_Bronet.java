/*
 * Keeps the app's records in one SQLite file: call records, leads, the signed-in user, duty
 * activity entries, GPS entries and a device-reboot flag. Each table has an add method that
 * inserts one row. The call log, lead, duty and GPS tables also have a reader that turns the whole
 * table into a JSON array string carrying each row's id, and a delete-by-id method that takes
 * those ids back. Readers fetch columns by position, so the column order in onCreate and onUpgrade
 * must stay in step with the cursor indices. Most methods open the database, do one operation and
 * close it before returning.
 */
package com.taldalix.bronetsales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteHandler_Bronet extends SQLiteOpenHelper {
    // All Static variables
    private static final String TAG = SQLiteHandler_Bronet.class.getSimpleName();
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "android_api";

    public SQLiteHandler_Bronet(Context context) {
        // Only the name and version 2 are registered here; the file is opened on the first
        // getWritableDatabase or getReadableDatabase call, which runs onCreate for a new file or
        // onUpgrade when the stored version is lower.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Database tables version :" + db.getVersion());
        // Column positions matter: getFullCallLogJson reads id, number, call_type, call_duration
        // and call_time as indices 0 to 4, and all values except id, including durations and
        // times, are kept as text.
        String TABLE_CALL_LOG = "CREATE TABLE call_log("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "number VARCHAR(255)," + "call_type VARCHAR(255),"
                + "call_duration VARCHAR(255)," + "call_time VARCHAR(255)" + ")";
        db.execSQL(TABLE_CALL_LOG);
        Log.d(TAG, "Database tables created -------- CALL LOG DB");
        // getFullLeadJson reads these fifteen columns by index 0 to 14, with product_id at 9
        // before category_id at 10. assigned_user is last here and is also appended last by the
        // version-1 upgrade, so index 14 points to it on both new and upgraded databases.
        String TABLE_ADD_LEAD = "CREATE TABLE add_lead("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "lead_type VARCHAR(255)," + "name VARCHAR(255),"
                + "number VARCHAR(255)," + "location VARCHAR(255),"
                + "followup_date VARCHAR(255)," + "followup_time VARCHAR(255),"
                + "comment VARCHAR(255)," + "cur_timestamp VARCHAR(255),"
                + "product_id VARCHAR(255)," + "category_id VARCHAR(255),"
                + "gps BOOLEAN CHECK (gps IN (0,1)),"
                + "latitude VARCHAR(255)," + "longitude VARCHAR(255),"
                + "assigned_user VARCHAR(255)" + ")";
        db.execSQL(TABLE_ADD_LEAD);
        Log.d(TAG, "Database tables created -------- LEAD LOG DB");

        // No key or unique constraint, so every addUserLogin call adds another row, while
        // getLoginDetails reads only the first row the cursor returns; deleteUsers empties the
        // table.
        String TABLE_USER_LOGIN = "CREATE TABLE user_login("
                + "username VARCHAR(255)," + "password VARCHAR(255),"
                + "user_id VARCHAR(255)," + "company_id VARCHAR(255),"
                + "token VARCHAR(255)" + ")";
        db.execSQL(TABLE_USER_LOGIN);
        Log.d(TAG, "Database tables created -------- USER DB");


        // Thirteen columns, read by index 0 to 12 in getFullDutyJson. latitude and longitude are
        // kept as text and turned back into numbers by getDouble; network and gps accept only 0 or
        // 1 because of their CHECK constraints.
        String TABLE_FULL_DUTY = "CREATE TABLE FULL_DUTY("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "action_name VARCHAR(255),"
                + "activity_type VARCHAR(255)," + "time VARCHAR(255),"
                + "lead_id VARCHAR(255)," + "comment VARCHAR(255),"
                + "view_type VARCHAR(255)," + "travel_mode VARCHAR(255),"
                + "latitude VARCHAR(255)," + "longitude VARCHAR(255),"
                + "battery INTEGER(11)," + "network BOOLEAN CHECK (network IN (0,1)),"
                + "gps BOOLEAN CHECK (gps IN (0,1))"
                + ")";
        db.execSQL(TABLE_FULL_DUTY);
        Log.d(TAG, "Database tables created -------- LEAD FULL DUTY");

        // Same layout as FULL_DUTY without activity_type, so from time onward every index read in
        // getFullGPSJson is one lower than in getFullDutyJson.
        String TABLE_FULL_GPS = "CREATE TABLE tbl_full_gps("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "action_name VARCHAR(255),"
                + "time VARCHAR(255)," + "lead_id VARCHAR(255),"
                + "comment VARCHAR(255)," + "view_type VARCHAR(255),"
                + "travel_mode VARCHAR(255)," + "latitude VARCHAR(255),"
                + "longitude VARCHAR(255)," + "battery INTEGER(11),"
                + "network BOOLEAN CHECK (network IN (0,1)),"
                + "gps BOOLEAN CHECK (gps IN (0,1))"
                + ")";
        db.execSQL(TABLE_FULL_GPS);
        Log.d(TAG, "Database tables created -------- LEAD FULL DUTY");

        // One text column and no key: setDeviceReboot appends rows and getIsRebooted reports the
        // value of the last row it walks over.
        String TABLE_CHECK_SHUTDOWN = "CREATE TABLE Check_Shutdown("
                + "isDeviceReboot VARCHAR(255)" + ")";
        db.execSQL(TABLE_CHECK_SHUTDOWN);
        Log.d(TAG, "Database tables created -------- FULL DUTY DB");

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "-------------indide onupgrade--------------");
        Log.d(TAG, "Database oldVersion version :" + oldVersion);
        Log.d(TAG, "Database newVersion version :" + newVersion);
        Log.d(TAG, "Database tables version :" + db.getVersion());

        // Only the step from version 1 exists; a database already at version 2 passes through
        // unchanged. ALTER TABLE ADD places assigned_user after longitude, the same position
        // onCreate gives it.
        if (oldVersion == 1) {
            String ADD_COLUMN = "ALTER TABLE add_lead ADD assigned_user VARCHAR";
            db.execSQL(ADD_COLUMN);
        }
    }

    /**
     * Inserts one FULL_DUTY row and returns the new row id, or -1 if SQLiteDatabase.insert fails.
     * The booleans are stored as 1 or 0 because the CHECK constraints on network and gps reject
     * any other value.
     */
    public long addFullDuty(String action_name,
                            String activity_type,
                            String time,
                            String lead_id,
                            String comment,
                            String view_type,
                            String travel_mode,
                            String latitude,
                            String longitude,
                            int batt,
                            boolean isNet,
                            boolean isGps
    ) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("action_name", action_name);
        values.put("activity_type", activity_type);
        values.put("time", time);
        values.put("lead_id", lead_id);
        values.put("comment", comment);
        values.put("view_type", view_type);
        values.put("travel_mode", travel_mode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("battery", batt);
        values.put("network", isNet ? 1 : 0);
        values.put("gps", isGps ? 1 : 0);

        // Inserting Row
        long id = db.insert("FULL_DUTY", // table
                null, values);
        // key/value -> keys = column names/ values = column values
        db.close(); // Closing database connection
        Log.d(TAG, "New call to inserted into sqlite: " + id);
        return id;

    }

    /**
     * Builds one JSON object per FULL_DUTY row in cursor order and returns the array as a string;
     * an empty table gives "[]". Some keys differ from the column names: action_name becomes
     * "action" and view_type becomes "visit_mode". The id is included so the same rows can later
     * be passed to deleteFullDutyById.
     */
    public String getFullDutyJson() {

        String selectQuery = "SELECT * FROM FULL_DUTY";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        JSONArray jsonArray = new JSONArray();
        JSONObject object;

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Indices follow the CREATE TABLE order: 0 id, 1 action_name, 2 activity_type,
                // through 11 network and 12 gps.
                int id = cursor.getInt(0);
                String action_name = cursor.getString(1);
                String activity_type = cursor.getString(2);
                String time = cursor.getString(3);
                String lead_id = cursor.getString(4);
                String comment = cursor.getString(5);
                String view_type = cursor.getString(6);
                String travel_mode = cursor.getString(7);
                // getDouble converts the stored text, so "12.5" reads as 12.5; a NULL column reads
                // as 0.0.
                Double latitude = cursor.getDouble(8);
                Double longitude = cursor.getDouble(9);
                int batt = cursor.getInt(10);
                // Only a stored 1 gives true; 0 and NULL, which getInt reads as 0, give false.
                Boolean network = cursor.getInt(11) == 1 ? true : false;
                Boolean gps = cursor.getInt(12) == 1 ? true : false;


                object = new JSONObject();
                try {
                    object.put("id", id);
                    object.put("action", action_name);
                    object.put("activity_type", activity_type);
                    object.put("time", time);
                    object.put("lead_id", lead_id);
                    // Text columns holding NULL come back from getString as null, and
                    // JSONObject.put with a null value leaves that key out of the object.
                    object.put("comment", comment);
                    object.put("visit_mode", view_type);
                    object.put("travel_mode", travel_mode);
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    object.put("battery", batt);
                    object.put("network", network);
                    object.put("gps", gps);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);


            }
            cursor.close();
            db.close();
        }
        Log.d("getFullDutyJson", jsonArray.toString() + "");
        return jsonArray.toString();
    }

    /**
     * Same insert as addFullDuty but into tbl_full_gps and with no activity_type; returns the new
     * row id or -1.
     */
    public long addFullGPS(String action_name,
                           String time,
                           String lead_id,
                           String comment,
                           String view_type,
                           String travel_mode,
                           String latitude,
                           String longitude,
                           int batt,
                           boolean isNet,
                           boolean isGps
    ) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("action_name", action_name);
        values.put("time", time);
        values.put("lead_id", lead_id);
        values.put("comment", comment);
        values.put("view_type", view_type);
        values.put("travel_mode", travel_mode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("battery", batt);
        values.put("network", isNet ? 1 : 0);
        values.put("gps", isGps ? 1 : 0);

        // Inserting Row
        long id = db.insert("tbl_full_gps", // table
                null, values);
        // key/value -> keys = column names/ values = column values
        db.close(); // Closing database connection
        Log.d(TAG, "New GPS to inserted into sqlite: " + id);
        return id;

    }

    /**
     * Same conversion as getFullDutyJson over tbl_full_gps, without activity_type; view_type is
     * again exported as "visit_mode".
     */
    public String getFullGPSJson() {

        String selectQuery = "SELECT * FROM tbl_full_gps";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        JSONArray jsonArray = new JSONArray();
        JSONObject object;

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Indices run one lower than in getFullDutyJson from time onward: 2 time through
                // 11 gps.
                int id = cursor.getInt(0);
                String action_name = cursor.getString(1);
                String time = cursor.getString(2);
                String lead_id = cursor.getString(3);
                String comment = cursor.getString(4);
                String view_type = cursor.getString(5);
                String travel_mode = cursor.getString(6);
                Double latitude = cursor.getDouble(7);
                Double longitude = cursor.getDouble(8);
                int batt = cursor.getInt(9);
                Boolean network = cursor.getInt(10) == 1 ? true : false;
                Boolean gps = cursor.getInt(11) == 1 ? true : false;


                object = new JSONObject();
                try {
                    object.put("id", id);
                    object.put("action", action_name);
                    object.put("time", time);
                    object.put("lead_id", lead_id);
                    object.put("comment", comment);
                    object.put("visit_mode", view_type);
                    object.put("travel_mode", travel_mode);
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    object.put("battery", batt);
                    object.put("network", network);
                    object.put("gps", gps);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);


            }
            cursor.close();
            db.close();
        }
        Log.d("jsonArray-------", jsonArray.toString() + "");
        return jsonArray.toString();
    }

    /**
     * Storing user details in database
     */
    public void addUserLogin(String username, String password, int user_id, int company_id, String token) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // The int ids go into VARCHAR columns, whose text affinity makes SQLite store them as
        // text, which is why getLoginDetails hands them back as strings.
        values.put("user_id", user_id);
        values.put("company_id", company_id);
        values.put("token", token);

        // Inserting Row
        long id = db.insert("user_login", null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Appends a new row on every call instead of replacing the previous one; getIsRebooted returns
     * the value of the last row it reads, and deleteCheckReboot removes them all.
     */
    public void setDeviceReboot(String isDeviceReboot) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("isDeviceReboot", isDeviceReboot);
        // Inserting Row
        long id = db.insert("Check_Shutdown", null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "setDeviceReboot " + id);
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getLoginDetails() {
        // Returns an empty map when user_login has no rows; otherwise fills the five keys from the
        // first row by position 0 to 4.
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d(TAG, "Database tables version :" + db.getVersion());
        String selectQuery = "SELECT * FROM user_login";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // On an empty table moveToFirst finds nothing, and this count check keeps the getString
        // calls from running on a cursor with no row.
        if (cursor.getCount() > 0) {
            user.put("username", cursor.getString(0));
            user.put("password", cursor.getString(1));
            user.put("user_id", cursor.getString(2));
            user.put("company_id", cursor.getString(3));
            user.put("token", cursor.getString(4));
        }
        cursor.close();
        db.close();
        // return user
        return user;
    }

    /**
     * Stores all four values as text; timeMillis goes into call_time unchanged and
     * getFullCallLogJson returns it under "time".
     */
    public void addCallLog(String number, String type, String dur, String timeMillis) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("call_type", type);
        values.put("call_duration", dur);
        values.put("call_time", timeMillis);
        // Inserting Row
        long id = db.insert("call_log", null, values);
        db.close(); // Closing database connection
        Log.i(TAG, "New call to inserted into sqlite: " + id);
    }

    /**
     * Values are put by column name, so category_id and product_id land in their own columns
     * whatever the parameter order; gps becomes 1 or 0 to pass its CHECK constraint.
     */
    public void addLead(String b2b_b2c, String c_name, String c_contact,
                        String c_location, String follow_up_date_edt,
                        String follow_up_time_edt, String lead_comment,
                        String c_timestamp, String category_id, String product_id,
                        boolean gps, String latitude, String longitude, String assigned_user) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("lead_type", b2b_b2c);
        values.put("name", c_name);
        values.put("number", c_contact);
        values.put("location", c_location);
        values.put("followup_date", follow_up_date_edt);
        values.put("followup_time", follow_up_time_edt);
        values.put("comment", lead_comment);
        values.put("cur_timestamp", c_timestamp);
        values.put("category_id", category_id);
        values.put("product_id", product_id);
        values.put("gps", gps ? 1 : 0);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("assigned_user", assigned_user);
        // Inserting Row
        long id = db.insert("add_lead", null, values);
        db.close(); // Closing database connection
        Log.d(TAG, "New LEAD to inserted into sqlite: " + id);
    }

    //GET FULL CALL LOG
    public String getFullCallLogJson() {

        // Each row becomes an object with keys id, name, number, callType, duration and time; an
        // empty table gives "[]".
        String selectQuery = "SELECT * FROM call_log";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        JSONArray jsonArray = new JSONArray();
        JSONObject object;

        if (cursor != null) {
            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String number = cursor.getString(1);
                String call_type = cursor.getString(2);
                String call_duration = cursor.getString(3);
                String call_time = cursor.getString(4);

                object = new JSONObject();
                try {
                    object.put("id", id);
                    // The table has no name column, so "name" is always sent as an empty string.
                    object.put("name", "");
                    object.put("number", number);
                    object.put("callType", call_type);
                    object.put("duration", call_duration);
                    object.put("time", call_time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
            cursor.close();
            db.close();
        }
        Log.d(TAG, "getFullCallLogJson" + jsonArray.toString());
        return jsonArray.toString();
    }

    //GET IS REBOOT
    public String getIsRebooted() {

        String selectQuery = "SELECT * FROM Check_Shutdown";
        // With no rows the method returns the four-letter string "null", not a Java null; with
        // several rows, the loop leaves the value of the last one visited.
        String isDeviceReboot = "null";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                isDeviceReboot = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }
        Log.d(TAG, "getIsRebooted " + isDeviceReboot);
        return isDeviceReboot;
    }

    /**
     * Exports every add_lead row with renamed keys: name to "c_name", number to "c_contact",
     * lead_type to "b2b_b2c", comment to "lead_comment" and cur_timestamp to "c_date".
     */
    public String getFullLeadJson() {
        String selectQuery = "SELECT * FROM add_lead";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        JSONArray jsonArray = new JSONArray();
        JSONObject object;

        if (cursor != null) {
            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String lead_type = cursor.getString(1);
                String name = cursor.getString(2);
                String number = cursor.getString(3);
                String location = cursor.getString(4);
                String followup_date = cursor.getString(5);
                String followup_time = cursor.getString(6);
                String comment = cursor.getString(7);
                String timestamp = cursor.getString(8);

                // product_id is column 9 and category_id column 10, matching onCreate rather than
                // the order of the puts below.
                String product_id = cursor.getString(9);
                String category_id = cursor.getString(10);
                Boolean gps = cursor.getInt(11) == 1 ? true : false;
                Double latitude = cursor.getDouble(12);
                Double longitude = cursor.getDouble(13);

                // Rows written before the version-1 upgrade hold NULL here; getString returns null
                // and put with a null value drops the key, so such objects carry no
                // "assigned_user".
                String assigned_user = cursor.getString(14);


                object = new JSONObject();
                try {
                    object.put("id", id);
                    object.put("c_name", name);
                    object.put("c_contact", number);
                    object.put("location", location);
                    object.put("follow_up_date", followup_date);
                    object.put("follow_up_time", followup_time);
                    object.put("b2b_b2c", lead_type);
                    object.put("lead_comment", comment);
                    object.put("c_date", timestamp);

                    object.put("category_id", category_id);
                    object.put("product_id", product_id);
                    object.put("gps", gps);
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    object.put("assigned_user", assigned_user);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);


            }
            cursor.close();
            db.close();
        }
        Log.d(TAG, "getFullLeadJson" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Empties the table; because id is AUTOINCREMENT, SQLite does not give the deleted ids to
     * later inserts.
     */
    public void deleteCallLog() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("call_log", null, null);
        db.close();
        Log.d(TAG, "Deleted all call from sqlite");
    }

    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user_login", null, null);
        db.close();
        Log.d(TAG, "Deleted all user info from sqlite");
    }

    public void deleteCheckReboot() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Check_Shutdown", null, null);
        db.close();
        Log.d(TAG, "Deleted TABLE_CHECK_SHUTDOWN from sqlite");
    }

    /**
     * Removes every row in add_lead, unlike deleteFullLeadById, which removes only the listed ids.
     */
    public void deleteLead() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("add_lead", null, null);
        db.close();
        Log.d(TAG, "Deleted all call from sqlite");
    }

    public void deleteGpsFullTest() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_full_gps", null, null);
        db.close();
        Log.d(TAG, "Deleted all deleteGpsFullTest from sqlite");
    }

    /**
     * Removes only the FULL_DUTY rows whose id is in the array: ids {"4","7","9"} give "id IN
     * (?,?,?)" with the three strings bound in order. The bound strings are compared against the
     * INTEGER id column, whose affinity turns "4" into 4 before matching. The array length is
     * bounded by SQLite's limit on host parameters per statement.
     */
    public void deleteFullDutyById(String[] ids) {
        // one bound placeholder per id
        String toBond = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.delete("FULL_DUTY", "id" + " IN (" + toBond + ")", ids);
            db.close();
            Log.d(TAG, "Deleted all FULL DUTY sqlite");
        }

    }

    /**
     * Same placeholder scheme as deleteFullDutyById, applied to call_log with ids as produced by
     * getFullCallLogJson.
     */
    public void deleteFullCallLogById(String[] ids) {
        // one bound placeholder per id
        String toBond = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.delete("call_log", "id" + " IN (" + toBond + ")", ids);
            db.close();
            Log.d(TAG, "Deleted TABLE_CAll_LOG sqlite");
        }

    }

    /**
     * Same scheme for tbl_full_gps, matching the ids produced by getFullGPSJson.
     */
    public void deleteFullGPSById(String[] ids) {
        // one bound placeholder per id
        String toBond = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.delete("tbl_full_gps", "id" + " IN (" + toBond + ")", ids);
            db.close();
            Log.d(TAG, "Deleted TABLE_FULL_GPS sqlite");
        }

    }

    /**
     * Same scheme for add_lead, matching the ids produced by getFullLeadJson.
     */
    public void deleteFullLeadById(String[] ids) {
        // one bound placeholder per id
        String toBond = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.delete("add_lead", "id" + " IN (" + toBond + ")", ids);
            db.close();
            Log.d(TAG, "Deleted TABLE_CAll_LOG sqlite");
        }

    }

    /**
     * Counts rows by running a full SELECT and taking the cursor's count, so the work grows with
     * table size. tableName is joined into the SQL rather than bound, so it must be one of the
     * table names created in onCreate, such as "call_log" or "FULL_DUTY".
     */
    public int getRowCount(String tableName) {
        String countQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();

        Log.d(TAG, "Table : " + tableName + "\n Count : " + rowCount);

        return rowCount;
    }
}
