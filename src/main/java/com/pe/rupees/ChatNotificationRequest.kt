/*
 * Posts to the chat-notification endpoint through CallResAPIPOSTMethod and, when the response
 * arrives, caches it raw and sets the activity's notification badge from its total_notification
 * field.
 */
package com.pe.rupees

import android.net.Uri
import android.util.Log
import android.view.View
import org.json.JSONException
import org.json.JSONObject

class ChatNotificationRequest(private val activity: MainActivity, builder: Uri.Builder) :
    CallResAPIPOSTMethod(activity, builder, "https://app-backend.example/api/services/chat-notification", true, "POST") {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        Log.e("data", "chat notification $s")
        // Saved before parsing, so even a body that is not valid JSON is kept under
        // notification_detail.
        SharePrefManager.getInstance(activity).mSaveSingleData("notification_detail", s)
        try {
            val jsonObject = JSONObject(s)
            if (jsonObject.has("total_notification")) {
                val total_notification = jsonObject.getString("total_notification")
                // A missing key leaves the badge unchanged, and any value other than the exact
                // string "0" shows it, e.g. "3" displays 3.
                if (total_notification != "0") {
                    activity.rl_notification_count.visibility = View.VISIBLE
                    activity.tv_notification_count.text = total_notification
                } else {
                    activity.rl_notification_count.visibility = View.GONE
                }
            }
        } catch (e: JSONException) {
            // Invalid JSON is only printed, and the badge keeps its previous state.
            e.printStackTrace()
        }
    }
}
