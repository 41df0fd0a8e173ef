/*
 * Appends the saved login name and password to each outgoing request as the query parameters
 * "imei" and "authentication". intercept reads both values, rebuilds the URL, copies the method
 * and body onto a new request and hands it on down the chain.
 */
package com.ixsarix.android.elec.powercontrol.api

import android.content.Context
import android.content.SharedPreferences

import com.ixsarix.android.elec.powercontrol.bean.Const
import com.ixsarix.android.elec.powercontrol.bean.SharedKey

import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor(context: Context) : Interceptor{

    var preferences : SharedPreferences = context.getSharedPreferences(Const.SHARED_FILE_NAME, Context.MODE_PRIVATE)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Both values are read on every call, so a changed login applies to the next request;
        // missing keys give empty strings.
        val username = preferences.getString(SharedKey.LOGIN_USER_NAME, "")
        val password = preferences.getString(SharedKey.LOGIN_PASSWORD, "")
        val oldRequest = chain.request()
        //新的url
        val newUrl = oldRequest.url().newBuilder()
                .addQueryParameter("imei", username)
                .addQueryParameter("authentication", password)
                .build()

        val newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(newUrl)
                .build()
        return chain.proceed(newRequest)
    }

}
