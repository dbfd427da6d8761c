package com.ekyc.sdk.KYCDetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the biometric e-KYC SDK's screen (its fingerprint device and KYC provider can't be
 * had here). Takes outlet_id, pan_number and mobile, asks the backend stand-in's e-KYC provider
 * (ekyc-status) and returns its JSON reply as the "data" extra: status "1" when done, message,
 * and pan_number on a PAN error.
 */
public class EKYC extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Place the finger on the scanner...");
        setContentView(text);
        Uri.Builder form = new Uri.Builder();
        for (String key : new String[]{"outlet_id", "pan_number", "mobile"}) {
            String value = getIntent().getStringExtra(key);
            form.appendQueryParameter(key, value == null ? "" : value);
        }
        new Thread(() -> {
            String reply = post("https://portal.example/api/application/v1/ekyc-status", form.build().getEncodedQuery());
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("data",
                        reply.isEmpty() ? "{\"status\":\"0\",\"message\":\"E-KYC server not reachable\"}" : reply));
                finish();
            });
        }).start();
    }

    /** A form POST to the backend stand-in: the reply body, or "" on failure (the micro ATM stand-in uses it too). */
    public static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) body.append(line);
            }
            return body.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
