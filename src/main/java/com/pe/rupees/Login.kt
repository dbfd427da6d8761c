/*
 * Runs the sign-in screen. It checks the mobile number and password fields, then sends a login
 * request on a background AsyncTask and branches on the JSON status that comes back. A "pending"
 * status opens an OTP dialog, and its submit button resends the same credentials with the OTP as a
 * confirm request. A "success" status, or any reply to a confirm request, goes to
 * mShowLoginDetail, which stores user and company data, fetches the operator list and then opens
 * MainActivity. The fields type, otp, username and password carry state between these round trips,
 * so type must be set before each mLogin call. A separate forgot-password path requests an OTP id,
 * shows a reset dialog and submits the OTP with the new password.
 */
package com.pe.rupees

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Every network call here is a local AsyncTask subclass. Its onPreExecute and onPostExecute run on
 * the UI thread and read and write this activity's fields directly, while doInBackground only
 * reads captured values.
 */
class Login : AppCompatActivity() {
    lateinit var edittext_mobileno: EditText
    lateinit var edittext_password: EditText
    lateinit var edittext_otp: EditText
    lateinit var edittext_confirmpassword: EditText
    lateinit var edittext_newpassword: EditText
    lateinit var button_login: Button
    lateinit var textview_forgot_password: TextView
    lateinit var ll_singup: LinearLayout
    lateinit var iv_hide: ImageView
    /**
     * Holds the progress dialog of the most recent request. Each task's onPreExecute replaces it,
     * and each onPostExecute dismisses whatever this field refers to at that moment.
     */
    lateinit var dialog: ProgressDialog
    /**
     * Stays null until an OTP or reset dialog is first created; the code checks for null before
     * every dismiss or show. It holds whichever of those two dialogs was built last.
     */
    var alertDialog: AlertDialog? = null
    /**
     * True while the password field masks its text; the eye icon flips it.
     */
    var hide_pass: Boolean = true
    /**
     * Assigned only by the login button after both fields pass validation. The OTP dialog's submit
     * and resend handlers reuse it, and mShowLoginDetail saves it, so it is always set before
     * those paths can run.
     */
    lateinit var username: String
    lateinit var password: String
    lateinit var button_cancel: Button
    lateinit var button_submit: Button
    /**
     * OTP id from the forgot-password reply. It is cleared on every reply and sent unchanged with
     * the reset request.
     */
    lateinit var id: String

    /**
     * Filled from the OTP dialog just before a confirm request; only the confirm URL in mLogin
     * reads it.
     */
    var otp: String = ""
    /**
     * Chooses both the URL that mLogin builds and how its reply is handled. Holds "login" or
     * "confirm", and both are compared ignoring case.
     */
    var type: String = "login"
    var device_id = ""
    /**
     * Counts resend taps across every OTP dialog shown by this activity instance. Nothing here
     * resets it, so a user gets three resends per activity lifetime.
     */
    var resend_count = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are set before super.onCreate and setContentView, so the window is fullscreen
        // from the first layout pass.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        getSupportActionBar()?.hide()



        iv_hide = findViewById<ImageView>(R.id.iv_hide)
        // Setting transformationMethod to null shows the password as plain text; a new
        // PasswordTransformationMethod masks it again. edittext_password is assigned a few lines
        // below, but the click can only arrive after onCreate returns, so the field is set by
        // then.
        iv_hide.setOnClickListener {
            if (hide_pass) {
                hide_pass = false
                edittext_password.transformationMethod = null
            } else {
                hide_pass = true
                edittext_password.transformationMethod = PasswordTransformationMethod()
            }
        }
        edittext_mobileno = findViewById<EditText>(R.id.edittext_username)
        edittext_password = findViewById<EditText>(R.id.edittext_password)
        textview_forgot_password = findViewById<TextView>(R.id.textview_forgot_password)
        textview_forgot_password.setOnClickListener {
            var intent = Intent(this, ForgotPassword::class.java)
            startActivity(intent)
        }

        button_login = findViewById<Button>(R.id.button_login)

        ll_singup = findViewById<LinearLayout>(R.id.ll_singup)
        // Register is started and this activity finishes, so pressing back from Register does not
        // return here.
        ll_singup.setOnClickListener {
            val intent = Intent(this, Register::class.java)
            startActivity(intent)
            finish()
        }

        // Read once per onCreate and appended to both login URLs without URL encoding.
        device_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // Connectivity is checked first, then the two fields in order, so only the first missing
        // value is reported. The checks compare with the empty string, so input made only of
        // spaces passes.
        button_login.setOnClickListener {
            if (DetectConnection.checkInternetConnection(this)) {
                if (edittext_mobileno.text.toString() == "") {
                    Toast.makeText(
                        applicationContext,
                        "Please enter mobile no",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (edittext_password.text.toString() == "") {
                    Toast.makeText(
                        applicationContext,
                        "Please enter password",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    username = edittext_mobileno.text.toString()
                    password = edittext_password.text.toString()
                    // type is reset to "login" because an earlier OTP submit may have left it at
                    // "confirm", which would send the wrong URL.
                    type = "login"
                    mLogin(username, password)
                }
            } else {
                Toast.makeText(applicationContext, "No internet connection", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }


    private fun mLogin(username: String, password: String) {

        // Username and password are encoded with UTF-8 form encoding. For example, "98 765"
        // becomes "98+765" and "a&b" becomes "a%26b", so they cannot break the query.
        var sendingUrl =
            "https://portal.example/application/v2/login?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&device_id=" + device_id
        // A confirm request repeats the login query and adds the OTP from the dialog, posting to
        // the validate-login path.
        if (type.equals("confirm", ignoreCase = true)) {
            sendingUrl =
                "https://portal.example/application/v2/validate-login?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&device_id=" + device_id + "&otp=" + URLEncoder.encode(otp, "UTF-8")
        }
        // Declared locally so it captures sendingUrl and the activity. A new instance is needed
        // for each call, because an AsyncTask can be executed only once.
        class getJSONData : AsyncTask<String, String, String>() {

            lateinit var urlConnection: HttpURLConnection

            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@Login)
                dialog.setMessage("Please wait...")
                dialog.show()
                // Set after show, but before the user can act, so the back key cannot close the
                // progress dialog; only onPostExecute dismisses it.
                dialog.setCancelable(false)
            }

            /**
             * Reads the whole body line by line and joins the lines without line breaks. Any
             * exception is printed and the text read so far is returned, which is often an empty
             * string. HttpURLConnection throws when it opens inputStream for an HTTP error status.
             */
            override fun doInBackground(vararg args: String): String {

                val result = StringBuilder()

                try {
                    val url = URL(sendingUrl)

                    // The query carries the password, so only the path is logged
                    Log.e("sending data", url.path)

                    urlConnection = url.openConnection() as HttpURLConnection
                    val `in` = BufferedInputStream(urlConnection.inputStream)
                    val reader = BufferedReader(InputStreamReader(`in`))
                    while (true) {
                        val line = reader.readLine() ?: break
                        result.append(line)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                return result.toString()
            }

            /**
             * An empty or non-JSON body makes JSONObject throw, and the catch block below shows
             * "server not responding".
             */
            override fun onPostExecute(result: String) {
                dialog.dismiss()

                Log.e("response", result)
                var status = ""
                var message = ""
                try {
                    val jsonObject = JSONObject(result)
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status")
                    }
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message")
                    }




                    // For a login request, "pending" means the server wants an OTP, and "success"
                    // logs in without one. Any other status shows the server message if there is
                    // one, and otherwise nothing. A reply with no status key lands in the else
                    // branch.
                    if (type.equals("login", ignoreCase = true)) {
                        if (status != "") {
                            if (status.equals("pending", ignoreCase = true)) {
                                mShowOTPDialog()
                            } else if (status.equals("success", ignoreCase = true)) {
                                mShowLoginDetail(result)
                            } else if (message != "") {
                                Toast.makeText(
                                    applicationContext,
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                applicationContext,
                                "server not responding",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Confirm replies skip the status check here, because mShowLoginDetail
                        // checks the status itself and shows the message on failure.
                        mShowLoginDetail(result)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "server not responding", Toast.LENGTH_SHORT).show()
                }


            }
        }//end of getJSONData
        getJSONData().execute()
    }

    /**
     * Parses a login reply and saves it. Only a "success" status leads to parsing. Every getString
     * without a has() guard is a required key: if one is missing, JSONException is caught at the
     * end and printed, so nothing more is saved and no message is shown.
     */
    protected fun mShowLoginDetail(response: String) {
        var message = ""
        var status_id = ""
        var user_id = ""
        var name = ""
        var balance = ""
        var aeps_balance = ""
        var email = ""
        var role = ""
        var money = ""
        var recharge = ""
        var pancard = ""
        var aeps = ""
        var company_name = ""
        var company_email = ""
        var company_address = ""
        var company_address_two = ""
        var support_number = ""
        var company_logo = ""
        var website_url = ""
        var news = ""
        var company_recharge = ""
        var company_money = ""
        var company_aeps = ""
        var pan = ""
        var merchant_outlet_id = ""
        try {
            val jsonObject = JSONObject(response)
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message")
            }
            if (jsonObject.has("status")) {
                // Any status other than "success" shows the server message, or a generic one if
                // the message is empty.
                if (jsonObject.getString("status").equals("success", ignoreCase = true)) {
                    val userdetail = jsonObject.getJSONObject("user_details")
                    status_id = userdetail.getString("status_id")
                    user_id = userdetail.getString("user_id")
                    name = userdetail.getString("name")
                    balance = userdetail.getString("balance")
                    aeps_balance = userdetail.getString("aeps_balance")
                    email = userdetail.getString("email")
                    role = userdetail.getString("role")
                    // session_id is saved at once, before the remaining required keys are read, so
                    // it stays stored even if a later getString throws. The same holds for
                    // login_ip below.
                    if (userdetail.has("session_id")) {
                        SharePrefManager.getInstance(this)
                            .mSaveSingleData("session_id", userdetail.getString("session_id"))
                    }

                    // Required key; its absence stops the whole save.
                    val oultet_id = userdetail.getString("oultet_id")

                    // merchant_outlet_id and news are optional and default to an empty string.
                    if (userdetail.has("merchant_outlet_id")) {
                        merchant_outlet_id = userdetail.getString("merchant_outlet_id")
                    }

                    if (userdetail.has("login_ip")) {
                        val login_ip = userdetail.getString("login_ip")
                        SharePrefManager.getInstance(this).mSaveSingleData("login_ip", login_ip)
                    }


                    money = userdetail.getString("money")
                    recharge = userdetail.getString("recharge")
                    pancard = userdetail.getString("pancard")
                    aeps = userdetail.getString("aeps")
                    // company_details and company_banner sit at the top level of the reply, not
                    // inside user_details.
                    val company_details = jsonObject.getJSONObject("company_details")
                    company_name = company_details.getString("company_name")
                    company_email = company_details.getString("company_email")
                    company_address = company_details.getString("company_address")
                    company_address_two = company_details.getString("company_address_two")
                    support_number = company_details.getString("support_number")
                    val whatsapp_number = company_details.getString("whatsapp_number")
                    company_logo = company_details.getString("company_logo")
                    website_url = company_details.getString("website_url")
                    if (company_details.has("news")) {
                        news = company_details.getString("news")
                    }
                    company_recharge = company_details.getString("recharge")
                    company_money = company_details.getString("money")
                    val company_money2 = company_details.getString("money2")
                    company_aeps = company_details.getString("aeps")
                    pan = company_details.getString("pan")
                    val bus = company_details.getString("bus")
                    val payout = company_details.getString("payout")
                    // The banner array is stored as its JSON text through banners.toString().
                    val banners = jsonObject.getJSONArray("company_banner")

                    // Every argument is a String, so a swapped position would still compile. The
                    // order must match mSaveUserData's parameter list exactly.
                    SharePrefManager.getInstance(this).mSaveUserData(
                        username,
                        password,
                        status_id,
                        user_id,
                        name,
                        balance,
                        aeps_balance,
                        email,
                        role,
                        money,
                        recharge,
                        pancard,
                        aeps,
                        company_name,
                        company_email,
                        company_address,
                        company_address_two,
                        support_number,
                        whatsapp_number,
                        company_logo,
                        website_url,
                        news,
                        company_recharge,
                        company_money,
                        company_money2,
                        company_aeps,
                        pan,
                        bus, payout,
                        banners.toString(),
                        oultet_id,
                        merchant_outlet_id
                    )
                    // Closes the OTP dialog when a confirm request led here. After a direct login
                    // it is usually null or no longer showing.
                    if (alertDialog != null) {
                        if (alertDialog!!.isShowing) {
                            alertDialog!!.dismiss()
                        }
                    }

                    // Login finishes only after the operators are fetched; mGetOperators opens
                    // MainActivity and closes this screen.
                    mGetOperators()


                } else {

                    if (message != "") {
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "Something went wrong...",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the provider list without parameters. It stores the raw body, which is empty after a
     * failed request, and then always opens MainActivity and finishes this activity.
     */
    private fun mGetOperators() {
        class getJSONData : AsyncTask<String, String, String>() {
            lateinit var urlConnection: HttpURLConnection
            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@Login)
                dialog.setMessage("Please wait...")
                dialog.show()
                dialog.setCancelable(false)
            }

            override fun doInBackground(vararg args: String): String {
                val result = StringBuilder()
                try {
                    val url = URL("https://portal.example/api/v1/get-providers")
                    urlConnection = url.openConnection() as HttpURLConnection
                    val `in` = BufferedInputStream(urlConnection.inputStream)
                    val reader = BufferedReader(InputStreamReader(`in`))
                    while (true) {
                        val line = reader.readLine() ?: break
                        result.append(line)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                }
                return result.toString()
            }

            override fun onPostExecute(result: String) {
                dialog.dismiss()
                // Saved without parsing or checking, so an empty string is stored when the request
                // failed.
                SharePrefManager.getInstance(this@Login).mSaveOperators(result)

                val intent = Intent(this@Login, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        getJSONData().execute()
    }

    /**
     * Requests a password-reset OTP for the given number, appended to the URL without encoding.
     * The raw reply is handed to ShowForgotPasswordData.
     */
    private fun ForgotPasword(username: String) {
        class getJSONData : AsyncTask<String, String, String>() {
            lateinit var urlConnection: HttpURLConnection
            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@Login)
                dialog.setMessage("Please wait...")
                dialog.show()
                dialog.setCancelable(false)
            }

            override fun doInBackground(vararg args: String): String {
                val result = StringBuilder()
                try {
                    val url = URL("https://portal.example/api/v1/forgot-password?number=" + username)
                    Log.e("sending data", url.toString())
                    urlConnection = url.openConnection() as HttpURLConnection
                    val `in` = BufferedInputStream(urlConnection.inputStream)
                    val reader = BufferedReader(InputStreamReader(`in`))
                    while (true) {
                        val line = reader.readLine() ?: break
                        result.append(line)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                }
                return result.toString()
            }

            override fun onPostExecute(result: String) {
                dialog.dismiss()
                // The reply is handled before it is logged.
                ShowForgotPasswordData(result)

                Log.e("forgot response", result)
            }
        }
        getJSONData().execute()
    }

    /**
     * Reads status, an optional otpid and message. If parsing throws, the values read so far
     * remain: a missing status leaves both status and message empty, so the else branch shows an
     * empty toast.
     */
    protected fun ShowForgotPasswordData(json: String) {
        var status = ""
        id = ""
        var message = ""
        try {
            val jsonObject = JSONObject(json)
            status = jsonObject.getString("status")
            id = if (jsonObject.has("otpid")) {
                jsonObject.getString("otpid")
            } else {
                ""
            }
            message = jsonObject.getString("message")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Status "1" means the OTP was sent, so the reset dialog opens; any other value only shows
        // the server message.
        if (status.equals("1", ignoreCase = true)) {
            val inflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.custom_alert_forgot_password, null)
            button_submit = dialogView.findViewById(R.id.button_submit)
            button_cancel = dialogView.findViewById(R.id.button_cancel)
            edittext_otp = dialogView.findViewById(R.id.edittext_otp)
            edittext_newpassword = dialogView.findViewById(R.id.edittext_newpassword)
            edittext_confirmpassword = dialogView.findViewById(R.id.edittext_confirmpassword)
            val dialogBuilder = AlertDialog.Builder(this)
            // Not cancelable, so only the cancel button or a successful reset closes it.
            dialogBuilder.setCancelable(false)
            dialogBuilder.setView(dialogView)
            alertDialog = dialogBuilder.create()
            button_cancel.setOnClickListener {
                if (alertDialog != null) {
                    alertDialog!!.dismiss()
                }
            }
            // Checks the fields in order: OTP, new password, confirmation, then that the two
            // passwords are equal. Only the first failure is shown.
            button_submit.setOnClickListener {
                if (DetectConnection.checkInternetConnection(this)) {
                    if (edittext_otp.text.toString() == "") {
                        Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show()
                    } else if (edittext_newpassword.text.toString() == "") {
                        Toast.makeText(
                            this,
                            "Please enter new password",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (edittext_confirmpassword.text.toString() == "") {
                        Toast.makeText(
                            this,
                            "Please confirm your password",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (edittext_newpassword.text.toString() != edittext_confirmpassword.text.toString()) {
                        Toast.makeText(this, "Password not matching", Toast.LENGTH_SHORT).show()
                    } else {
                        val otp = edittext_otp.text.toString()
                        val newpassword = edittext_newpassword.text.toString()
                        // Sends the username parameter captured by this function and the id field
                        // set from the reply above.
                        SumitresetPassword(username, id, otp, newpassword)
                    }
                } else {
                    Toast.makeText(applicationContext, "No Internet Connection", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            if (alertDialog != null) {
                alertDialog!!.show()
            }
        } else {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Submits the OTP and new password. Mobile, OTP and password are URL-encoded; id is appended
     * as it is.
     */
    private fun SumitresetPassword(
        mobileno: String,
        id: String,
        otp: String,
        password: String
    ) {
        class getJSONData : AsyncTask<String, String, String>() {
            lateinit var urlConnection: HttpURLConnection
            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@Login)
                dialog.setMessage("Please wait...")
                dialog.show()
                dialog.setCancelable(false)
            }

            override fun doInBackground(vararg args: String): String {
                val result = StringBuilder()
                try {
                    val url = URL(
                        "https://portal.example/api/v1/forgot-password-store?mobile=" + URLEncoder.encode(mobileno, "UTF-8") + "&" +
                                "otp=" + URLEncoder.encode(otp, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&id=" + id
                    )
                    // The query carries the new password, so only the path is logged
                    Log.e("sending", "url ${url.path}")
                    urlConnection = url.openConnection() as HttpURLConnection
                    val `in` = BufferedInputStream(urlConnection.inputStream)
                    val reader = BufferedReader(InputStreamReader(`in`))
                    while (true) {
                        val line = reader.readLine() ?: break
                        result.append(line)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                }
                return result.toString()
            }

            /**
             * The reply is parsed with getString. If either key is missing, status or message
             * stays empty and the generic branches below apply.
             */
            override fun onPostExecute(result: String) {
                dialog.dismiss()
                Log.e("submit pass response", result)
                var status = ""
                var message = ""
                try {
                    val jsonObject = JSONObject(result)
                    status = jsonObject.getString("status")
                    message = jsonObject.getString("message")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Success closes the reset dialog and shows the server message as a long toast.
                // Failure shows the server message, or a fallback text when it is empty.
                if (status == "1") {
                    if (alertDialog != null) {
                        alertDialog!!.dismiss()
                    }
                    Toast.makeText(this@Login, message, Toast.LENGTH_LONG).show()
                } else if (message != "") {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        this@Login, "Something went wrong please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        getJSONData().execute()
    }

    /**
     * Builds a non-cancelable OTP dialog and stores it in alertDialog, so mShowLoginDetail can
     * close it after a confirmed login.
     */
    protected fun mShowOTPDialog() {

        val inflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.custome_alertdialog_for_otp, null)
        val ib_close = dialogView.findViewById<Button>(R.id.ib_close)
        val ib_submit = dialogView.findViewById<Button>(R.id.ib_submit)
        val ed_otp = dialogView.findViewById<EditText>(R.id.ed_otp)
        val tv_otp_error = dialogView.findViewById<TextView>(R.id.tv_otp_error)
        val tv_resend = dialogView.findViewById<TextView>(R.id.tv_resend)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setView(dialogView)
        // An empty OTP shows an inline error instead of a toast. Otherwise otp and type are set
        // before mLogin, because mLogin reads both when it builds the confirm URL. With no
        // connection the tap does nothing.
        ib_submit.setOnClickListener {
            if (DetectConnection.checkInternetConnection(this)) {
                if (ed_otp.text.toString() == "") {
                    tv_otp_error.text = "Please enter OTP"
                    tv_otp_error.visibility = View.VISIBLE
                } else {
                    tv_otp_error.visibility = View.GONE
                    otp = ed_otp.text.toString()
                    type = "confirm"
                    mLogin(username, password)
                }
            }
        }
        // A resend repeats the plain login request after closing this dialog. If that request
        // returns "pending" again, a fresh OTP dialog opens.
        tv_resend.setOnClickListener {
            if (DetectConnection.checkInternetConnection(this)) {

                // Counts 0, 1 and 2 pass and become 1, 2 and 3, allowing three resends. The fourth
                // tap only shows the limit toast.
                if (resend_count!=3){
                  resend_count++
                    if (alertDialog != null) {
                        alertDialog!!.dismiss()
                    }
                    type = "login"
                    mLogin(username, password)
                }
                else
                    Toast.makeText(this,"Maximum limit exceeded, please try again later",Toast.LENGTH_SHORT).show()

            } else
                Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT).show()
        }
        // The listeners above read alertDialog only when clicked, and by then it holds this dialog
        // unless another has replaced it.
        alertDialog = dialogBuilder.create()
        // Closing only hides the dialog. The user stays on the login form, and type remains
        // "login".
        ib_close.setOnClickListener {
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
        }
        if (alertDialog != null) {
            alertDialog!!.show()
        }
    }
}
