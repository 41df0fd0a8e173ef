/*
 * Extends BaseResult with table1, a nullable list whose elements are of type T.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 单table列表数据返回结果
 */
class ResultTableList<T> : BaseResult() {
    var table1: List<T>? = null
}
