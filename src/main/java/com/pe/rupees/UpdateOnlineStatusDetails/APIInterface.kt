/*
 * Retrofit GET to check-isUserOnline with three query parameters, suspending until the body
 * arrives as a Gson JsonElement.
 */
package com.pe.rupees.UpdateOnlineStatusDetails

import com.google.gson.JsonElement
import retrofit2.http.GET
import retrofit2.http.Query

interface APIInterface {
    @GET("api/v1/check-isUserOnline")
    suspend fun mGetData(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("isUserOnline") isUserOnline: String?
    ): JsonElement?
}
