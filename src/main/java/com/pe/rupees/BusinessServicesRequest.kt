/*
 * Configures CallResAPIPOSTMethod with the builder, the services-list endpoint and POST, then,
 * after the base onPostExecute, logs the response and passes it to mShowBusinessService.
 */
package com.pe.rupees

import android.net.Uri
import android.util.Log

class BusinessServicesRequest(private val activity: MainActivity, builder: Uri.Builder) :
    CallResAPIPOSTMethod(activity, builder, "https://app-backend.example/api/services/list", true, "POST") {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        Log.e("business", "service $s")
        activity.mShowBusinessService(s)
    }
}
