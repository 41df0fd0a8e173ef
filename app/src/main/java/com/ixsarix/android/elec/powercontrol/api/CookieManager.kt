/*
 * Keeps OkHttp cookies in a private preferences file named "Cookies", keyed by cookie name alone.
 * Cookies from any response are stored, and every stored pair goes back out on every request
 * whatever its URL, so a later cookie with the same name replaces the earlier one.
 */
package com.ixsarix.android.elec.powercontrol.api

import android.content.Context
import android.content.SharedPreferences

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieManager(var context: Context) : CookieJar {

    val preference: SharedPreferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE)

    companion object {
        // Empties the same "Cookies" file from outside a jar instance, so the next loadForRequest
        // returns an empty list.
        fun clear(context: Context) {
            val preference: SharedPreferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE)
            val editor = preference.edit()
            editor.clear()
            editor.commit()
        }
    }

    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
        // Only an empty list returns early; a null list skips the loop and commits an editor with
        // no changes.
        if (cookies != null && cookies.size == 0) return
        val editor = preference.edit()
         cookies?.forEach{
             editor.putString(it.name(), it.value())
        }
        editor.commit()
    }

    /**
     * The URL is ignored, and each cookie is rebuilt with ApiFactory.DOMAIN as its domain; the
     * string template also turns any non-string preference into text.
     */
    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        val cookies = ArrayList<Cookie>()
        val all = preference.all
        for (entry in all.entries) {
            val c = Cookie.Builder()
                    .name(entry.key)
                    .value("${entry.value}")
                    .domain(ApiFactory.DOMAIN)
                    .build()

            cookies.add(c)
        }
        return cookies
    }
}
