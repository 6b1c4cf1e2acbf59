package com.taldalix.bronetsales.Globals;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.taldalix.bronetsales.R;
import com.taldalix.bronetsales.session.SessionLite;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base screen that sets up the session and the API client and can post error reports.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    SessionLite sessionLite;
    public static ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        sessionLite = new SessionLite(this);
        // The field is static, so every activity that runs onCreate replaces the instance shared
        // by all screens.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Utils is a singleton, so this turns error reporting on for the whole process.
        Utils.getInstance().setErrorLog(true);
    }

    public void errorLog(String strModule, String strMessage) {

        try {
            // While the shared flag is off, nothing is built or sent.
            if (!Utils.getInstance().isErrorLog()) return;

            LogErrorBody errorBody = new LogErrorBody();
            errorBody.company = sessionLite.getCompanyName();
            errorBody.username = sessionLite.getliteuserfullname() + " - 1 - 2.0.0";
            errorBody.module = "BaseActivity " + strModule;
            errorBody.message = strMessage;

            // The call is asynchronous and the response body is ignored; failures are only written
            // to the local log.
            apiInterface.logError(errorBody).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.e(TAG, "errorLog onFailure " + t.getMessage());
                }
            });
        } catch (Exception e) {
            // Errors while building or sending a report are logged here, so errorLog never throws
            // to its caller.
            Log.e(TAG, "errorLog Exception - " + e.getMessage());
        }
    }
}
