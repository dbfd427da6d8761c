/*
 * Runs a two-step password reset for a mobile number. The first button validates the number and
 * requests an OTP, and a reply with status "1" opens a custom dialog for the OTP and the new
 * password. Each request runs in a local AsyncTask. Its onPreExecute shows the shared
 * non-cancelable ProgressDialog, doInBackground reads the whole response on a background thread,
 * and onPostExecute dismisses the dialog and parses the JSON on the main thread. The username and
 * id fields are written by the first step and read by the second, so a submit can only follow a
 * successful first reply.
 */
package com.pe.rupees

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class ForgotPassword : AppCompatActivity() {

    /**
     * Shared by both request tasks: each onPreExecute replaces it with a new ProgressDialog, and
     * the matching onPostExecute dismisses whichever one is current.
     */
    lateinit var dialog : ProgressDialog
    /**
     * Assigned only after the number passes validation; the OTP dialog's submit reads it, and that
     * dialog cannot exist before this assignment.
     */
    lateinit var username:String
    lateinit var ed_username : EditText
    /**
     * These dialog views are reassigned from the freshly inflated layout each time
     * ShowForgotPasswordData opens a new OTP dialog.
     */
    lateinit var edittext_newpassword :EditText
    lateinit var edittext_confirmpassword :EditText
    lateinit var edittext_otp :EditText
    lateinit var button_submit :Button
    lateinit var button_cancel :Button
    lateinit var bt_submit:Button

    /**
     * Holds the current OTP dialog so that the reset task's success path can close it through
     * getAlertDialog.
     */
    private var alertDialog: AlertDialog? = null

    public fun getAlertDialog(): AlertDialog? {
        return alertDialog
    }

    fun setAlertDialog(alertDialog: AlertDialog?) {
        this.alertDialog = alertDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        ed_username = findViewById(R.id.ed_username)
        bt_submit = findViewById(R.id.bt_submit)
        bt_submit.setOnClickListener {
            if (DetectConnection.checkInternetConnection(this)){
                // Checks run in order: empty, then length. Only length is tested, so "98765" (5
                // characters) is rejected and any string of 10 or more characters passes.
                if (ed_username.text.toString()==""){
                    Toast.makeText(applicationContext,"Please enter mobile number",Toast.LENGTH_SHORT).show()
                }else if (ed_username.text.toString().length<10){
                    Toast.makeText(applicationContext,"Pleas eneter a valid mobile number",Toast.LENGTH_SHORT).show()
                }else{
                    username =ed_username.text.toString()
                    mForgotPasword(username)
                }
            }else{
                Toast.makeText(applicationContext,"No internet connection",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun mForgotPasword(username: String) {

        // A local class that captures the enclosing activity, so its callbacks can use
        // this@ForgotPassword and the dialog field.
        class getJSONData(number: String) : AsyncTask<String, String, String>() {
            val number:String = number

            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@ForgotPassword)
                dialog.setMessage("Please wait...")
                dialog.show()
                dialog.setCancelable(false)
            }
            lateinit var urlConnection : HttpURLConnection
            /**
             * Lines are appended without separators, so a multi-line body becomes one string. On
             * any exception, the text read so far is returned, possibly "". That string then fails
             * JSON parsing and produces the generic error toast.
             */
            override fun doInBackground(vararg p0: String): String {
                var result = StringBuilder()
                try {
                    var url = URL("https://api.service.example/api/v1/forgot-password?number=" + URLEncoder.encode(number, "UTF-8"))
                    Log.e("sending data",url.toString())
                    urlConnection = url.openConnection() as HttpURLConnection
                    val `in`: InputStream = BufferedInputStream(urlConnection.getInputStream())
                    val reader = BufferedReader(InputStreamReader(`in`))
                    var line: String? = reader.readLine()
                    while (line != null) {
                        result.append(line)
                        line = reader.readLine()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                }
                return result.toString()
            }

            /**
             * Runs on the main thread, so the dialog can be dismissed and the UI built in
             * ShowForgotPasswordData.
             */
            override fun onPostExecute(result: String) {
                dialog.dismiss()
                ShowForgotPasswordData(result)
                Log.e("forgot response",result)
            }
        }
        getJSONData(username).execute()
    }

    /**
     * Holds the otpid from the first reply. It is cleared to "" on every parse, stays "" if the
     * key is absent, and is sent unchanged in the reset request.
     */
    lateinit var id:String

    /**
     * The getString calls throw if a key is missing, and the catch keeps values assigned before
     * the throw. For example, {"status":"1","otpid":"7"} sets status and id, then throws on
     * "message", yet the dialog still opens.
     */
    protected fun ShowForgotPasswordData(json: String) {
        var status = ""
        id = ""
        var message = ""

        try {
            val jsonObj = JSONObject(json)
            status = jsonObj.getString("status")
            if (jsonObj.has("otpid")) {
                id = jsonObj.getString("otpid")
            }
            message = jsonObj.getString("message")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Only status "1" opens the OTP dialog. Any other value, including "" after a failed
        // parse, falls through to the toast branch.
        if (status.equals("1",true)){
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = inflater.inflate(R.layout.custom_alert_forgot_password, null)

            button_submit= customView.findViewById(R.id.button_submit)
            button_cancel = customView.findViewById(R.id.button_cancel)
            edittext_otp =customView.findViewById(R.id.edittext_otp)
            edittext_newpassword = customView.findViewById(R.id.edittext_newpassword)
            edittext_confirmpassword = customView.findViewById(R.id.edittext_confirmpassword)

            // The dialog is not cancelable, so only the cancel button or a successful reset closes
            // it.
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setView(customView)
            alertDialog = builder.create()
            button_cancel.setOnClickListener {
                alertDialog?.dismiss()
            }
            button_submit.setOnClickListener {
                if (DetectConnection.checkInternetConnection(this@ForgotPassword)){
                    // Checks run in order: OTP, new password, confirmation, then equality. For
                    // example, "abc1" against "abc2" reaches the mismatch toast only after all
                    // three fields are filled.
                    if (edittext_otp.text.toString()== ""){
                        Toast.makeText(this@ForgotPassword,"Please enter OTP",Toast.LENGTH_SHORT).show()
                    } else if(edittext_newpassword.text.toString()== ""){
                        Toast.makeText(this@ForgotPassword,"Please enter new password",Toast.LENGTH_SHORT).show()
                    }else if( edittext_confirmpassword.text.toString()== ""){
                        Toast.makeText(this@ForgotPassword,"Please confirm your password",Toast.LENGTH_SHORT).show()
                    }else if (edittext_newpassword.text.toString()!= edittext_confirmpassword.text.toString()){
                        Toast.makeText(this@ForgotPassword,"Password not matching",Toast.LENGTH_SHORT).show()
                    }else{
                        var otp = edittext_otp.text.toString()
                        var newpassword = edittext_newpassword.text.toString()
                        // Sends the stored username and the id from the first reply, not the
                        // current text of the number field.
                        SumitresetPassword(username,id,otp,newpassword)
                    }
                }else{
                    Toast.makeText(applicationContext, "No Internet Connection", Toast.LENGTH_SHORT).show()
                }
            }
            alertDialog?.show()
        }else{
            // Shows the server's message when one was parsed, otherwise a generic text.
            Toast.makeText(applicationContext,if (message != "") message else "Something went wrong please try again later",Toast.LENGTH_SHORT).show()
        }
    }

    private fun SumitresetPassword(mobileno:String, id:String, otp:String, password:String) {
        // The constructor takes (mobileno, otp, password, id), while the enclosing method takes
        // (mobileno, id, otp, password). The execute call below maps the arguments by name into
        // this order.
        class getJSONData(mobileno: String, otp: String, password: String, id: String) : AsyncTask<String, String, String>() {
            val mobileno = mobileno
            val otp = otp
            val password = password
            val id = id
            override fun onPreExecute() {
                super.onPreExecute()
                dialog = ProgressDialog(this@ForgotPassword)
                dialog.setMessage("Please wait...")
                dialog.show()
                dialog.setCancelable(false)
            }
            lateinit var urlConnection : HttpURLConnection
            override fun doInBackground(vararg p0: String): String {
                var result = StringBuilder()
                try {
                    // Sends all four values as URL-encoded query parameters named mobile, otp,
                    // password and id.
                    var url = URL("https://api.service.example/api/v1/forgot-password-store?mobile=" + URLEncoder.encode(mobileno, "UTF-8")+ "&otp="+URLEncoder.encode(otp, "UTF-8")+ "&password="+URLEncoder.encode(password, "UTF-8") + "&id="+URLEncoder.encode(id, "UTF-8"))
                    // the query carries the OTP and the new password, so only the endpoint is logged
                    Log.e("sending","url "+url.protocol+"://"+url.host+url.path)
                    urlConnection = url.openConnection() as HttpURLConnection

                    val `in`: InputStream = BufferedInputStream(urlConnection.getInputStream())
                    val reader = BufferedReader(InputStreamReader(`in`))
                    var line: String? = reader.readLine()
                    while (line != null) {
                        result.append(line)
                        line = reader.readLine()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    urlConnection.disconnect()
                }
                return result.toString()
            }

            /**
             * The parse mirrors the first step: a missing key or invalid JSON leaves status or
             * message as "". An unparseable body therefore always ends in the else branch.
             */
            override fun onPostExecute(result: String) {
                dialog.dismiss()
                Log.e("submit pass response",result)

                var status = ""
                var message = ""
                try {
                    val jsonObj = JSONObject(result)
                    status = jsonObj.getString("status")
                    message = jsonObj.getString("message")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // An exact match with "1" is required here, whereas the first step compares
                // ignoring case.
                if (status == "1"){
                    // The OTP dialog is dismissed before finish, so it is not left attached to a
                    // finishing activity.
                    getAlertDialog()?.dismiss()
                    Toast.makeText(this@ForgotPassword,message, Toast.LENGTH_LONG).show()
                    finish()
                }else{
                    if (!message.equals("")){
                        Toast.makeText(applicationContext,message, Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(this@ForgotPassword,"Something went wrong please try again later",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        getJSONData(mobileno,otp,password,id).execute()

    }



}
