/*
 * Each timer tick posts the update runnable to the handler's thread.
 */
package com.pe.rupees

import android.os.Handler
import java.util.TimerTask

class BannerTimerTask(private val handler: Handler, private val update: Runnable) : TimerTask() {
    override fun run() {
        handler.post(update)
    }
}
