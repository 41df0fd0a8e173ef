/*
 * Supplies a chart marker's full text and its trailing firstText part.
 */
package com.ixsarix.android.elec.powercontrol.bean

interface MarkerData {
    val text: String
    val firstText: String
}
