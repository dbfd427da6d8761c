/*
 * Builds a non-cancelable AlertDialog around an inflated progress layout once, at construction. It
 * exposes the dialog and its image view so that callers can show the dialog and animate the image.
 */
package com.rentetix.aeps

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

class RotateProgressDialog(private val context: Context) {
    var dialog: AlertDialog? = null
    lateinit var rotateImageView: ImageView

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView: View = inflater.inflate(
            R.layout.custom_alert_dialog_for_progressbar,
            null
        )

        rotateImageView = customView.findViewById(R.id.iv_rotate)

        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        builder.setView(customView)
        dialog = builder.create()
        // The window is cleared to a transparent background when present, so only the custom view
        // is visible around the image.
        if (dialog?.window != null) {
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
