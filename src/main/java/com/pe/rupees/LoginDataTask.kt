/*
 * Calls the check-balance endpoint on a background thread with the URL-encoded username and
 * password and the stored session id. It reads the whole body into one string and hands it to
 * mShowLoginDetail on the main thread.
 */
package com.pe.rupees

import android.os.AsyncTask
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class LoginDataTask(username: String, password: String, activity: MainActivity):AsyncTask<String,String,String>() {
    /**
     * Assigned only inside doInBackground, so reading it before the connection opens throws.
     */
    public lateinit var urlConnection: HttpURLConnection
    val username = username
    val password = password
    val activity = activity
    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Lines are joined without separators. Any exception stops the read and returns what was read
     * so far, which may be an empty string.
     */
    override fun doInBackground(vararg params: String?): String {
        val result = StringBuilder()
        try {
            // Encoding keeps characters such as & or = in credentials inside their query values,
            // e.g. "a&b" becomes "a%26b".
            val url = URL("https://app-backend.example/api/v1/check-balance?username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}&session_id=${SharePrefManager.getInstance(activity).mGetSessionId()}")
            // Credentials are left out of the log
            Log.e("sending data", "${url.protocol}://${url.host}${url.path}")
            urlConnection = url.openConnection() as HttpURLConnection
            val `in`: InputStream = BufferedInputStream(urlConnection.inputStream)
            val reader = BufferedReader(InputStreamReader(`in`))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                result.append(line)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result.toString()
    }

    override fun onPostExecute(result: String) {
        Log.e("response", "Login >>>>> $result")
        activity.mShowLoginDetail(result)
    }
}
