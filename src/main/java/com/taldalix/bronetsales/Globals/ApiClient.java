/*
 * Lazily builds one Retrofit instance for the fixed base URL with a Gson converter. Every later
 * caller gets that same instance.
 */
package com.taldalix.bronetsales.Globals;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client behind ApiInterface.
 */
public class ApiClient {

    private static final String BASE_URL = "https://crm.example/api/";
    private static Retrofit retrofit;

    /**
     * Synchronized so that two first calls cannot each build a client.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
