package com.pe.rupees

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class Splash : AppCompatActivity() {
    lateinit var textview_name_version: TextView
    lateinit var textview_copyright: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.hide()

        textview_name_version = findViewById(R.id.textview_name_version)
        // If the package info is missing, only the version text is skipped, and the redirect still
        // happens.
        try {
            val pInfo = this.packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            textview_name_version.text = resources.getString(R.string.app_name) + " " + version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        textview_copyright = findViewById(R.id.textview_copyright)
        textview_copyright.text =
            2020.toString() + " © " + resources.getString(R.string.app_name) + ". All rights reserved "

        val activity = this
        // Handler() binds to the main looper here, so the redirect runs on the UI thread. finish()
        // keeps Splash off the back stack.
        Handler().postDelayed({
            if (SharePrefManager.getInstance(activity).mCheckLogin()) {
                startActivity(Intent(activity, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(activity, Login::class.java))
                finish()
            }
        }, 1000)
    }
}
