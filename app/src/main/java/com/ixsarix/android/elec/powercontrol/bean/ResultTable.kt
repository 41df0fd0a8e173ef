/*
 * Extends BaseResult with a single nullable payload object, table1, of type T.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 单table数据返回结果
 */
class ResultTable<T> : BaseResult() {
    var table1: T? = null
}
