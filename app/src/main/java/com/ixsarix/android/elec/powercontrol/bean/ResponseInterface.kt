/*
 * Declares what every request result exposes: an integer error code, an optional message and a
 * success flag.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 请求结果基类接口
 */
interface ResponseInterface {
    fun getErrorCode(): Int

    fun getMsg(): String?

    fun isSuccess(): Boolean
}
