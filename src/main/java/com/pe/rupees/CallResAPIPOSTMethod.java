/*
 * Sends the builder's parameters as a URL-encoded form body with the given HTTP method on a
 * background thread, and returns the reply text to onPostExecute, which callers override. Any
 * exception, including a timeout or a non-2xx reply, yields "" instead. The reply is read with
 * CallResAPIGetMethod.mRead.
 */
package com.pe.rupees;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CallResAPIPOSTMethod extends AsyncTask<String, String, String> {

    private final Context context;
    private final Uri.Builder builder;
    private final String sendingUrl;
    private final boolean flag;
    private final String method;

    public CallResAPIPOSTMethod(Context context, Uri.Builder builder, String sendingUrl, boolean flag, String method) {
        this.context = context;
        this.builder = builder;
        this.sendingUrl = sendingUrl;
        this.flag = flag;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(sendingUrl).openConnection();
            urlConnection.setConnectTimeout(40000);
            urlConnection.setReadTimeout(40000);
            urlConnection.setRequestMethod(method);
            // Output must be enabled before getOutputStream is called, or writing the body fails.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The builder's encoded query, such as "a=1&b=x%20y", is sent as the body. A builder
            // with no parameters gives null, which is sent as an empty body.
            String query = builder.build().getEncodedQuery();
            OutputStream os = urlConnection.getOutputStream();
            os.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            os.close();
            return CallResAPIGetMethod.mRead(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
