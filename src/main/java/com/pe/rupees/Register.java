/*
 * Signs up a new user. The register button checks that name and password are filled and that the
 * mobile number is exactly ten characters. With a connection, mSignUp builds a GET URL with each
 * field URL-encoded and sends it under a progress dialog. Every reply shows a toast with the
 * server message or a fallback, and only a success status moves on to Login and closes this
 * screen. Email and shop name are optional and sent even when empty.
 */
package com.pe.rupees;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Register extends AppCompatActivity {

    EditText edittext_name, edittext_mobile, edittext_email, edittext_shopname, edittext_password;
    Button button_register;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();

        edittext_name = findViewById(R.id.edittext_name);
        edittext_mobile = findViewById(R.id.edittext_mobile);
        edittext_email = findViewById(R.id.edittext_email);
        edittext_shopname = findViewById(R.id.edittext_shopname);
        edittext_password = findViewById(R.id.edittext_password);
        button_register = findViewById(R.id.button_register);

        button_register.setOnClickListener(v -> {
            if (edittext_name.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
            } else if (edittext_mobile.getText().toString().length() != 10) {
                Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            } else if (edittext_password.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
            } else if (DetectConnection.checkInternetConnection(this)) {
                mSignUp();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mSignUp() {
        String url;
        try {
            // URLEncoder uses form encoding, so a space becomes + and & becomes %26, which keeps
            // each value inside its own parameter.
            url = "https://portal.example/application/v2/sign-up?name=" + URLEncoder.encode(edittext_name.getText().toString(), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(edittext_mobile.getText().toString(), "UTF-8")
                    + "&email=" + URLEncoder.encode(edittext_email.getText().toString(), "UTF-8")
                    + "&shop_name=" + URLEncoder.encode(edittext_shopname.getText().toString(), "UTF-8")
                    + "&password=" + URLEncoder.encode(edittext_password.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, nothing is sent and no message is shown.
            return;
        }
        new CallResAPIGetMethod(this, url) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Register.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                // Status is read before message, so a reply of {"status":"success"} sets status,
                // throws on the missing message, shows the fallback toast and still opens Login.
                String status = "", message = "Something went wrong...";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(Register.this, message, Toast.LENGTH_SHORT).show();
                // Compared case-insensitively, so "Success" also counts.
                if (status.equalsIgnoreCase("success")) {
                    startActivity(new Intent(Register.this, Login.class));
                    // finish drops this form so back from Login does not return to it.
                    finish();
                }
            }
        }.execute();
    }
}
