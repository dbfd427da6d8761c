/*
 * Runs one HTTP GET on a background thread and hands the reply body to onPostExecute, which
 * callers override in anonymous subclasses to use the result. Any failure, including a non-2xx
 * reply, becomes an empty string. Its mRead helper is also used by CallResAPIPOSTMethod.
 */
package com.pe.rupees;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallResAPIGetMethod extends AsyncTask<String, String, String> {

    private final Context context;
    private final String sendingUrl;

    public CallResAPIGetMethod(Context context, String sendingUrl) {
        this.context = context;
        this.sendingUrl = sendingUrl;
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
            return mRead(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The body of a 2xx reply, its lines joined; throws for any other status. */
    static String mRead(HttpURLConnection urlConnection) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line;
        // Lines are appended without separators, so a body of "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        reader.close();
        return result.toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
