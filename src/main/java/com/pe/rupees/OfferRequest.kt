/*
 * Runs CallResAPIGetMethod on the given URL and passes the response to mShowOfferService after the
 * base handling.
 */
package com.pe.rupees

class OfferRequest(private val activity: MainActivity, sendingUrl: String?) : CallResAPIGetMethod(activity, sendingUrl) {
    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        activity.mShowOfferService(s)
    }
}
