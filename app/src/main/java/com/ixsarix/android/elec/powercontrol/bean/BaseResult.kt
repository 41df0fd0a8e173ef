/*
 * Base response whose status comes from a nested Results object, read by Gson from the "Results"
 * key.
 */
package com.ixsarix.android.elec.powercontrol.bean

import com.google.gson.annotations.SerializedName

open class BaseResult:ResponseInterface {
    @SerializedName("Results")
    var results:Results?=null

    override fun isSuccess(): Boolean {
        // Success only when result equals 1; a missing Results object counts as failure.
        return results?.result==1
    }

    override fun getMsg(): String? {
        return results?.remark
    }

    override fun getErrorCode(): Int {
       // Returns 0 when Results or its result is null.
       return results?.result?:0
    }

}
