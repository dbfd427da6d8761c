package com.pe.rupees.AEPSICICI;

import android.content.Context;

import com.pe.rupees.SharePrefManager;

/**
 * What ATMFingPay needs for its order: the key material (the signed-in user's api token, which
 * the server also holds), the user's mobile and the micro ATM API's base URL.
 */
public class DBHelper {

    private final Context context;

    public DBHelper(Context context) {
        this.context = context;
    }

    public String mGetApiToken() {
        return SharePrefManager.getInstance(context).mGetApiToken();
    }

    public String mGetMobile() {
        return SharePrefManager.getInstance(context).mGetUsername();
    }

    public String mBaseURL() {
        return "https://csp.example/api/";
    }
}
