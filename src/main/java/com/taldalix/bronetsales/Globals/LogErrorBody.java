package com.taldalix.bronetsales.Globals;

/**
 * Request body for ApiInterface.logError; each public field holds one reported value.
 */
public class LogErrorBody {
    public String company, username, module, message;
}
