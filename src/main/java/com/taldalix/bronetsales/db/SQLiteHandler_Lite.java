/*
 * Declares a tag and a constructor that does nothing with its Context.
 */
package com.taldalix.bronetsales.db;

import android.content.Context;

public class SQLiteHandler_Lite {
    public static final String TAG = SQLiteHandler_Lite.class.getSimpleName();

    public SQLiteHandler_Lite(Context context) {
    }
}
