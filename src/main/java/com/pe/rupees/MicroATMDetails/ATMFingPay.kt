/*
 * Runs a micro ATM transaction through the FingPay SDK screen MicroAtmLoginScreen and shows the
 * receipt it returns. onCreate reads type, remark and outlet_id from the launching intent, derives
 * secretKey from the stored API token and asks for permissions; once all are granted,
 * mTransationType either waits for a typed amount or goes straight to mCallOrderIDDATA. That
 * method encrypts and Base64-encodes an order request, mGetOrderId posts it in the background, and
 * the reply fills order_id, SUPER_MERCHANT_ID, mid, password and callback, which mCallServices
 * then hands to the SDK under request code CODE. onActivityResult passes the SDK reply to
 * mShowStatus, which fills the receipt card and rebroadcasts the result locally; the share button
 * saves that card as a JPEG and shares it.
 */
package com.pe.rupees.MicroATMDetails

import android.Manifest
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fingpay.microatmsdk.MicroAtmLoginScreen
import com.pe.rupees.AEPSICICI.DBHelper
import com.pe.rupees.AEPSICICI.UTLsData
import com.pe.rupees.R
import com.pe.rupees.SharePrefManager

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import java.util.ArrayList
import java.util.Random

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

import org.json.JSONException
import org.json.JSONObject

/**
 * All state lives in mutable fields on the activity, and the lateinit views are bound in onCreate,
 * so no method that touches them may run before onCreate has called findViewById.
 */
class ATMFingPay : AppCompatActivity() {
    lateinit var merchIdEt:EditText
    lateinit var context: Context
    lateinit var passwordEt:EditText
    lateinit var mobileEt:EditText
    lateinit var amountEt:EditText
    lateinit var remarksEt:EditText
    lateinit var fingPayBtn:Button
    lateinit var historyBtn:Button
    lateinit var respTv:TextView
    /**
     * Set only when UTLsData.generateKey succeeds in onCreate; mCallOrderIDDATA reads it, so an
     * order request needs a successful key derivation first.
     */
    lateinit var secretKey: SecretKey

    lateinit var ll_amount:LinearLayout
    lateinit var edittext_amount:EditText
    lateinit var button_next:Button
    /**
     * Taken from the "type" extra and left at 0 when the extra is missing. It picks the branch in
     * mTransationType and is forwarded unchanged as the SDK's TYPE in mCallServices.
     */
    var TYPE=0
    /**
     * Request code shared by both SDK launches; onActivityResult reads the transaction result only
     * when the returned requestCode equals it.
     */
    var CODE=1
    lateinit var ll_status:LinearLayout
     /**
      * Stays empty until onPostExecute parses "super_mid". The btn_fingpay and btn_history taps
      * send whatever value it holds at that moment, including an empty one.
      */
     var SUPER_MERCHANT_ID = ""

    lateinit var textview_amount:TextView
    lateinit var textview_status:TextView
    lateinit var textview_balance:TextView
    lateinit var textview_txn_type:TextView
    lateinit var textview_txnid:TextView
    lateinit var textview_bank_rrn:TextView
    lateinit var textview_description:TextView
    lateinit var textview_contact:TextView
    lateinit var button_finish:Button
    lateinit var button_share:Button
    /**
     * Assigned only from the "outlet_id" extra, so the launching intent must carry it before
     * mCallOrderIDDATA reads it.
     */
    lateinit var outlet_id:String
    /**
     * Assigned only from the "remark" extra and later passed to mCallServices, so it must also
     * arrive with the intent.
     */
    lateinit var remark:String
    lateinit var cardview_receipt:CardView
    lateinit var radioGroup: RadioGroup
    /**
     * Preferences file "matm_sample"; in this code only checkPermissions writes to it.
     */
    lateinit var permissionStatus: SharedPreferences
    /**
     * Request code for the bulk permission request, matched in onRequestPermissionsResult.
     */
    var PERMISSION_CALLBACK_CONSTANT = 100
    /**
     * Request code matched in onActivityResult to tell a return from a settings screen apart from
     * an SDK result.
     */
    val REQUEST_PERMISSION_SETTING = 101
    lateinit var mobile:String
    /**
     * Empty until onPostExecute calls getImei, so the listener's log and any tap made before the
     * order reply arrives use "".
     */
    var mimei:String = ""
    /**
     * Defaults to "10" in onCreate. It is replaced by the typed value only for TYPE 2 and 3; every
     * other type sends "10" in the order request and to the SDK.
     */
    lateinit var amount:String
    /**
     * Checked one by one by ungrantedPermissions. Index 0, READ_PHONE_STATE, also serves as the
     * preference key in checkPermissions and as the permission checked in onActivityResult. Normal
     * permissions such as INTERNET are granted at install, so they never show up as ungranted.
     */
    var permissionsRequired = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK,
        Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE
    )
    lateinit var dbHelper: DBHelper
    /**
     * Set by mSaveFile and read by the share button as the EXTRA_STREAM target.
     */
    var file: File? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_t_m_fing_pay)
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder().build()
        )
        dbHelper = DBHelper(this)
        // Login username, sent to the SDK as MOBILE_NUMBER by mCallServices; mCallOrderIDDATA
        // reads the same preference again.
        mobile=SharePrefManager.getInstance(this).mGetUsername()
        amount="10"
        try {
            secretKey = UTLsData.generateKey(dbHelper.mGetApiToken())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        }
        // Each key is read only when present, so a missing "type" keeps TYPE at 0 and a missing
        // remark or outlet_id leaves that lateinit field unset.
        var bundle = intent.extras
        if (bundle!=null){

            if (bundle.containsKey("type")) {
                TYPE = bundle.getInt("type")
            }
            if (bundle.containsKey("remark")) {
                remark = bundle.getString("remark","")
            }
            if (bundle.containsKey("outlet_id")){
                outlet_id = bundle.getString("outlet_id","")
            }

        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
        permissionStatus = getSharedPreferences("matm_sample", Context.MODE_PRIVATE)

        context=this
        merchIdEt=findViewById<EditText>(R.id.et_merch_id)
        passwordEt=findViewById<EditText>(R.id.et_merch_pin)
        mobileEt=findViewById<EditText>(R.id.et_mobile)
        amountEt=findViewById<EditText>(R.id.et_amount)
        remarksEt=findViewById<EditText>(R.id.et_remarks)
        radioGroup=findViewById<RadioGroup>(R.id.rg_type)
        fingPayBtn=findViewById<Button>(R.id.btn_fingpay)
        fingPayBtn.setOnClickListener(listener)
        historyBtn=findViewById<Button>(R.id.btn_history)
        historyBtn.setOnClickListener(listener)
        respTv=findViewById<TextView>(R.id.tv_transaction)

        ll_amount=findViewById(R.id.ll_amount)
        edittext_amount=findViewById(R.id.edittext_amount)
        button_next=findViewById(R.id.button_next)
        // Prefilled from DBHelper, but only the manual btn_fingpay path reads this field back.
        mobileEt.setText(dbHelper.mGetMobile())

        ll_status=findViewById(R.id.ll_status)
        textview_amount=findViewById(R.id.textview_amount)
        textview_status=findViewById(R.id.textview_status)
        textview_balance=findViewById(R.id.textview_balance)
        textview_txn_type=findViewById(R.id.textview_txn_type)
        textview_txnid=findViewById(R.id.textview_txnid)
        textview_bank_rrn=findViewById(R.id.textview_bank_rrn)
        textview_description=findViewById(R.id.textview_description)
        textview_contact=findViewById(R.id.textview_contact)
        button_finish=findViewById(R.id.button_finish)
        button_share=findViewById(R.id.button_share)
        button_finish.setOnClickListener(View.OnClickListener {
            finish()
        })
        cardview_receipt=findViewById(R.id.cardview_receipt)
        // With write permission granted, the card is saved first so that file points at the new
        // JPEG before ACTION_SEND uses it, and the activity then finishes. Without permission, the
        // tap only requests storage access.
        button_share.setOnClickListener(View.OnClickListener {

            if(mCheckWriteStorage()){
                var bitmap = loadBitmapFromView(cardview_receipt)
                if(bitmap!=null){
                    mSaveFile(bitmap)
                }
                var share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                startActivity(Intent.createChooser(share, "Share Receipt"))
                finish()


            }else{
                mRequestWriteStorage() }
        })
        // Called last because it may run mTransationType synchronously, and that method needs
        // ll_amount, button_next and edittext_amount to be bound already.
        checkPermissions()

    }
    /**
     * Branches are checked in order. A successful result under CODE shows the receipt. A return
     * under REQUEST_PERMISSION_SETTING only rechecks READ_PHONE_STATE. Any other cancelled result,
     * including a cancelled SDK run, shows a toast and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == CODE) {
            // When data is null, every value below is null instead of its default.
            val status: Boolean? = data?.getBooleanExtra("TRANS_STATUS", false)
            val message: String? = data?.getStringExtra("MESSAGE")
            val transAmount: Double? = data?.getDoubleExtra("TRANS_AMOUNT", 0.0)
            val balanceAmount: Double? = data?.getDoubleExtra("BALANCE_AMOUNT", 0.0)
            val bankRRN: String? = data?.getStringExtra("RRN")
            val transType: String? = data?.getStringExtra("TRANS_TYPE")
            val type: Int? = data?.getIntExtra("TYPE", 2)

            // A result with a blank or missing MESSAGE is neither logged nor shown, so the status
            // panel stays hidden.
            if ((isValidString(message))) {
                val result = """
                    Status :$status
                    Message : $message
                    Trans Amount : $transAmount
                    Balance Amount : $balanceAmount
                    Bank RRN : $bankRRN
                    Trand Type : $transType
                    Type : $type
                    """.trimIndent()
                Log.d("response", "Micro atm result " + result)
                mShowStatus(data)

            }
        } else if (requestCode == REQUEST_PERMISSION_SETTING) {
            ActivityCompat.checkSelfPermission(
                this, permissionsRequired[0]
            )
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(context,"cancelled",Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    /**
     * Shared by btn_fingpay and btn_history and dispatched on the tapped view's id.
     */
    val listener:View.OnClickListener=View.OnClickListener {
        Log.e("imei","data "+mimei)
        when(it.id){
            R.id.btn_fingpay->{

                var MERCHANT_USERID = merchIdEt.text.toString().trim()
                var MERCHANT_PASSWORD = passwordEt.text.toString().trim()
                var MOBILE_NUMBER = mobileEt.text.toString().trim()
                var AMOUNT = amountEt.text.toString().trim()
                var REMARKS = remarksEt.text.toString().trim()
                // The id is checked before the password, so when both are empty only the
                // merchant-id toast appears.
                if (isValidString(MERCHANT_USERID)) {
                    if (isValidString(MERCHANT_PASSWORD)) {
                        val intent =  Intent(
                            this@ATMFingPay,
                            MicroAtmLoginScreen::class.java
                        )
                        intent.putExtra("MERCHANT_USERID", MERCHANT_USERID)
                        intent.putExtra("MERCHANT_PASSWORD", MERCHANT_PASSWORD)
                        intent.putExtra("AMOUNT", AMOUNT)
                        intent.putExtra("REMARKS", REMARKS)
                        intent.putExtra("MOBILE_NUMBER", MOBILE_NUMBER)

                        intent.putExtra("AMOUNT_EDITABLE", false)
                        // order_id and SUPER_MERCHANT_ID are empty here unless an order reply has
                        // already been parsed.
                        intent.putExtra("TXN_ID",order_id)
                        intent.putExtra("SUPER_MERCHANTID", SUPER_MERCHANT_ID)
                        intent.putExtra("IMEI", mimei)
                        val API_LATITUDE =
                            17.4442015
                        val API_LONGITUDE =
                            78.4808421
                        intent.putExtra("LATITUDE", API_LATITUDE)
                        intent.putExtra("LONGITUDE", API_LONGITUDE)

                        // Each radio id maps to a fixed TYPE code, for example rb_cw to 2 and
                        // rb_rp to 10; when no button is checked, no TYPE extra is added at all.
                        when(radioGroup.checkedRadioButtonId){
                            R.id.rb_cw->{
                                intent.putExtra("TYPE", 2)}
                            R.id.rb_cd->{
                                intent.putExtra("TYPE", 3) }
                            R.id.rb_ms->{
                                intent.putExtra("TYPE", 7) }
                            R.id.rb_be->{
                                intent.putExtra("TYPE", 4)}
                            R.id.rb_cp->{
                                intent.putExtra("TYPE", 8)}
                            R.id.rb_ca->{
                                intent.putExtra("TYPE", 9)
                            }
                            R.id.rb_rp->{
                                intent.putExtra("TYPE", 10) }

                        }
                        startActivityForResult(intent, CODE)
                    } else {
                        Toast.makeText(context,"Please enter the password",Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context,"Please enter the merchant id",Toast.LENGTH_SHORT).show()
                }

            }
            R.id.btn_history->{
                // the history of micro ATM transactions is the micro ATM report
                val intent = Intent(this@ATMFingPay, MicroATMReport::class.java)
                // Passes the current SUPER_MERCHANT_ID and mimei, which are both empty until an
                // order reply has been parsed.
                intent.putExtra("SUPER_MERCHANTID", SUPER_MERCHANT_ID)
                intent.putExtra("IMEI", mimei)
                startActivity(intent)
            }
        }

    }
    /**
     * Trims every leading and trailing char whose code is at most a space before checking length:
     * null or " \t" gives false, while " 5 " gives true.
     */
    fun isValidString(value: String?): Boolean {
        if (value != null) {
            val valueStr = value.trim { it <= ' ' }
            if (valueStr.length > 0) {
                return true
            }
        }
        return false
    }
    /**
     * Returns "" when READ_PHONE_STATE is missing, and also calls checkPermissions; if the user
     * then grants everything, mTransationType runs again and starts a new order request.
     */
    fun getImei(): String {
        var imei: String
        try {
            val telephonyManager: TelephonyManager =
                getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            if (ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                checkPermissions()
                return ""
            }
            // On recent Android versions this call throws for ordinary apps, and a null result
            // fails Kotlin's non-null check on assignment to imei. Both cases fall into the catch
            // and return ANDROID_ID instead.
            imei = telephonyManager.deviceId
        } catch (exp: Exception) {
            imei = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }
        return imei
    }
    /**
     * Recomputed on every read and kept in permissionsRequired order. It returns an ArrayList,
     * which is why the cast in onRequestPermissionsResult succeeds.
     */
    val ungrantedPermissions: List<String>
        get() {
            var requiredPermissions =
                ArrayList<String>()
            for (i in permissionsRequired.indices) {
                if (ContextCompat.checkSelfPermission(
                        context, permissionsRequired.get(i)
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requiredPermissions.add(permissionsRequired.get(i))
                }
            }
            return requiredPermissions
        }

    /**
     * With nothing left to grant, the flow goes straight to mTransationType; otherwise it resumes
     * in onRequestPermissionsResult.
     */
    fun checkPermissions() {
        val ungrantedPermisisons = ungrantedPermissions
        if (ungrantedPermisisons.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                ungrantedPermisisons.toTypedArray(),
                PERMISSION_CALLBACK_CONSTANT
            )
            // Records under the READ_PHONE_STATE name that a request was made, each time one is
            // made.
            val editor = permissionStatus.edit()
            editor.putBoolean(permissionsRequired[0], true)
            editor.apply()
        } else {
            mTransationType()
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // The flag ends true only if every entry is granted. An empty grantResults, which is
            // what an interrupted request returns, leaves it false and leads to the dialog branch.
            var allgranted = false
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allgranted = false
                    break
                }
                allgranted = true
            }
            if (allgranted) {
                mTransationType()
            } else {
                val ungrantedPermisisons =
                    ungrantedPermissions
                // The list is recomputed here, so if nothing is ungranted anymore the toast shows
                // instead of the dialog.
                if (isValidArrayList(ungrantedPermisisons as ArrayList<*>)) {
                    val builder =
                        AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.need_permissions))
                    builder.setMessage(getString(R.string.device_permission))
                    builder.setPositiveButton(getString(R.string.grant)) { dialog, which ->
                        dialog.cancel()
                        // Asks again for the full list, not only the missing ones, under the same
                        // code, so the answer comes back to this method.
                        ActivityCompat.requestPermissions(
                            this,
                            permissionsRequired,
                            PERMISSION_CALLBACK_CONSTANT
                        )
                    }
                    builder.setNegativeButton(
                        getString(R.string.cancel_btn)
                    ) { dialog, which -> dialog.cancel() }
                    builder.show()
                } else {
                    Toast.makeText(
                        baseContext,
                        getString(R.string.unable_toget_permission),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
   /**
    * TYPE 4 and any unlisted value (0 included) hide the amount row and start the order request
    * with amount "10" at once. TYPE 2 and 3 wait for button_next: typing "500" sets amount to
    * "500" before mCallOrderIDDATA runs. The empty check compares with "" only, so "  " passes as
    * an amount.
    */
   protected fun mTransationType(){
        Log.e("TYPE","data "+TYPE)
        when(TYPE){
            4->{
                ll_amount.visibility=View.GONE
                mCallOrderIDDATA()}
            3->{
                ll_amount.visibility=View.VISIBLE
                button_next.setOnClickListener(View.OnClickListener {
                    if (edittext_amount.text.toString()==""){
                        Toast.makeText(applicationContext,"Please enter amount",Toast.LENGTH_SHORT).show()
                    }else{
                        amount=edittext_amount.text.toString()
                        mCallOrderIDDATA()
                    }
                })
            }
            2->{
                ll_amount.visibility=View.VISIBLE
                button_next.setOnClickListener(View.OnClickListener {
                    if (edittext_amount.text.toString()==""){
                        Toast.makeText(applicationContext,"Please enter amount",Toast.LENGTH_SHORT).show()
                    }else{
                        amount=edittext_amount.text.toString()
                        mCallOrderIDDATA()
                    }
                })
            }
            else->{
                ll_amount.visibility=View.GONE
                mCallOrderIDDATA()
            }
        }
    }
    /**
     * These four fields are written only by onPostExecute and read by btn_fingpay, mCallServices
     * and mShowStatus.
     */
    var order_id = ""
    var mid:String = ""
    var password:String = ""
    var callback:String = ""

    /**
     * Builds the order JSON with outlet_id, the username, fixed payment_id and provider_id
     * strings, and the current amount, then encrypts it with secretKey via UTLsData. Any crypto or
     * JSON exception is only printed, so no request is sent and the screen stays waiting.
     */
    protected fun mCallOrderIDDATA(){
        try {
            val jsonObject = JSONObject()
            jsonObject.put("outlet_id",outlet_id)
            jsonObject.put("mobile_number", SharePrefManager.getInstance(this).mGetUsername())
            jsonObject.put("payment_id","3")
            jsonObject.put("amount", amount)
            jsonObject.put("provider_id","225")
            try {
                val enc = UTLsData.encryptMsg(jsonObject.toString(), secretKey)
                val data: String = mEncodByteToStringBase64(enc)
                // This starts the background task and returns at once, so the log below runs
                // before any reply arrives.
                mGetOrderId(data)
                Log.e("sending data", jsonObject.toString())
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: InvalidParameterSpecException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * The local AsyncTask class writes activity fields directly from onPostExecute, which runs on
     * the main thread. The execute() call passes no arguments, because the payload travels in the
     * constructor's data.
     */
    private fun mGetOrderId(data:String) {
        class getJSONData(val data:String): AsyncTask<String, String, String>(){
            var urlConnection: HttpURLConnection? = null
            /**
             * Shown in onPreExecute and dismissed in onPostExecute only if it is still showing.
             */
            val cust = CustomeAlertProgressBar()
            override fun onPreExecute() {
                super.onPreExecute()
                cust.mShowProgressBar(this@ATMFingPay, "Please wait \n Transaction initiating...")
            }
            override fun doInBackground(vararg args: String): String? {
                var result: String? = null
                try {
                    val url = URL(dbHelper.mBaseURL()+"v1/outletapi")
                    val httpConnection = url.openConnection() as HttpURLConnection
                    // Both timeouts are 40000 ms, that is 40 seconds for connecting and 40 seconds
                    // for each read.
                    httpConnection.readTimeout = 40000
                    httpConnection.connectTimeout = 40000
                    httpConnection.requestMethod = "POST"
                    httpConnection.setRequestProperty("Authorization", "Bearer ")
                    httpConnection.setRequestProperty("Accept", "application/json")
                    httpConnection.setRequestProperty(
                        "Content-Type",
                        "application/x-www-form-urlencoded"
                    )
                    httpConnection.doInput = true
                    httpConnection.doOutput = true
                    // encodedQuery percent-encodes the Base64 text, so a payload ending "ab+/=\n"
                    // is sent as json_data=ab%2B%2F%3D%0A.
                    val uri = Uri.Builder()
                        .appendQueryParameter("json_data",data)
                        .build()
                    val outputStream = httpConnection.outputStream
                    val bufferedWriter = BufferedWriter(
                        OutputStreamWriter(outputStream, "UTF-8")
                    )
                    val query = uri.encodedQuery

                    // Never null here, because exactly one query parameter was appended.
                    bufferedWriter.write(query!!)
                    bufferedWriter.flush()

                    // Reading responseCode completes the request; a non-200 reply that has a body
                    // is read and parsed the same way as a success.
                    var inputStream =  if(httpConnection.responseCode== HttpURLConnection.HTTP_OK){
                        httpConnection.inputStream
                    }else{
                        // an error reply without a body has no error stream: a failed request, as below
                        httpConnection.errorStream ?: return null
                    }
                    //get result
                    val reader = BufferedReader(
                        InputStreamReader(inputStream)
                    )

                    val buffer = StringBuffer()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        buffer.append(line)
                    }
                    result = buffer.toString()
                } catch (exp: MalformedURLException) {
                    exp.printStackTrace()
                } catch (exp: ProtocolException) {
                    exp.printStackTrace()
                } catch (exp: IOException) {
                    exp.printStackTrace()
                }
                // Stays null after any caught exception, in which case onPostExecute only closes
                // the progress dialog.
                return result
            }

            override fun onPostExecute(result: String?) {
                if (cust.AlertDialogShowing()) {
                    cust.alert.dismiss()
                }
                Log.e("response",result ?: "")
                if (result!=null && result!=""){
                    var message=""
                    try {
                        val jsonObject  = JSONObject(result)
                        if (jsonObject.has("message"))
                            message=jsonObject.getString("message")
                        if (jsonObject.has("order_id"))
                            order_id=jsonObject.getString("order_id")
                        if (jsonObject.has("super_mid"))
                            SUPER_MERCHANT_ID=jsonObject.getString("super_mid")
                        if (jsonObject.has("mid"))
                            mid=jsonObject.getString("mid")
                        if (jsonObject.has("password"))
                            password=jsonObject.getString("password")
                        if (jsonObject.has("callback"))
                            callback=jsonObject.getString("callback")
                        // mimei is set here for the SDK launch below.
                        mimei=getImei()
                        // An absent or empty "message" launches the SDK. Any non-empty message
                        // shows a toast and finishes, even when order_id is present, so
                        // {"order_id":"A1","message":"x"} ends the screen.
                        if (message==""){
                            mCallServices(mid,amount,remark,mobile,mimei)

                        }else{
                            Toast.makeText(applicationContext,"$message\nUnable to initialize transaction",Toast.LENGTH_SHORT).show()
                            finish()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }
        val jsd = getJSONData(data)
        jsd.execute() }

/**
 * From Android P on, it returns ANDROID_ID without any permission check. Below P it needs
 * READ_PHONE_STATE, returns "" without it, and falls back to ANDROID_ID when deviceId is null. The
 * permission check uses the activity rather than the context parameter.
 */
fun getDeviceId(context: Context): String {
    val id: String
    id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        android.provider.Settings.Secure.getString(
            context.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID
        )
    } else {
        val mTelephony = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        if (mTelephony.deviceId != null) {
            mTelephony.deviceId
        } else {
            android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            )
        }
    }
    return id
}

    /**
     * The up arrow enabled in onCreate finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    protected fun mEncodByteToStringBase64(value: ByteArray):String{
        // Base64.DEFAULT: output is padded with '=' and wrapped with '\n' every 76
        // characters. For example, 16 encrypted bytes give 24 characters and 64 bytes give 88
        // characters plus one line break.
        return Base64.encodeToString(value, Base64.DEFAULT)
    }
    /**
     * Must run after the order reply is parsed, since password, order_id and SUPER_MERCHANT_ID
     * come from fields filled there. The merchantId argument is the reply's mid, and TYPE is the
     * value from the launching intent.
     */
    protected fun mCallServices(merchantId: String, amount: String, remarks: String, mobile: String, imei: String) {
        val intent = Intent(this, MicroAtmLoginScreen::class.java)
        intent.putExtra("MERCHANT_USERID", merchantId);
        intent.putExtra("MERCHANT_PASSWORD", password)
        intent.putExtra("MICROATM_MANUFACTURER", 2)

        intent.putExtra("AMOUNT", amount)
        intent.putExtra("REMARKS", remarks)
        intent.putExtra("MOBILE_NUMBER", mobile)
        intent.putExtra("AMOUNT_EDITABLE", false)
        intent.putExtra("MICROATM_MANUFACTURER", 2)
        intent.putExtra("TXN_ID",order_id)
        intent.putExtra("SUPER_MERCHANTID", SUPER_MERCHANT_ID)
        intent.putExtra("IMEI", imei)
        val API_LATITUDE = 17.4442015
        val API_LONGITUDE = 78.4808421
        intent.putExtra("LATITUDE", API_LATITUDE)
        intent.putExtra("LONGITUDE", API_LONGITUDE)
        intent.putExtra("TYPE", TYPE)
        startActivityForResult(intent, CODE)
    }

    /**
     * With null data, every text shows "null"; for TRANS_AMOUNT 500.0 the amount line reads
     * "Amount \n Rs 500.0". The amount row is hidden so only the receipt stays visible.
     */
    protected fun mShowStatus(data: Intent?) {
        if (data != null)
        Log.d("response", "MIcro ATM Show status " + data.extras)
        val status: Boolean? = data?.getBooleanExtra("TRANS_STATUS", false)
        val message: String? = data?.getStringExtra("MESSAGE")
        val transAmount: Double? = data?.getDoubleExtra("TRANS_AMOUNT", 0.0)
        val balanceAmount: Double? = data?.getDoubleExtra("BALANCE_AMOUNT", 0.0)
        val bankRRN: String? = data?.getStringExtra("RRN")
        val transType: String? = data?.getStringExtra("TRANS_TYPE")
        val txnid: String? = data?.getStringExtra("TXN_ID")
        val type: Int? = data?.getIntExtra("TYPE", 2)
        ll_status.visibility=View.VISIBLE
        ll_amount.visibility=View.GONE
        textview_amount.text="Amount \n Rs $transAmount"
        textview_balance.text="Rs $balanceAmount"
        textview_status.text= status.toString()
        textview_bank_rrn.text=bankRRN
        textview_txn_type.text=transType
        textview_txnid.text=txnid
        textview_description.text=message

            // Sends the same result, plus the callback string from the order reply, as a local
            // broadcast with action "filter_string" to any receiver registered in this process.
            val intent = Intent("filter_string")
            intent.putExtra("TRANS_STATUS", status)
            intent.putExtra("MESSAGE", message)
            intent.putExtra("TRANS_AMOUNT", transAmount)
            intent.putExtra("BALANCE_AMOUNT", balanceAmount)
            intent.putExtra("RRN", bankRRN)
            intent.putExtra("TRANS_TYPE", transType)
            intent.putExtra("TYPE", type)
            intent.putExtra("TXN_ID", txnid)
            intent.putExtra("callback", callback)
            LocalBroadcastManager.getInstance(
                applicationContext
            ).sendBroadcast(intent)


    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * createBitmap copies the drawing cache, so the returned bitmap stays valid after the cache is
     * turned off again.
     */
    fun loadBitmapFromView(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }


    /**
     * Writes to <external storage>/<app_name>_receipt/Image-N.jpg, with N drawn from 0 to 9999, at
     * JPEG quality 90. A file with the same name is deleted first, so a repeated N overwrites the
     * earlier receipt.
     */
    fun mSaveFile(bitmap: Bitmap) {
        val ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString()
        val targetPath = ExternalStorageDirectoryPath + "/" + this@ATMFingPay.resources.getString(R.string.app_name)+"_receipt"
        val targetDir = File(targetPath)
        targetDir.mkdirs()
        val random = Random()
        file = File(targetDir, "Image-" + random.nextInt(10000) + ".jpg")
        Log.i("Freelinfing","" + file)

        val filePath = file.toString()
        // The toast is shown before the JPEG is written, so it appears even if the write then
        // fails.
        Toast.makeText(this@ATMFingPay, "Receipt Downloaded " + filePath, Toast.LENGTH_SHORT).show()


        if(file!!.exists()){
            file!!.delete()
        }
        // Write errors are swallowed, and file stays set, so the share intent still points at that
        // path.
        try {
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
        }
    }
    fun mCheckWriteStorage(): Boolean {
        val result = ContextCompat.checkSelfPermission(applicationContext, WRITE_EXTERNAL_STORAGE)
        return if (result == PackageManager.PERMISSION_GRANTED)
            true
        else
            false
    }
    fun mRequestWriteStorage() {
        // When a rationale is due (the user refused once), it is shown before asking again. Its
        // request code 1 is not handled in onRequestPermissionsResult, so the share tap has to be
        // repeated after granting.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this@ATMFingPay, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this@ATMFingPay, arrayOf<String>(WRITE_EXTERNAL_STORAGE), 1)
        } else {
            Toast.makeText(context, "Please allow storage access to share the receipt", Toast.LENGTH_SHORT).show()
            ActivityCompat.requestPermissions(this@ATMFingPay, arrayOf<String>(WRITE_EXTERNAL_STORAGE), 1)
        }

    }
    /**
     * Returns false for both null and empty lists, and true as soon as there is one element.
     */
    fun isValidArrayList(array: ArrayList<*>?): Boolean {
        return !(array == null || array.size <= 0)
    }
}
