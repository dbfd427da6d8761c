package com.fingpay.microatmsdk;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the card reader SDK's screen (a device that can't be had here). */
public class MicroAtmLoginScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
