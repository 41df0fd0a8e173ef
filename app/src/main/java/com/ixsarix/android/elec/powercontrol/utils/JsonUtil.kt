/*
 * Wraps Gson for serialising and parsing and creates a new Gson on each call. Use the Type
 * overload for generic targets such as lists.
 */
package com.ixsarix.android.elec.powercontrol.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object  JsonUtil{
    fun toJson(obj: Any): String {
        val gson = Gson()
        return gson.toJson(obj)
    }

    fun <T> fromJson(str: String, type: Type): T {
        val gson = Gson()
        return gson.fromJson(str, type)
    }

    fun <T> fromJson(str: String, type: Class<T>): T {
        val gson = Gson()
        return gson.fromJson(str, type)
    }
}
