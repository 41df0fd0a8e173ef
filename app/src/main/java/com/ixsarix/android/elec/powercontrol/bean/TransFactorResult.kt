/*
 * Power-factor response, where table1 holds chart samples and table2 per-type extreme rows.
 */
package com.ixsarix.android.elec.powercontrol.bean

class TransFactorResult : BaseResult() {
    var table1: MutableList<TransFactor>? = null
    var table2: MutableList<TransFactorItem>? = null
}
