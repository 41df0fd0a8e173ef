/*
 * Extends BaseResult with two nullable lists, table1 and table2, sharing element type T.
 */
package com.ixsarix.android.elec.powercontrol.bean

/**
 * 两个table列表数据返回结果
 */
class ResultTableList2<T> : BaseResult() {
    var table1: List<T>? = null
    var table2: List<T>? = null
}
