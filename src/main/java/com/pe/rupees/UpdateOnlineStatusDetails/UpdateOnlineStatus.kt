/*
 * A WorkManager worker reads username, password and isUserOnline from its input data and sends
 * them through APIInterface. It reports success once the call returns, or failure on any
 * exception, including a non-2xx response.
 */
package com.pe.rupees.UpdateOnlineStatusDetails

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UpdateOnlineStatus(context: Context, params: WorkerParameters) :
    Worker(context, params) {
    override fun doWork(): Result {
        val username = inputData.getString("username")
        val password = inputData.getString("password")
        val isUserOnline = inputData.getString("isUserOnline")

        var result = Result.failure()
        // runBlocking lets the synchronous doWork wait on the suspend call while it runs on
        // WorkManager's background thread.
        runBlocking {
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl("https://app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            try {
                val api = retrofit.create(APIInterface::class.java)
                // Retrofit drops null query values, so an input key that is missing is not sent.
                // The response is only logged.
                val data = api.mGetData(username, password, isUserOnline)
                Log.e("online", "Update Status $data")
                result = Result.success()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                result = Result.failure()
            }
        }
        return result
    }
}
