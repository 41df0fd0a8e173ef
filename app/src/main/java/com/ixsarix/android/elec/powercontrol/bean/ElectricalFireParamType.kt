/*
 * Plain holder that pairs a display name and a unit with an array of codes.
 */
package com.ixsarix.android.elec.powercontrol.bean

class ElectricalFireParamType(var name: String, var unit: String, var codes: Array<String>)
