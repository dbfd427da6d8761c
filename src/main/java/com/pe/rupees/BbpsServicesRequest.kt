/*
 * Extends CallResAPIGetMethod with the given URL and, after the base onPostExecute runs, logs the
 * response and hands it to mShowBBPSService.
 */
package com.pe.rupees

import android.util.Log

class BbpsServicesRequest(private val activity: MainActivity, sendingUrl: String?) :
    CallResAPIGetMethod(activity, sendingUrl)  {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        Log.e("data", "reponse bbps Services $s")
        activity.mShowBBPSService(s)
    }
}
