/*
 * Holds the integer codes that pick voltage, current or power factor readings.
 */
package com.ixsarix.android.elec.powercontrol.bean

object MonitorDataType {
    var VOLTAGE = 1
        private set
    var CURRENT = 2
        private set
    var POWER_FACTOR = 3
        private set
}
