/*
 * Extends the member list with transfers: tapping a member opens a dialog for an amount and a
 * transaction PIN, and a valid entry posts a fund transfer to that member's mobile with the stored
 * username and password. The reply's status and message are shown through
 * FundRequest.mShowMessage, and a success reloads the list through mGetMembers.
 */
package com.pe.rupees.Fund_Transfer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.DownlineUserDetails.MemberTree;
import com.pe.rupees.FundReques.FundRequest;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The member list of MemberTree; a tapped member gets a fund transfer (amount and PIN). */
public class GetAllMemebers extends MemberTree {

    /**
     * The progress dialog for the transfer in flight; it is set in onPreExecute and dismissed when
     * the reply arrives.
     */
    ProgressDialog dialog;

    @Override
    protected void mOnMember(JSONObject member) {
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_member_transfer, null);
        EditText edittext_amount = dialogView.findViewById(R.id.edittext_amount);
        EditText edittext_pin = dialogView.findViewById(R.id.edittext_pin);
        // The dialog is cancelable by default, so Back or a tap outside drops the transfer without
        // sending anything.
        final AlertDialog alert = new AlertDialog.Builder(this).setTitle("Transfer to " + member.optString("name"))
                .setView(dialogView).create();
        // The dialog is dismissed only when both fields are filled and a connection exists, so a
        // failed check leaves it open with what was typed.
        dialogView.findViewById(R.id.button_transfer).setOnClickListener(v -> {
            if (edittext_amount.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
            } else if (edittext_pin.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter transaction PIN", Toast.LENGTH_SHORT).show();
            } else if (DetectConnection.checkInternetConnection(this)) {
                alert.dismiss();
                // The member is identified to the server by the mobile from the list JSON;
                // optString gives "" when it is missing.
                mTransfer(member.optString("mobile"), edittext_amount.getText().toString(), edittext_pin.getText().toString());
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        alert.show();
    }

    private void mTransfer(String mobile, String amount, String pin) {
        SharePrefManager prefs = SharePrefManager.getInstance(this);
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("username", prefs.mGetUsername())
                .appendQueryParameter("password", prefs.getPassword())
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("pin", pin);
        new CallResAPIPOSTMethod(this, builder, "https://api.example/api/v1/member-fund-transfer", true, "POST") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(GetAllMemebers.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Same defaults as FundRequest: an unreadable reply becomes a failure with a
                // generic message.
                String status = "", message = "Something went wrong...";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mShowStatus(status, message);
            }
        }.execute();
    }

    /**
     * Unlike FundRequest's mShowStatus, this one does not close the screen on success.
     */
    protected void mShowStatus(String status, String message) {
        // The OK action is empty; the reload starts as soon as a success dialog is shown, not
        // after OK is pressed.
        if (FundRequest.mShowMessage(this, status, message, () -> {
        })) {
            mGetMembers();
        }
    }
}
