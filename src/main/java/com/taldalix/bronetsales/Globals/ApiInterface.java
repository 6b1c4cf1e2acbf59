package com.taldalix.bronetsales.Globals;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

/**
 * Endpoint used by BaseActivity.errorLog to send error reports.
 */
public interface ApiInterface {
//Error Log starts

    @PUT("common_error_log")
    Call<JsonElement> logError(@Body LogErrorBody body);

//Error Log ends

}
