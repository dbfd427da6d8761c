package com.pe.rupees.MicroATMDetails;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomeAlertProgressBar {

    public ProgressDialog alert;

    public void mShowProgressBar(Context context, String message) {
        alert = new ProgressDialog(context);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.show();
    }

    public boolean AlertDialogShowing() {
        return alert != null && alert.isShowing();
    }
}
